/*
 * Wizard page that previews the RAML resources of a chosen API, reusing the RAML resource
 * selection page but reading its input through ImportRAMLUtils from the shared import wizard
 * manager. It adds a checkbox that records in the manager whether to launch the connection wizard.
 * It shows the inherited conflict options only when the constructor flag asks for them.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import oracle.eclipse.tools.ide.ui.rest.raml.RAMLResourceSelectionPage;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ApiPreviewPage extends RAMLResourceSelectionPage {

	private boolean showConflictOptions = false;

	protected ApiPreviewPage(String pageName, RESTImportWizardManager manager, boolean showConflictOptions) {
		super(pageName, manager);
		this.showConflictOptions = showConflictOptions;
	}

	@Override
	protected String getInputString() {
		return ImportRAMLUtils.getInputString(manager);
	}

	@Override
	protected void createAdditionalControls(final Composite composite) {
		final Button openConnectionsWizard = new Button(composite, SWT.CHECK);
		openConnectionsWizard.setText(Messages.ApiPreviewPage_launchConnectionWizard);
		openConnectionsWizard.setToolTipText(Messages.ApiPreviewPage_launchConnectionWizardTooltip);
		// The checkbox spans three grid columns, sits 10 pixels below the row above it and
		// stretches horizontally but not vertically.
		GridDataFactory.fillDefaults()
				.span(3, 1).indent(0, 10).grab(true, false).applyTo(openConnectionsWizard);
		openConnectionsWizard.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The manager property is written only when the box is toggled, so until then it
				// keeps whatever value the manager already held.
				if (openConnectionsWizard.getSelection()) {
					manager.setProperty(ImportRAMLUtils.LAUNCH_CONNECTION_WIZARD, true);
				} else {
					manager.setProperty(ImportRAMLUtils.LAUNCH_CONNECTION_WIZARD, false);
				}
			}
		});
	}

	/**
	 * Overrides the RAML resource selection page method to do nothing if conflicts are not to be displayed.
	 */
	@Override
	protected void createConflictOptions(Composite composite) {
		if (showConflictOptions) {
			super.createConflictOptions(composite);
		}
	}

}

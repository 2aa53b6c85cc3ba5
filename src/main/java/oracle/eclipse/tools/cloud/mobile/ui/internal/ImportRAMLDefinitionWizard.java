/*
 * Imports the API definition already chosen in the shared RESTImportWizardManager into a new REST
 * service model file, then opens it in the REST service editor. The constructor reads the
 * definition label from the manager's selection map, and addPages appends a backend information
 * page and an API preview page after the base file pages. performFinish runs the import in one
 * cancelable operation: it creates a service context for the file, gets a connection from
 * ImportRAMLUtils, builds the generator input, executes the import and saves. Finish is enabled
 * only on the preview page, so every page has been visited before performFinish reads the preview
 * page.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.adf.dtrt.context.typed.IConnectionContext;
import oracle.eclipse.tools.adf.dtrt.ui.util.DTRTUIUtil;
import oracle.eclipse.tools.adf.dtrt.util.DTRTUtil;
import oracle.eclipse.tools.adf.dtrt.util.DescribableResource;
import oracle.eclipse.tools.ide.rest.context.IImportRESTDataCommand;
import oracle.eclipse.tools.ide.rest.context.IRESTServiceContext;
import oracle.eclipse.tools.ide.ui.rest.raml.RAMLResourceSelectionPage;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;
import oracle.eclipse.tools.ide.ui.rest.wizard.NewRESTServiceWizard;
import oracle.eclipse.tools.rest.gen.RESTServiceModelGenerator;
import oracle.eclipse.tools.rest.raml.gen.RESTModelGeneratorFactory;
import oracle.eclipse.tools.rest.runtime.util.ConnectionURIUtil;
import oracle.eclipse.tools.util.ProgressMonitorUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Wizard that imports a RAML API definition as a REST service.
 */
@SuppressWarnings("restriction")
public class ImportRAMLDefinitionWizard extends NewRESTServiceWizard {

	/**
	 * Definition label from the manager's selection map, used as the default file name; it is null
	 * when the manager holds no selection map yet.
	 */
	private final String apiLabel;

	/**
	 * Shared state between the pages and ImportRAMLUtils; every import setting is read from its
	 * properties.
	 */
	private final RESTImportWizardManager manager;
	/**
	 * Assigned in addPages, so performFinish, which reads its excluded paths, must run after
	 * addPages.
	 */
	private RAMLResourceSelectionPage apiPreviewPage;

	/**
	 * Key returned by getDialogSettingsKey for the base wizard's stored container path.
	 */
	private static final String DIALOG_SETTING_CONTAINER_PATH = "ramlImportContainerPath";
	
	public ImportRAMLDefinitionWizard(final RESTImportWizardManager manager) {
		this.apiLabel = ImportRAMLUtils.getApiLabel(manager);
		this.manager = manager;
		setWindowTitle(Messages.ImportRAMLDefinitionWizard_wizardTitle);
		selectFromDialogSettings();
	}

	@Override
	public void addPages() {
		super.addPages();
		// The file name comes from the label, so a label "orders" gives "orders.xmi".
		getFilePage().setFileName(apiLabel + ".xmi");
		final BackendInformationPage informationPage = new BackendInformationPage("BackendInformationpage", manager);
		addPage(informationPage);
		apiPreviewPage = new ApiPreviewPage("ApiPreviewPage", manager, false);
		addPage(apiPreviewPage);
		
	}

	@Override
	public boolean performFinish() {

		// Both values are captured before the runnable starts, and the runnable reads them.
		final IFile file = getFilePage().getFile();
		final String stringInput = ImportRAMLUtils.getInputString(manager);

		try {
			// Fork is false, so the runnable runs on the UI thread, which the connection wizard it
			// may open needs; cancelable is true.
			getContainer().run(false, true, new IRunnableWithProgress() {
				@Override
				public void run(final IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// This stays null when no connection was created, and both later uses check
					// for null.
					IConnectionContext.IConnectionCreatorResult creationResult = null;
					final IRESTServiceContext context = (IRESTServiceContext) DTRTUtil
							.createContext(file, IRESTServiceContext.class);
					try {

						// The context is null when the file's project cannot hold a REST service;
						// the exception is wrapped below and shown as an error.
						if (context == null) {
							throw new IllegalArgumentException(
									NLS.bind(Messages.ImportRAMLDefinitionWizard_error_UnsupportedProject,
											DescribableResource.toString(file.getProject())));
						}

						// The task has two units, one for initialize and one for save; execute
						// gets the whole monitor instead.
						ProgressMonitorUtil.beginTask(monitor, 2);
						context.initialize(ProgressMonitorUtil.submon(monitor, 1));
						context.setFile(file);
						
						// This may return null, for example when there is no base URI or a step
						// fails, and the import then goes on without a connection name.
						creationResult = ImportRAMLUtils.openConnectionWizard(getShell(), context, manager);
						
						final Map<String, Object> inputMap = new HashMap<>();
						final Set<String> importTypes = new HashSet<>();
						importTypes.add("restAPI");
						inputMap.put("importTypes", importTypes);
						inputMap.put("excludedPaths", apiPreviewPage.getExcludedPaths());
						inputMap.putAll(ImportRAMLUtils.generateOptionsMap(manager));
						// The connection name is converted to its URI string form before the
						// generator receives it.
						if(creationResult != null && creationResult.getConnectionName() != null) {
							String connectionName = ConnectionURIUtil.toConnectionURIString(creationResult.getConnectionName());
							inputMap.put("connectioNameInput",connectionName);
						}

						final RESTServiceModelGenerator generator = RESTModelGeneratorFactory.INSTANCE
								.getRAMLToRESTModelGenerator(stringInput, inputMap);
						final IImportRESTDataCommand command = (IImportRESTDataCommand) context
								.createCommand(IImportRESTDataCommand.class);
						command.setRESTServiceModelGenerator(generator);
						context.setExecuteCommand(command);
						context.execute(monitor);
						// The connection is saved only after the model has been saved, so a failed
						// import leaves no saved connection.
						context.save(ProgressMonitorUtil.submon(monitor, 1));
						if (creationResult != null) {
							creationResult.performSave();
						}
						ProgressMonitorUtil.done(monitor);
					}
					catch (final Exception e) {
						// Every failure is wrapped so the outer catch can report its cause.
						throw new InvocationTargetException(e);
					}
				}
			});

			// The view, the editor and the settings are updated only after the operation
			// succeeded.
			DTRTUIUtil.openView(ImportRAMLUtils.CONNECTION_VIEW_ID);

			final IEditorPart editorPart = DTRTUIUtil.openEditor(file, "oracle.eclipse.tools.rest.ide.editor.RESTService");
	        if(editorPart instanceof FormEditor)
	        {
	            final FormEditor restEditor = (FormEditor)editorPart;
	            // The editor switches to its RESTAPI page only when it is a form editor.
	            restEditor.setActivePage("RESTAPI");
	        }

			updatePerspective();
			updateDialogSettings();
			return true;

		}
		catch (final InterruptedException ex) {
			// ignore
		}
		catch (final InvocationTargetException ex) {
			// The cause is unwrapped so the error dialog shows the original exception, not the
			// wrapper.
			DTRTUIUtil.handleError(getShell(), ex.getCause());
		}
		catch (final Exception ex) {
			DTRTUIUtil.handleError(getShell(), ex);
		}
		// Cancel and every error return false, which keeps the wizard open.
		return false;
	}

	protected String getDialogSettingsKey() {
		return DIALOG_SETTING_CONTAINER_PATH;
	}

	@Override
	public boolean canFinish() {
		if (super.canFinish()) {
			// Even when the base pages are complete, Finish stays disabled until the preview page
			// is showing.
			return getContainer().getCurrentPage() instanceof ApiPreviewPage;
		}
		return false;
	}

}

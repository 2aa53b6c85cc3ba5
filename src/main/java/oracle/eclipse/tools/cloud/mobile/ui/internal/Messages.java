/*
 * Binds localized strings to the public static fields at class load through
 * NLS.initializeMessages, matching each field name to a key in the bundle named by BUNDLE_NAME.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Bundle base name, resolved relative to this class's loader.
	 */
	private static final String BUNDLE_NAME = "oracle.eclipse.tools.cloud.mobile.ui.internal.Messages"; //$NON-NLS-1$
	
	public static String ApiPreviewPage_launchConnectionWizard;
	public static String ApiPreviewPage_launchConnectionWizardTooltip;
	public static String ApiSelectionPage_description;
	public static String ApiSelectionPage_error_selectValidApi;
	public static String ApiSelectionPage_title;
	public static String ImportRAML_error_noBackendAssociated;
	public static String ImportRAMLDefinitionHandler_error_Title;
	public static String ImportRAMLDefinitionWizard_error_invalidRAMLDefinition;
	/**
	 * This message takes one argument; the wizard binds it to the description of the file's
	 * project.
	 */
	public static String ImportRAMLDefinitionWizard_error_UnsupportedProject;
	public static String ImportRAMLDefinitionWizard_wizardTitle;
	public static String ImportRAMLUtils_error_RAMLDefinitionNotFound;
	public static String RAMLSelectionWizard_wizardTitle;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, so the strings are read
	 * through the static fields only.
	 */
	private Messages() {}
}

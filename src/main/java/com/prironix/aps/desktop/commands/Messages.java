/*
 * Holds the localized strings for the command handlers in this package, loaded through the Eclipse
 * NLS mechanism.
 */
package com.prironix.aps.desktop.commands;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, whose keys must match the public static field names
	 * below.
	 */
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.commands.messages"; //$NON-NLS-1$
	/**
	 * Each field is set from the bundle entry of the same name when the class is first loaded.
	 * Callers fill any placeholders through bind.
	 */
	public static String DocRefListOperationCommand_error_message;
	public static String DocRefListOperationCommand_success_message;
	public static String OpenDocumentCommand_errormessage_failedopeneditor;
	public static String OpenDocumentCommand_errortitle_failedopeneditor;
	public static String OpenDocumentCommand_message_selectionsizecritical;
	public static String OpenDocumentCommand_title_selectionsizecritical;
	public static String DocRefListReportConfigurationHandler_Over100DocumentsQuestion_message;
	public static String DocRefListReportConfigurationHandler_Over100DocumentsQuestion_title;
	public static String DocRefListReportConfigurationHandler_NotAllParametersSet_message;
	public static String DocRefListReportConfigurationHandler_NotAllParametersSet_title;
	public static String DocRefListReportConfigurationHandler_JobExecutionFailed_message;
	public static String DocRefListReportConfigurationHandler_JobExecutionFailed_title;
	public static String DocRefListReportConfigurationHandler_JobSubmissionFailed_message;
	public static String DocRefListReportConfigurationHandler_JobSubmissionFailed_title;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class a holder of static fields only.
	 */
	private Messages() {
	}
}

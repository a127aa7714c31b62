/*
 * Holds the localised strings for the system message view, its details dialog and default
 * messages; NLS fills each public static String field from the bundle entry with the same name
 * when the class is first loaded.
 */
package com.prironix.edp.desktop.systemmessages;

import org.eclipse.osgi.util.NLS;

public class SystemMessageViewMessages extends NLS {
	/**
	 * Base name of the properties bundle, whose keys must match the field names below.
	 */
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.systemmessages.systemmessageviewmessages"; //$NON-NLS-1$

	public static String SystemMessageDetailsDialog_shelltitle;
	public static String SystemMessageDetailsDialog_label_details;
	public static String SystemMessageDetailsDialog_label_detailsmessage;
	public static String SystemMessageDetailsDialog_buttonlabel_copydetailstoclipboard;
	public static String SystemMessageDetailsDialog_buttontooltip_copydetailstoclipboard;
	public static String SystemMessageDetailsDialog_buttonlabel_closedialog;
	public static String SystemMessageDetailsDialog_buttontooltip_closedialog;

	public static String SystemMessageView_columntitle_messagetime;	
	public static String SystemMessageView_columntitle_messagesource;	
	public static String SystemMessageView_columntitle_messagetext;	
	
	public static String DefaultSystemMessage_label_missingdetails;
	public static String DefaultSystemMessage_label_missingdetailsmessage;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, SystemMessageViewMessages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private SystemMessageViewMessages() {
	}
}

/*
 * Holds the texts for the document-version dialogs. When the class loads, the static block has NLS
 * fill the public String fields from the bundle, so the fields can be read before any instance
 * exists. getInstance creates the single instance on first use, and getResourceBundle gives the
 * AbstractMessages base class the same bundle by name. bind fills numbered placeholders in a
 * message.
 */
package com.prironix.edp.desktop.docVersions;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public final class Messages  extends AbstractMessages {
	/**
	 * Used both by NLS and by getResourceBundle; the two lookups read the same bundle only while
	 * they share this one name.
	 */
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.docVersions.messages"; //$NON-NLS-1$

	private static Messages s_Instance = null;

	// Texts read as fields by the version dialog classes, from the same bundle.
	public static String Cancel;
	/**
	 * NLS assigns values by field name, so every field must match a key in the bundle exactly;
	 * renaming a field without its key loses its text.
	 */
	public static String Choose_target;
	public static String Confirmdialog_message;
	public static String Confirmdialog_title;
	public static String Error_message;
	public static String Error_title;
	public static String No;
	public static String No_editor_selected;
	public static String Ok;
	public static String Please_select_an_editor;
	public static String RestoreSuccessDialog_message;
	public static String RestoreSuccessDialog_title;
	public static String RestoreVersionDialog_message;
	public static String RestoreVersionDialog_title;
	public static String VersionDialog_NoEditorSelected_CTW_Hint;
	public static String VersionNode_Operation_Created;
	public static String VersionNode_Operation_Deleted;
	public static String VersionNode_Operation_Modified;
	public static String VersionNode_Operation_Restored;
	public static String Yes;
	public static String export;
	public static String label_message;
	public static String label_versions;
	public static String open;
	public static String operation;
	public static String restore;
	public static String timestap;
	public static String title;
	public static String user;
	public static String version;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Hide constructor
	 */
	private Messages() { }

	/**
	 * This returns the single instance of this class.
	 * @return The instance of the messages class.
	 */
	public static Messages getInstance() {
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}

	/**
	 * Puts the bindings into the placeholders {0}, {1}, ... of the message.
	 */
	public static String bind(String strMessage, Object[] bindings) {
		// Replaces {0} with bindings[0], {1} with bindings[1], and so on, e.g. "Version {0}" with
		// {3} gives "Version 3".
		return NLS.bind(strMessage, bindings);
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		// The bundle is looked up by name on each call for the base class, apart from the static
		// fields that NLS filled.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

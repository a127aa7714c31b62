/*
 * Holds the localized texts of the group-adding wizard and its page as static fields, which NLS
 * fills once when the class is first loaded.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.wizards_new;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS looks up the properties bundle under this base name and sets each public static String
	 * field from the key with the same name.
	 */
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.wizards_new.messages"; //$NON-NLS-1$
	
	public static String AddGroupWizzard_new_wizardpagemessage_invalidselection;
	public static String AddGroupWizzard_new_wizardpagemessage_noselection;
	public static String AddGroupWizzard_new_wizardtitle;
	public static String AddGroupWizzardPage_new_buttonlabel_selectall;
	public static String AddGroupWizzardPage_new_checkbuttonlabel_presenttechnicalnames;
	public static String AddGroupWizzardPage_new_checkbuttonlabel_showchildren;
	public static String AddGroupWizzardPage_new_checkbuttonlabel_showelements;
	public static String AddGroupWizzardPage_new_checkbuttonlabel_showgroups;
	public static String AddGroupWizzardPage_new_checkbuttonlabel_showsiblings;
	public static String AddGroupWizzardPage_new_columnname_label;
	public static String AddGroupWizzardPage_new_columnname_target;
	public static String AddGroupWizzardPage_new_label_filter;
	public static String AddGroupWizzardPage_new_wizardpagedescription;
	public static String AddGroupWizzardPage_new_wizardpagetitle;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class serves only as a holder of static texts.
	 */
	private Messages() {
	}
}

/*
 * Declares string constants naming the widgets of the ad hoc report job dialog for Jubula tests,
 * plus one key string that the other key interfaces here also declare with the same value.
 */
package com.prironix.edp.desktop.core.jubula.componentKeys.reporting;

/**
 * 
 * This class handles all the jubula keys needed for reporting tests.
 */
public interface IJubulaKeysReporting {

	/**
	 * Interface fields are implicitly final, so this and every constant below is a compile-time
	 * constant.
	 */
	public static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";
	
	// Adhoc report job dialog
	public static String ADHOCREPORTJOBDIALOG_SHELL = "AdHocReportJobDialog_Shell";
	/**
	 * Each value joins dialog name, widget kind and role with underscores, as in
	 * AdHocReportJobDialog_Text_ReportConfigurationName.
	 */
	public static String ADHOCREPORTJOBDIALOG_TEXT_REPORTCONFIGURATIONNAME = "AdHocReportJobDialog_Text_ReportConfigurationName";
	public static String ADHOCREPORTJOBDIALOG_BUTTON_CHOOSEREPORTCONFIGURATION = "AdHocReportJobDialog_Button_ChooseReportConfiguration";
	public static String ADHOCREPORTJOBDIALOG_COMBO_REPORTCONFIGURATIONPROFILE = "AdHocReportJobDialog_Button_ReportConfigurationProfile";
	public static String ADHOCREPORTJOBDIALOG_COMBO_REPORTCONFIGURATIONDOCUMENT = "AdHocReportJobDialog_Button_ReportConfigurationDocument";
	public static String ADHOCREPORTJOBDIALOG_BUTTON_SELECTEDDOCUMENTS = "AdHocReportJobDialog_Button_SelectedDocument";
	public static String ADHOCREPORTJOBDIALOG_BUTTON_ALLDOCUMENTS = "AdHocReportJobDialog_Button_AllDocuments";
	/**
	 * The inbox root, subfolder and archive choices each get a button key, and subfolder and
	 * archive also get a text key for their name.
	 */
	public static String ADHOCREPORTJOBDIALOG_BUTTON_INBOXROOT = "AdHocReportJobDialog_Button_InboxRoot";
	public static String ADHOCREPORTJOBDIALOG_BUTTON_INBOXSUBFOLDER = "AdHocReportJobDialog_Button_InboxSubFolder";
	public static String ADHOCREPORTJOBDIALOG_TEXT_INBOXSUBFOLDERNAME = "AdHocReportJobDialog_Text_InboxSubFolderName";
	public static String ADHOCREPORTJOBDIALOG_BUTTON_INBOXARCHIVE = "AdHocReportJobDialog_Button_InboxArchive";
	public static String ADHOCREPORTJOBDIALOG_TEXT_INBOXARCHIVENAME = "AdHocReportJobDialog_Text_InboxArchiveName";
	public static String ADHOCREPORTJOBDIALOG_BUTTON_OK = "AdHocReportJobDialog_Button_OK";
	public static String ADHOCREPORTJOBDIALOG_BUTTON_CANCEL = "AdHocReportJobDialog_Button_Cancel";
	
}

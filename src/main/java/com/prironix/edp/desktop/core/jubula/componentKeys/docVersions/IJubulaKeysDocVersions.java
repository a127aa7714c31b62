package com.prironix.edp.desktop.core.jubula.componentKeys.docVersions;

/**
 *
 * This interface contains SWT constants relevant for Jubula testcases<br/>
 * Each Jubula GUI object which is referenced in a testcase must be uniquely identified in order to reference stable identifiers
 * that will persist over a series of test runs. Each of these GUI objects is specified by specifying an Object Mapping component
 * name. This directly corresponds to an SWT setData(JUBULA_COMP_NAME_KEY, &quot;<compName&gt;&quot;) "anchoring" constant associated
 * with the SWT component in the GUI hierarchy.<br/>
 * If the constant is not set directly on the component (for example shells, groups or containers), the hierarchy has to be climbed
 * till an ancestor is found that has the JUBULA_COMP_NAME_KEY entry defined, defines the location of the component that can be
 * accessed through the Jubula test executor.
 *
 */
@SuppressWarnings("restriction")

public interface IJubulaKeysDocVersions {

	/**
	 * This is the same data key as in the other key interfaces, so the values must stay equal.
	 */
	public String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

	// jubula name: DeletedDocumentsHistoryDialog
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_SHELL = "DeletedDocumentsHistoryDialog_Shell";
	/**
	 * The three filter fields differ only in widget type and filter name. Each value must stay
	 * unique so the mapping resolves exactly one widget.
	 */
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_COMBO_DOCUMENTTYPEFILTER = "DeletedDocumentsHistoryDialog_Combo_DocumentTypeFilter";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TEXT_DOCUMENTNUMBERFILTER = "DeletedDocumentsHistoryDialog_Text_DocumentNumberFilter";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TEXT_DOCUMENTTITLEFILTER = "DeletedDocumentsHistoryDialog_Text_DocumentTitleFilter";
	/**
	 * Each tool item has its own name because tests address it directly. Reaching the dialog's
	 * shell name alone would not single out one toolbar action.
	 */
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TOOLITEM_OPEN = "DeletedDocumentsHistoryDialog_ToolItem_Open";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TOOLITEM_RESTORE = "DeletedDocumentsHistoryDialog_ToolItem_Restore";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TOOLITEM_DELETE = "DeletedDocumentsHistoryDialog_ToolItem_Delete";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TOOLITEM_DELETEALL = "DeletedDocumentsHistoryDialog_ToolItem_DeleteAll";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TOOLITEM_REFRESH = "DeletedDocumentsHistoryDialog_ToolItem_Refresh";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TOOLITEM_SORTING = "DeletedDocumentsHistoryDialog_ToolItem_Sorting";
	/**
	 * The table and the two buttons below follow the same Dialog_WidgetType_Name pattern as the
	 * shell value. New entries should keep that pattern and stay distinct.
	 */
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_TABLE_DELETEDDOCUMENTS = "DeletedDocumentsHistoryDialog_Table_DeletedDocuments";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_BUTTON_SHOWALLUSERENTRIES = "DeletedDocumentsHistoryDialog_Button_ShowAllUserEntries";
	public static final String DELETEDDOCUMENTSHISTORYDIALOG_BUTTON_CLOSE = "DeletedDocumentsHistoryDialog_Button_Close";
}

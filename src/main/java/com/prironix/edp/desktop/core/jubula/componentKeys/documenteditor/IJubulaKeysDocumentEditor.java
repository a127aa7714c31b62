package com.prironix.edp.desktop.core.jubula.componentKeys.documenteditor;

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
public interface IJubulaKeysDocumentEditor {

	/**
	 * This is the shared data key. Its value must match the one in the other key interfaces so
	 * editor widgets are found by the same lookup.
	 */
	public String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

	// Jubula name: structuredDocumentEditor
	
	// Toolbar Items
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_BANNER_DOCLISTA = "StructuredDocumentEditor_ToolItem_Banner_DocListA";
	/**
	 * The banner doc list items differ only by the trailing letter, from A to E. Each value must
	 * stay distinct, or a test would resolve the wrong item.
	 */
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_BANNER_DOCLISTB = "StructuredDocumentEditor_ToolItem_Banner_DocListB";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_BANNER_DOCLISTC = "StructuredDocumentEditor_ToolItem_Banner_DocListC";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_BANNER_DOCLISTD = "StructuredDocumentEditor_ToolItem_Banner_DocListD";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_BANNER_DOCLISTE = "StructuredDocumentEditor_ToolItem_Banner_DocListE";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_BANNER_EDIT = "StructuredDocumentEditor_ToolItem_Banner_Edit";
	/**
	 * This is a label rather than a tool item. The widget type in the value lets a test tell it
	 * apart from the banner actions around it.
	 */
	public static final String STRUCTUREDDOCUMENTEDTOR_LABEL_BANNER_SUBTITLEKEY = "StructuredDocumentEditor_Label_Banner_SubTitleKey";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_ADD = "StructuredDocumentEditor_ToolItem_Add";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_DELETE = "StructuredDocumentEditor_ToolItem_Delete";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_COPYVALUE = "StructuredDocumentEditor_ToolItem_CopyValue";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_COPY = "StructuredDocumentEditor_ToolItem_Copy";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_PASTE = "StructuredDocumentEditor_ToolItem_Paste";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_CUT = "StructuredDocumentEditor_ToolItem_Cut";
	public static final String STRUCTUREDDOCUMENTEDTOR_TOOLITEM_MOVE = "StructuredDocumentEditor_ToolItem_Move";
	// Infobanner
	public static final String STRUCTUREDDOCUMENTEDTOR_INFOBANNER_LABEL = "StructuredDocumentEditor_InfoBanner_Label";
	/**
	 * The info banner buttons carry their own names apart from the banner label. A test can then
	 * press save to the database or save as draft directly.
	 */
	public static final String STRUCTUREDDOCUMENTEDTOR_INFOBANNER_BUTTON_SAVEDB = "StructuredDocumentEditor_InfoBanner_Button_SaveDB";
	public static final String STRUCTUREDDOCUMENTEDTOR_INFOBANNER_BUTTON_SAVEASDRAFT = "StructuredDocumentEditor_InfoBanner_Button_SaveAsDraft";
	// Grid
	public static final String STRUCTUREDDOCUMENTEDTOR_GRID_CONTENT = "StructuredDocumentEditor_Grid_Content";
	
	// addElementDialog
	public static final String ADDELEMENTDIALOG_SHELL = "AddElementDialog_Shell";
	/**
	 * These entries share the AddElementDialog prefix of the shell value. New widgets in that
	 * dialog should keep it so their names stay grouped and unique.
	 */
	public static final String ADDELEMENTDIALOG_TEXT_FILTER = "AddElementDialog_Text_Filter";
	public static final String ADDELEMENTDIALOG_TABLE_CHOOSEELEMENTS = "AddElementDialog_Table_ChooseElements";
	public static final String ADDELEMENTDIALOG_BUTTON_SELECTALL = "AddElementDialog_Button_SelectAll";
	public static final String ADDELEMENTDIALOG_BUTTON_SHOWSIBLINGS = "AddElementDialog_Button_ShowSiblings";
	public static final String ADDELEMENTDIALOG_BUTTON_SHOWELEMENTS = "AddElementDialog_Button_ShowElements";
	public static final String ADDELEMENTDIALOG_BUTTON_SHOWTECHNICALNAMES = "AddElementDialog_Button_ShowTechnicalNames";
	public static final String ADDELEMENTDIALOG_BUTTON_SHOWCHILDREN = "AddElementDialog_Button_ShowChildren";
	public static final String ADDELEMENTDIALOG_BUTTON_SHOWGROUPS = "AddElementDialog_Button_ShowGroups";
	/**
	 * The spinner has its own name so a test can set the amount before pressing one of the create
	 * buttons below.
	 */
	public static final String ADDELEMENTDIALOG_SPINNER_AMOUNTCOUNT = "AddElementDialog_Spinner_AmountCount";
	public static final String ADDELEMENTDIALOG_BUTTON_CREATE = "AddElementDialog_Button_Create";
	public static final String ADDELEMENTDIALOG_BUTTON_CREATEWITHCHILDREN = "AddElementDialog_Button_CreateWithChildren";
	public static final String ADDELEMENTDIALOG_BUTTON_CANCEL = "AddElementDialog_Button_Cancel";

	// batchAddElementsDialog
	public static final String BATCHADDELEMENTSDIALOG_SHELL = "BatchAddDialog_Shell";
	/**
	 * These values use the BatchAddDialog prefix, the same as the shell value, rather than the
	 * longer constant names. Tests depend on the strings as written.
	 */
	public static final String BATCHADDELEMENTSDIALOG_COMBO_ELEMENT = "BatchAddDialog_Combo_Element";
	public static final String BATCHADDELEMENTSDIALOG_TEXT_VALUES = "BatchAddDialog_Text_Values";
}

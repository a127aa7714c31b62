/*
 * Gathers string constants that give fixed names to the widgets of a number ranges editor and a
 * number ranges dialog, plus the component name key they go with. Every value follows one pattern:
 * the screen prefix, then the widget kind, then the field. The dialog repeats the editor's form
 * fields from name through template privilege. Nothing here holds state or needs a call order. The
 * values are compile-time constants, so classes that read them keep an inlined copy until they are
 * recompiled.
 */
package com.prironix.edp.desktop.dm.jubula.componentKeys;

@SuppressWarnings("restriction")
public interface IJubulaKeysNumberRangesEditor {
	
	/**
	 * Same value as JUBULA_COMP_NAME_KEY in IJubulaKeys, but declared separately because this
	 * interface does not extend that one, so changing one leaves the other as it was.
	 */
	public static final String COMP_NAME_KEY = "TEST_COMP_NAME";
	
	/**
	 * Editor only: the list table, the create and delete buttons, and the groups table with its
	 * refresh button have no dialog counterpart here, while only the dialog has a shell and tabs.
	 */
	public static final String NUMBERRANGESEDITOR_TABLE_NUMBERRANGES = "NumberRangesEditor_Table_Numberranges";
	
	public static final String NUMBERRANGESEDITOR_BUTTON_CREATENUMBERRANGE = "NumberRangesEditor_Button_CreateNumberRange";
	public static final String NUMBERRANGESEDITOR_BUTTON_DELETENUMBERRANGE = "NumberRangesEditor_Button_DeleteNumberRange";
	
	public static final String NUMBERRANGESEDITOR_TEXT_NAME = "NumberRangesEditor_Text_Name";
	public static final String NUMBERRANGESEDITOR_COMBO_KEY = "NumberRangesEditor_Combo_Key";
	
	/**
	 * Named RADIO, but the values use the Button segment, so anything matching widget names as
	 * strings must look for NumberRangesEditor_Button_UsageDocuments, not a Radio form.
	 */
	public static final String NUMBERRANGESEDITOR_RADIO_USAGEDOCUMENTS = "NumberRangesEditor_Button_UsageDocuments";
	public static final String NUMBERRANGESEDITOR_RADIO_USAGEMEDIA = "NumberRangesEditor_Button_UsageMedia";

	public static final String NUMBERRANGESEDITOR_TEXT_PREFIX = "NumberRangesEditor_Text_Prefix";
	public static final String NUMBERRANGESEDITOR_TEXT_SUFFIX = "NumberRangesEditor_Text_Suffix";
	public static final String NUMBERRANGESEDITOR_COMBO_PADDING = "NumberRangesEditor_Combo_Padding";
	public static final String NUMBERRANGESEDITOR_LABEL_EXAMPLE = "NumberRangesEditor_Label_Example";
	
	public static final String NUMBERRANGESEDITOR_TEXT_EXTRACTION = "NumberRangesEditor_Text_Extraction";
	
	public static final String NUMBERRANGESEDITOR_TEXT_MINNUMBER = "NumberRangesEditor_Text_MinNumber";
	public static final String NUMBERRANGESEDITOR_TEXT_MAXNUMBER = "NumberRangesEditor_Text_MaxNumber";
	public static final String NUMBERRANGESEDITOR_TEXT_CURRENTNUMBER = "NumberRangesEditor_Text_CurrentNumber";
	
	/**
	 * Each privilege text (create, write, delete, template) has a SELECT button constant below
	 * with the same privilege word, so adding a privilege means adding both constants.
	 */
	public static final String NUMBERRANGESEDITOR_TEXT_CREATEPRIVILEGE = "NumberRangesEditor_Text_CreatePrivilege";
	public static final String NUMBERRANGESEDITOR_TEXT_WRITEPRIVILEGE = "NumberRangesEditor_Text_WritePrivilege";
	public static final String NUMBERRANGESEDITOR_TEXT_DELETEPRIVILEGE = "NumberRangesEditor_Text_DeletePrivilege";
	public static final String NUMBERRANGESEDITOR_TEXT_TEMPLATEPRIVILEGE = "NumberRangesEditor_Text_TemplatePrivilege";
	
	public static final String NUMBERRANGESEDITOR_BUTTON_SELECTCREATEPRIVILEGE = "NumberRangesEditor_Button_SelectCreatePrivilege";
	public static final String NUMBERRANGESEDITOR_BUTTON_SELECTWRITEPRIVILEGE = "NumberRangesEditor_Button_SelectWritePrivilege";
	public static final String NUMBERRANGESEDITOR_BUTTON_SELECTDELETEPRIVILEGE = "NumberRangesEditor_Button_SelectDeletePrivilege";
	public static final String NUMBERRANGESEDITOR_BUTTON_SELECTTEMPLATEPRIVILEGE = "NumberRangesEditor_Button_SelectTemplatePrivilege";
	
	public static final String NUMBERRANGESEDITOR_TABLE_GROUPS = "NumberRangesEditor_Table_Groups";
	public static final String NUMBERRANGESEDITOR_BUTTON_REFRESH_GROUPS = "NumberRangesEditor_Button_RefreshGroups";
	
	
	/**
	 * The dialog constants start here and swap the NumberRangesEditor_ prefix for
	 * NumberRangesDialog_, which keeps every value in this interface distinct even where the field
	 * part is the same.
	 */
	public static final String NUMBERRANGESDIALOG_SHELL = "NumberRangesDialog_Shell";
	
	public static final String NUMBERRANGESDIALOG_TAB_NUMBERRANGE = "NumberRangesDialog_Tab_NumberRange";
	public static final String NUMBERRANGESDIALOG_TAB_PRIVILEGES = "NumberRangesDialog_Tab_Privileges";
	
	public static final String NUMBERRANGESDIALOG_TEXT_NAME = "NumberRangesDialog_Text_Name";
	public static final String NUMBERRANGESDIALOG_COMBO_KEY = "NumberRangesDialog_Combo_Key";
	
	/**
	 * As in the editor, the radio keys carry Button in their values.
	 */
	public static final String NUMBERRANGESDIALOG_RADIO_USAGEDOCUMENTS = "NumberRangesDialog_Button_UsageDocuments";
	public static final String NUMBERRANGESDIALOG_RADIO_USAGEMEDIA = "NumberRangesDialog_Button_UsageMedia";

	public static final String NUMBERRANGESDIALOG_TEXT_PREFIX = "NumberRangesDialog_Text_Prefix";
	public static final String NUMBERRANGESDIALOG_TEXT_SUFFIX = "NumberRangesDialog_Text_Suffix";
	public static final String NUMBERRANGESDIALOG_COMBO_PADDING = "NumberRangesDialog_Combo_Padding";
	public static final String NUMBERRANGESDIALOG_LABEL_EXAMPLE = "NumberRangesDialog_Label_Example";
	
	public static final String NUMBERRANGESDIALOG_TEXT_EXTRACTION = "NumberRangesDialog_Text_Extraction";
	
	public static final String NUMBERRANGESDIALOG_TEXT_MINNUMBER = "NumberRangesDialog_Text_MinNumber";
	public static final String NUMBERRANGESDIALOG_TEXT_MAXNUMBER = "NumberRangesDialog_Text_MaxNumber";
	public static final String NUMBERRANGESDIALOG_TEXT_CURRENTNUMBER = "NumberRangesDialog_Text_CurrentNumber";
	
	public static final String NUMBERRANGESDIALOG_TEXT_CREATEPRIVILEGE = "NumberRangesDialog_Text_CreatePrivilege";
	public static final String NUMBERRANGESDIALOG_TEXT_WRITEPRIVILEGE = "NumberRangesDialog_Text_WritePrivilege";
	public static final String NUMBERRANGESDIALOG_TEXT_DELETEPRIVILEGE = "NumberRangesDialog_Text_DeletePrivilege";
	public static final String NUMBERRANGESDIALOG_TEXT_TEMPLATEPRIVILEGE = "NumberRangesDialog_Text_TemplatePrivilege";
	
	/**
	 * These close the dialog set, which repeats the editor's form keys in the same order, so a
	 * form field shown on both screens needs a key in each set.
	 */
	public static final String NUMBERRANGESDIALOG_BUTTON_SELECTCREATEPRIVILEGE = "NumberRangesDialog_Button_SelectCreatePrivilege";
	public static final String NUMBERRANGESDIALOG_BUTTON_SELECTWRITEPRIVILEGE = "NumberRangesDialog_Button_SelectWritePrivilege";
	public static final String NUMBERRANGESDIALOG_BUTTON_SELECTDELETEPRIVILEGE = "NumberRangesDialog_Button_SelectDeletePrivilege";
	public static final String NUMBERRANGESDIALOG_BUTTON_SELECTTEMPLATEPRIVILEGE = "NumberRangesDialog_Button_SelectTemplatePrivilege";	
}

/*
 * Collects the component names for the job definition editor's widgets: the table tab, the
 * general, command and translate sections of the details tab, the toolbar buttons, and the job
 * definition, duplicate and translation dialogs. Each value is a string of the form
 * Owner_WidgetType_Role and is used with the key in JUBULA_COMP_NAME_KEY. Each of these key
 * interfaces declares its own JUBULA_COMP_NAME_KEY, so a class implementing two of them gets a
 * compile error if it refers to the key without qualifying it.
 */
package com.prironix.edp.desktop.jm.jubula.componentKeys;

/**
* Constants for the JubulaTestInterface for the JobDefinitionEditor for RAP-Widget tests
* 
* 
*/
public interface IJubulaKeysJobDefinitionEditor { 

	/**
	 * This key is used to identify Rap widgets
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	//
	//SubComponents
	//
	//TableTab
	public final static String JOBDEFINITIONEDITOR_TABLE_JOBDEFINITIONS = "JobDefinitionEditor_Table_JobDefintions"; //$NON-NLS-1$
	public final static String JOBDEFINITIONEDITOR_COMBO_SELECTINGFILTER = "JobDefinitionEditor_Combo_SelectingFilter"; //$NON-NLS-1$
	//DetailsTabSections
	//GeneralSection
	public final static String JOBDEFINITIONEDITORGENERALSECTION_TEXT_NAME = "JobDefinitionEditorGeneralSection_Text_Name"; //$NON-NLS-1$
	/**
	 * Every general section key uses JobDefinitionEditorGeneralSection as its owner segment, which
	 * keeps it distinct from dialog keys with the same role, such as Text_Name and Text_Command.
	 */
	public final static String JOBDEFINITIONEDITORGENERALSECTION_TEXT_COMMAND = "JobDefinitionEditorGeneralSection_Text_Command"; //$NON-NLS-1$
	public final static String JOBDEFINITIONEDITORGENERALSECTION_COMBO_EXECUTIONMODE = "JobDefinitionEditorGeneralSection_Combo_ExecutionMode"; //$NON-NLS-1$
	public final static String JOBDEFINITIONEDITORGENERALSECTION_CDATETIME_SCHEDULED = "JobDefinitionEditorGeneralSection_CDateTime_Scheduled"; //$NON-NLS-1$
	public final static String JOBDEFINITIONEDITORGENERALSECTION_TEXT_INTERVAL = "JobDefinitionEditorGeneralSection_Text_Interval"; //$NON-NLS-1$
	public final static String JOBDEFINITIONEDITORGENERALSECTION_LABEL_NOTECHANGEINFORMATIONABOUTINTERVAL = "JobDefinitionEditorGeneralSection_Label_NoteChangeInformationAboutInterval"; //$NON-NLS-1$
	//CommandSection
	public final static String JOBDEFINITIONEDITORCOMMANDSECTION_TEXT_XML = "JobDefinitionEditorCommandSection_Text_XML";
	//TranslateSection
	public final static String JOBDEFINITIONEDITORTRANSLATESECTION_COMBO_LANGUAGE = "JobDefinitionTranslateSection_Combo_Language";
	/**
	 * The translate section values begin with JobDefinitionTranslateSection, without Editor,
	 * although the constant names include it; the value is what names the component.
	 */
	public final static String JOBDEFINITIONEDITORTRANSLATESECTION_COMBO_USAGE = "JobDefinitionTranslateSection_Combo_Usage";
	public final static String JOBDEFINITIONEDITORTRANSLATESECTION_TABLE_TRANSLATIONS = "JobDefinitionTranslateSection_Table_Translations";
	
	//
	//Toolbar
	//
	public final static String JOBDEFINITIONEDITOR_BUTTON_CREATEJOBDEFINITION = "JobDefinitionEditor_Button_CreateJobDefinition"; //$NON-NLS-1$
	public final static String JOBDEFINITIONEDITOR_BUTTON_DELETEJOBDEFINITION = "JobDefinitionEditor_Button_DeleteJobDefinition"; //$NON-NLS-1$
	/**
	 * The value ends in DuplicateJobDef rather than DuplicateJobDefinition, so the value, not the
	 * constant name, gives the exact component name.
	 */
	public final static String JOBDEFINITIONEDITOR_BUTTON_DUPLICATEJOBDEFINITION = "JobDefinitionEditor_Button_DuplicateJobDef"; //$NON-NLS-1$
	
	//
	//Dialogs
	//
	//JobDefinitionDialog
	public final static String JOBDEFINITIONDIALOG_SHELL = "JobDefinitionDialog_Shell"; //$NON-NLS-1$
	public final static String JOBDEFINITIONDIALOG_COMBO_EXECUTIONMODE = "JobDefinitionDialog_Combo_ExecutionMode"; //$NON-NLS-1$
	public final static String JOBDEFINITIONDIALOG_TEXT_NAME = "JobDefinitionDialog_Text_Name"; //$NON-NLS-1$
	public final static String JOBDEFINITIONDIALOG_TEXT_TITLE = "JobDefinitionDialog_Text_Title"; //$NON-NLS-1$
	/**
	 * The owner segment of this value is spelled Jobdefinition with a lower-case d, unlike its
	 * neighbours; Java string comparison is case-sensitive, so the value must be used exactly.
	 */
	public final static String JOBDEFINITIONDIALOG_TEXT_DESCRIPTION = "JobdefinitionDialog_Text_Description"; //$NON-NLS-1$
	public final static String JOBDEFINITIONDIALOG_TEXT_COMMAND = "JobDefinitionDialog_Text_Command"; //$NON-NLS-1$
	public final static String JOBDEFINITIONDIALOG_TEXT_CATEGORY = "JobDefinitionDialog_Text_Category"; //$NON-NLS-1$
	public final static String JOBDEFINITIONDIALOG_CDATETIME_SCHEDULDED = "JobDefinitionDialog_CDateTime_Schedulded"; //$NON-NLS-1$
	public final static String JOBDEFINITIONDIALOG_TEXT_INTERVAL = "JobDefinitionDialog_Text_Interval"; //$NON-NLS-1$
	//DuplicateJobDefinitionDialog
	public final static String DUPLICATEJOBDEFINITIONDIALOG_SHELL = "DuplicateJobDefinitionDialog_Shell"; //$NON-NLS-1$
	/**
	 * The duplicate dialog has no title, description or category keys, unlike the job definition
	 * dialog, but it adds a display result key.
	 */
	public final static String DUPLICATEJOBDEFINITIONDIALOG_TEXT_NAME = "DuplicateJobDefinitionDialog_Text_Name"; //$NON-NLS-1$
	public final static String DUPLICATEJOBDEFINITIONDIALOG_TEXT_COMMAND = "DuplicateJobDefinitionDialog_Text_Command"; //$NON-NLS-1$
	/**
	 * Although the constant name says COMBO, the widget-type segment of the value is Text, as it
	 * is for the execution mode key below; the value is what names the component.
	 */
	public final static String DUPLICATEJOBDEFINITIONDIALOG_COMBO_DISPLAYRESULT = "DuplicateJobDefinitionDialog_Text_DisplayResult"; //$NON-NLS-1$
	public final static String DUPLICATEJOBDEFINITIONDIALOG_COMBO_EXECUTIONMODE  = "DuplicateJobDefinitionDialog_Text_ExecutionMode"; //$NON-NLS-1$
	public final static String DUPLICATEJOBDEFINITIONDIALOG_CDATETIME_SCHEDULDED = "DuplicateJobDefinitionDialog_CDateTime_Schedulded"; //$NON-NLS-1$
	public final static String DUPLICATEJOBDEFINITIONDIALOG_TEXT_INTERVAL = "DuplicateJobDefinitionDialog_Text_Interval"; //$NON-NLS-1$
	//TranslationDialog
	public final static String JOBDEFTRANSLATIONEDITINGSUPPORT_TEXT_CELL = "JobDefTranslationEditingSupport_Text_Cell";
}

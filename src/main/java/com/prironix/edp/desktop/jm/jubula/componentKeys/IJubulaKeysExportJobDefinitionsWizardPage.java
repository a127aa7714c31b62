package com.prironix.edp.desktop.jm.jubula.componentKeys;

/**
* Constants for the JubulaTestInterface for the class ExportJobDefinitionsWizardPage for RAP-Widget tests
* 
* 
*/
public interface IJubulaKeysExportJobDefinitionsWizardPage {

	/**
	 * This key is used to identify Rap widgets
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	//SelectExportJobDeifnitionsWizardPage
	public final static String SELECTEXPORTJOBDEFINITIONSWIZARDPAGE_TABLE_JOBDEFINITIONS = "SelectExportJobDefinitionsWizardPage_Table_JobDefinitions"; //$NON-NLS-1$
	/**
	 * The value is matched character for character. The constant name only serves the code, so the
	 * string must stay as spelled here and where the widget is named.
	 */
	public final static String SELECTEXPORTJOBDEFINITIONSWIZARDPAGE_CHECKBOX_SELECTALLJOBDEFINITIONS = "SelectExportJobDeifnitionsWizardPage_Checkbox_SelectAllJobDefinitions"; //$NON-NLS-1$
	//ExportJobDeifnitionsSettingWizardPage
	public final static String EXPORTJOBDEFINITIONSOPTIONWIZARDPAGE_TEXT_TARGETFILE = "ExportJobDefinitiosnOptionWizardPage_Text_TargetFile"; //$NON-NLS-1$
	public final static String EXPORTJOBDEFINITIONSOPTIONWIZARDPAGE_BUTTON_BROWSE = "ExportJobDefinitionsOptionWizardPage_Button_Browse"; //$NON-NLS-1$
	public final static String EXPORTJOBDEFINITIONSOPTIONWIZARDPAGE_BUTTON_PASSWORDPROTECTED = "ExportJobDefinitionOptionsWizardPage_Button_PasswordProtected"; //$NON-NLS-1$
	public final static String EXPORTJOBDEFINITIONSOPTIONWIZARDPAGE_TEXT_PASSWORD = "ExportJobDefinitionsOptionWizardPage_Text_Password"; //$NON-NLS-1$
	/**
	 * The password and reply-password fields have distinct names so a test can fill each one
	 * separately.
	 */
	public final static String EXPORTJOBDEFINITIONSOPTIONWIZARDPAGE_TEXT_REPLYPASSWORD = "ExportJobDefinitionsOptionWizardPage_Text_ReplyPassword"; //$NON-NLS-1$

}

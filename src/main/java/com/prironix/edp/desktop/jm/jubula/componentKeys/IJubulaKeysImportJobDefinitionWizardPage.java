package com.prironix.edp.desktop.jm.jubula.componentKeys;

/**
* Constants for the JubulaTestInterface for the ImportJobDefinitionWizardPage for RAP-Widget tests
* 
* 
*/
public interface IJubulaKeysImportJobDefinitionWizardPage { 

	/**
	 * This key is used to identify Rap widgets
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	//JobDefinitionRequesterWizardPage
	public final static String JOBDEFINITIONREQUESTERWIZARDPAGE_TEXT_SOURCEFILE = "JobDefinitionRequesterWizardPage_Text_SourceFile"; //$NON-NLS-1$
	/**
	 * Values carry a page-specific prefix. This keeps the source-file text and the browse button
	 * distinct from widgets on other pages of the wizard.
	 */
	public final static String JOBDEFINITIONREQUESTERWIZARDPAGE_BUTTON_BROWSE = "JobDefinitionRequesterWizardPage_Button_Browse"; //$NON-NLS-1$
	//SelectImportJobDefinitionWizardPage
	public final static String SELECTIMPORTJOBDEFINITIONWIZARDPAGE_TABLE_JOBDEFINITIONS = "SelectImportJobDefinitionWizardPage_Table_JobDefinitions"; //$NON-NLS-1$
	/**
	 * The select-all button is named apart from the table it acts on.
	 */
	public final static String SELECTIMPORTJOBDEFINITIONWIZARDPAGE_BUTTON_SELECTALLJOBDEFINITIONS = "SelectImportJobDefinitionWizardPage_Button_SelectAllJobDefinitions"; //$NON-NLS-1$
	//PasswordRequesterWizardPage
	public final static String PASSWORDREQEUSTERWIZARDPAGE_TEXT_PASSWORD = "SelectImportJobDefinitionWizwardPage_Text_Password"; //$NON-NLS-1$
	
}

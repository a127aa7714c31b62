/*
 * Holds the string constants for the query list import wizard page: the import path text, the file
 * chooser button and the checkbox for clearing the query list.
 */
package com.prironix.edp.desktop.worklists.ui.jubula.componentKeys.docs;

public interface IJubulaKeysQueryImportWizard {

	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	//QueryListImportWizardPage
	public final static String QUERYLISTIMPORTWIZARDPAGE_TEXT_IMPORTPATH = "QueryListImportWizardPage_Text_ImportPath"; //$NON-NLS-1$
	public final static String QUERYLISTIMPORTWIZARDPAGE_BUTTON_CHOOSEFILE = "QueryListImportWizardPage_Buttton_ChooseFile"; //$NON-NLS-1$
	public final static String QUERYLISTIMPORTWIZARDPAGE_CHECKBOX_CLEARQUERYLIST = "QueryListImportWizardPage_CheckBox_ClearQueryList"; //$NON-NLS-1$
}

/*
 * Holds the string constants for the query list export wizard page: two radio buttons choosing
 * selected or all queries, the export path text and the path chooser button.
 */
package com.prironix.edp.desktop.worklists.ui.jubula.componentKeys.docs;

public interface IJubulaKeysQueryExportWizard {
	/**
	 * Interface fields are implicitly public static final, so these modifiers change nothing.
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	//QueryListExportWizardPage
	public final static String QUERYLISTEXPORTWIZARDPAGE_RADIOBUTTON_SELECTEDQUERIES = "QueryListExportWizardPage_RadioButton_SelectedQueries"; //$NON-NLS-1$
	public final static String QUERYLISTEXPORTWIZARDPAGE_RADIOBUTTON_ALLQUERIES = "QueryListExportWizardPage_RadioButton_AllQueries"; //$NON-NLS-1$
	public final static String QUERYLISTEXPORTWIZARDPAGE_TEXT_EXPORTPATH = "QueryListExportWizardPage_Text_ExportPath"; //$NON-NLS-1$
	public final static String QUERYLISTEXPORTWIZARDPAGE_BUTTON_CHOOSEPATH = "QueryListExportWizardPage_Button_ChoosePath"; //$NON-NLS-1$
}

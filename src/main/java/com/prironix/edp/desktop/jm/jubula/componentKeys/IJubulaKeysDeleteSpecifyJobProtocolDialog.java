package com.prironix.edp.desktop.jm.jubula.componentKeys;

/**
* Constants for the JubulaTestInterface for the DeleteSpecifyJobProtocolDialog for RAP-Widget tests
* 
* 
*/
public interface IJubulaKeysDeleteSpecifyJobProtocolDialog { 

	/**
	 * This key is used to identify Rap widgets
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	//SpecifyJobProtocolsActionDialog
	public final static String DELETESPECIFYJOBSACTIONDIALOG_SHELL = "DeleteSpecifyJobsActionDialog_Shell"; //$NON-NLS-1$
	/**
	 * The own-user and all-user buttons need separate names so a test can click either one. Each
	 * value must stay unique among the dialog's widgets.
	 */
	public final static String DELETESPECIFYJOBSACTIONDIALOG_BUTTON_OWNUSER = "DeleteSpecifyJobsActionDialog_Button_OwnUser"; //$NON-NLS-1$
	public final static String DELETESPECIFYJOBSACTIONDIALOG_BUTTON_ALLUSER = "DeleteSpecifyJobsActionDialog_Button_AllUser"; //$NON-NLS-1$
	public final static String DELETESPECIFYJOBSACTIONDIALOG_COMBO_TIMELIMIT = "DeleteSpecifyJobsActionDialog_Combo_TimeLimit"; //$NON-NLS-1$
	
	
}

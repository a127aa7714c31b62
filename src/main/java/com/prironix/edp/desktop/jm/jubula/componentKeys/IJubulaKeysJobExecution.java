package com.prironix.edp.desktop.jm.jubula.componentKeys;

/**
* Constants for the JubulaTestInterface for the JobExecution for RAP-Widget tests
* 
* 
*/
public interface IJubulaKeysJobExecution { 

	/**
	 * This key is used to identify Rap widgets
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	/**
	 * The shell is named as well as its buttons and label, so a test can find the dialog itself
	 * and not only its contents.
	 */
	public final static String EXECUTIONACTIONDIALOG_SHELL = "ExecutionActionDialog_Shell"; //$NON-NLS-1$
	public final static String EXECUTIONACTIONDIALOG_BUTTON_CONTINUE = "ExecutionActionDialog_Button_Continue"; //$NON-NLS-1$
	public final static String EXECUTIONACTIONDIALOG_BUTTON_CANCEL = "ExecutionActionDialog_Button_Cancel"; //$NON-NLS-1$
	public final static String EXECUTIONACTIONDIALOG_BUTTON_PROTOCOL = "ExecutionActionDialog_Button_Protocol"; //$NON-NLS-1$
	public final static String EXECUTIONACTIONDIALOG_LABEL_TEXT = "ExecutionActionDialog_Label_Text"; //$NON-NLS-1$
	
}

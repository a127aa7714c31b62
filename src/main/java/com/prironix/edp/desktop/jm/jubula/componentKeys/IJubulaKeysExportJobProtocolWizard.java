package com.prironix.edp.desktop.jm.jubula.componentKeys;

/**
* Constants for the JubulaTestInterface for the ExportJobProtocolWizard for RAP-Widget tests
* 
* 
*/
public interface IJubulaKeysExportJobProtocolWizard { 

	/**
	 * This key is used to identify Rap widgets
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	//ExportJobProtocolWizardPage
	public final static String EXPORTPROTOCOLWIZARD_TEXT_FILE = "ExportProtocolWizard_Text_File"; //$NON-NLS-1$
	public final static String EXPORTPROTOCOLWIZARD_BUTTON_BROWSE = "ExportProtocolWizard_Button_Browse"; //$NON-NLS-1$
	/**
	 * Export-all and export-messages are separate radio buttons. Each needs its own name for a
	 * test to pick one.
	 */
	public final static String EXPORTPROTOCOLWIZARD_BUTTON_EXPORTALL = "ExportProtocolWizard_RadioButton_ExportAll"; //$NON-NLS-1$
	public final static String EXPORTPROTOCOLWIZARD_BUTTON_EXPORTMESSAGES = "ExportProtocolWizard_RadioButton_ExportMessages"; //$NON-NLS-1$
	/**
	 * The severity and source combos each need their own value. Two widgets sharing one could not
	 * be told apart.
	 */
	public final static String EXPORTPROTOCOLWIZARD_COMBO_SEVERITY = "ExportProtocolWizard_Combo_Severity";
	public final static String EXPORTPROTOCOLWIZARD_COMBO_SOURCE = "ExportProtocolWizard_Combo_Source";
	
}

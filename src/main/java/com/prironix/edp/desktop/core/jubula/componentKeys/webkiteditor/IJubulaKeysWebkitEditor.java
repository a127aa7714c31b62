package com.prironix.edp.desktop.core.jubula.componentKeys.webkiteditor;

/**
 * 
 * This class handles all the keys for jubula tests that are needed to addressed the gui components of the webkit-document-editor composite.
 */
public interface IJubulaKeysWebkitEditor {
	public static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	/**
	 * The four keys share the LinkedBrowserEditor_ prefix, and only the part after it differs.
	 */
	public static String LINKEDBROWSEREDITOR_BUTTON_BACK = "LinkedBrowserEditor_Button_Back";
	public static String LINKEDBROWSEREDITOR_BUTTON_FOWARD = "LinkedBrowserEditor_Button_Foward";
	public static String LINKEDBROWSEREDITOR_TEXT_URL = "LinkedBrowserEditor_Text_URL";
	public static String LINKEDBROWSEREDITOR_BUTTON_ACCEPTURL = "LinkedBrowserEditor_Button_AcceptURL";
}

package com.prironix.edp.desktop.core.jubula.componentKeys.navigator;

/**
 * 
 * This class handles all the keys for jubula tests that are needed to addressed the gui components of the navigator.
 */
public interface IJubulaKeysNavigator {

	/**
	 * Holds the same value as the component name key in the other key interfaces.
	 */
	public static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";
	
	public static String LOCALRESSOURCENAVIGATOR_TREE_CONTENT = "LocalRessourceNavi_Tree_Content";
	
	/**
	 * These values take the form part_widgetType_widgetName, as in NewProjectWizard_Text_Name.
	 */
	public static String NEWPORJECTWIZARD_BUTTON_BROWSE = "NewProjectWizard_Button_Browse";
	public static String NEWPORJECTWIZARD_TEXT_NAME = "NewProjectWizard_Text_Name";
	public static String NEWPORJECTWIZARD_TEXT_DIRECTORY = "NewProjectWizard_Text_Directory";
}

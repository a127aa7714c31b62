package com.prironix.edp.desktop.core.jubula.componentKeys.privileges;

/**
 * 
 * This class handles all the keys for Jubula tests needed that are needed to addressed the gui components of the privileges dialog.
 */
public interface IJubulaKeysPrivilegesDialog {
	/**
	 * Named differently from the other key interfaces, but holds the same value, TEST_COMP_NAME.
	 */
	public static String COMP_NAME_KEY = "TEST_COMP_NAME";
	
	public static String PRIVILEGESDIALOG_SHELL = "PrivilegesDialog_Shell";
	
	public static String PRIVILEGESDIALOG_TEXT_FILTER = "PrivilegesDialog_Text_Filter";
	
	public static String PRIVILEGESDIALOG_TABLE_PRIVILEGES = "PrivilegesDialog_Table_Privileges";
	
}

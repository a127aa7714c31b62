package com.prironix.edp.desktop.core.jubula.componentKeys.searchresults;

/**
 * 
 * This class handles all the keys for jubula tests that are needed to addressed the gui components of the search results dialog.
 */
public interface IJubulaKeysSearchResults {
	/**
	 * Holds the same value as the component name key of the other key interfaces.
	 */
	public static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	public static String RESULTSVIEW_TABLE_RESULTS = "ResultView_Table_Results";
}

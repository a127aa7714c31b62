/*
 * Holds the string constants for the query history view, the saved query view and a rename dialog
 * with text fields for the current and the new name.
 */
package com.prironix.edp.desktop.worklists.ui.jubula.componentKeys.docs;

public interface IJubulaKeysQueryViews {
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	public final static String QUERYHISTORYVIEW_CONTENT_BASEKEY = "QueryHistoryView_Content"; //$NON-NLS-1$
	public final static String SAVEDQUERYVIEW_CONTENT_BASEKEY = "SavedQueryView_Content"; //$NON-NLS-1$
	
	/**
	 * Each rename dialog value starts with "RenameDialog_" and then names a widget type, Shell or
	 * Text.
	 */
	public final static String RENAMEDIALOG_SHELL = "RenameDialog_Shell"; //$NON-NLS-1$
	public final static String RENAMEDIALOG_TEXT_ACTUALNAME = "RenameDialog_Text_ActualName"; //$NON-NLS-1$
	public final static String RENAMEDIALOG_TEXT_NEWNAME = "RenameDialog_Text_NewName"; //$NON-NLS-1$
}

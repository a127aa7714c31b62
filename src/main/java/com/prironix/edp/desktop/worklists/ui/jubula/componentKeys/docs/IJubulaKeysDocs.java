/*
 * Groups the string constants for the docs view, the history view and a dialog that edits list
 * info. Each value spells the view or dialog name, the widget type and the role, joined by
 * underscores, as in "DocsView_Button_DocListA".
 */
package com.prironix.edp.desktop.worklists.ui.jubula.componentKeys.docs;

public interface IJubulaKeysDocs {

	/**
	 * This is the same key string declared in the other three interfaces. A class implementing two
	 * of them must qualify the name, because a simple reference to a field inherited from two
	 * interfaces does not compile.
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";
	
	public final static String HISTORYVIEW_CONTENT_BASEKEY = "HistoryView_Content";
	public final static String DOCSVIEW_CONTENT_BASEKEY = "DocsView_Content";
	
	//DocsView
	public final static String DOCSVIEW_BUTTON_DOCLISTA = "DocsView_Button_DocListA"; //$NON-NLS-1$
	public final static String DOCSVIEW_BUTTON_DOCLISTB = "DocsView_Button_DocListB"; //$NON-NLS-1$
	public final static String DOCSVIEW_BUTTON_DOCLISTC = "DocsView_Button_DocListC"; //$NON-NLS-1$
	public final static String DOCSVIEW_BUTTON_DOCLISTD = "DocsView_Button_DocListD"; //$NON-NLS-1$
	public final static String DOCSVIEW_BUTTON_DOCLISTE = "DocsView_Button_DocListE"; //$NON-NLS-1$
	public final static String DOCSVIEW_BUTTON_ADDITIONALINSTANCE = "DocsView_Button_AdditionalInstance"; //$NON-NLS-1$
	public final static String DOCSVIEW_BUTTON_EDITLISTINFO = "DocsView_Button_EditListInfo"; //$NON-NLS-1$
	
	//EditDocListInfoDialog
	public final static String EDITDOCLISTINFODIALOG_SHELL = "EditDocListInfoDialog_Shell"; //$NON-NLS-1$
	public final static String EDITDOCLISTINFODIALOG_TEXT_NAME = "EditDocListInfoDialog_Text_Name"; //$NON-NLS-1$
	public final static String EDITDOCLISTINFODIALOG_TEXT_INFO = "EditDocListInfoDialog_Text_Info"; //$NON-NLS-1$
}

package com.prironix.edp.desktop.core.jubula.componentKeys.inbox;

/**
 * 
 * This class handles all the keys for Jubula tests needed that are needed to addressed the gui components of the inbox.
 */
public interface IJubulaKeysInbox {
	
	/**
	 * Compile-time constant: classes that read it embed the literal and must be recompiled if it
	 * changes.
	 */
	public static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	public static String INBOXVIEW_TREE_INBOX = "InboxView_Tree_Inbox";
}

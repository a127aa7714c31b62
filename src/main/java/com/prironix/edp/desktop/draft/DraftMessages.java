/*
 * Singleton giving the draft package its localized texts from the draftmessages resource bundle,
 * which AbstractMessages reads through getResourceBundle.
 */
package com.prironix.edp.desktop.draft;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class DraftMessages extends AbstractMessages {
	
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.draft.draftmessages"; //$NON-NLS-1$
	private static DraftMessages s_Instance;
	
	private DraftMessages() { 
		super();
	}
	public static DraftMessages getInstance() {
		// Created lazily on the first call.
		if (s_Instance == null) {
			s_Instance = new DraftMessages();
		}
		return s_Instance;
	}
	protected ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

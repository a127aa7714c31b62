/*
 * Lazily created singleton supplying the dialogs' localized texts; getStaticText, inherited from
 * AbstractMessages, reads from the bundle named by BUNDLE_NAME, fetched on each getResourceBundle
 * call.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {
	
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.dialogues.messages"; //$NON-NLS-1$

	private static Messages s_Instance;
	
	private Messages() {}
	
	public static Messages getInstance(){
		
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {

		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

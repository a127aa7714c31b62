/*
 * Singleton giving the documents package its localized texts from the messages resource bundle,
 * which AbstractMessages reads through getResourceBundle.
 */
package com.prironix.edp.desktop.documents;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {
	
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.documents.messages"; //$NON-NLS-1$
	private static Messages s_Instance;
	
	private Messages() { 
		super();
	}
	public static Messages getInstance() {
		// Created lazily on the first call.
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}
	protected ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

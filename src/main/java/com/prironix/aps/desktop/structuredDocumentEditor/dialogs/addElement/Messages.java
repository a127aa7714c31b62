/*
 * Supplies localized texts for the add-element dialog from the bundle named by BUNDLE_NAME,
 * through one instance that getInstance creates on its first call and returns on every later call.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Klasse für lokalisierte Meldungen im Dialog zum Anlegen der Datenelemente
 * 
 * 
 */
public final class Messages extends AbstractMessages {

	private static Messages s_Instance;
	
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.messages"; //$NON-NLS-1$

	private Messages() {
		// Singleton
	}
	
	public static Messages getInstance() {
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		// ResourceBundle.getBundle uses the default locale and caches bundles it has loaded.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

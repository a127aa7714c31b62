package com.prironix.edp.desktop.worklists.ui;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Das Message Singleton.<br>
 */
public final class Messages extends AbstractMessages {

	/**
	 * Name der Resourcen Bundle
	 */
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.worklists.ui.messages"; //$NON-NLS-1$

	/**
	 * Das Singleton
	 */
	private static Messages s_Instance;

	/**
	 * Privater Konstruktor
	 */
	private Messages() {

	}

	/**
	 * Gibt die Singleton-Instanz der Nachrichten zurück und legt sie beim ersten Aufruf an.<br>
	 * 
	 * @return Nachrichten
	 */
	public static Messages getInstance() {
		// Created lazily on the first call; every later call returns this same instance.
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}

	/**
	 * Lädt das Ressourcen Bundle dieses Plugins.<br>
	 * 
	 * @return das Ressourcen Bundle
	 */
	protected ResourceBundle getResourceBundle() {
		// Looked up on every call; if no bundle exists for BUNDLE_NAME, MissingResourceException
		// is thrown.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}

}

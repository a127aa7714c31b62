package com.prironix.edp.desktop.inbox;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {

	/** The bundle name. */
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.inbox.messages";
	
	/**
	 * Private constructor.
	 * so no instance can be created.
	 */
	private Messages() { }

	/** The single instance of the Singleton. */
	private static Messages s_Instance;
	
	/**
	 * Get the singleton instance of this class.
	 * @return the singleton instance of this class
	 */
	public static Messages getInstance() {
		// Created lazily on the first call; every later call returns the same instance.
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}
	
	@Override
	protected ResourceBundle getResourceBundle() {
		// The bundle is looked up by its base name on each call, using the default locale.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
	
	
}

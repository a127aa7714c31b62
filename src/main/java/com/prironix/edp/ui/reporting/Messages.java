package com.prironix.edp.ui.reporting;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Helper for getting messages for reporting
 * 
 *
 */
public final class Messages extends AbstractMessages
{
	/**
	 * Name of the resource bundle for messages
	 */
	private static final String BUNDLE_NAME = "com.prironix.edp.ui.reporting.messages"; //$NON-NLS-1$

	/**
	 * Singleton Instance of the <code>Messages</code>
	 */
	private static Messages s_Instance = null;

	/**
	 * Constructor (private, because Singleton pattern)
	 * 
	 */
	private Messages()
	{
	}

	/**
	 * Returns the Singleton Instance <code>Messages</code>
	 * 
	 * @return Singleton Instance <code>Messages</code>
	 */
	public static Messages getInstance()
	{
		// Created on first use and then reused; there is no locking around the check.
		if (s_Instance == null)
		{
			s_Instance = new Messages();
		}
		return s_Instance;
	}

	/**
	 * Provides all message
	 * 
	 * @return All messages
	 */
	protected ResourceBundle getResourceBundle()
	{
		// Looked up by name on each call; the ResourceBundle cache avoids reloading, and a missing
		// bundle throws MissingResourceException.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

package com.prironix.edp.ui.search;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Helper for getting searchview messages
 * 
 * 
 * 
 */
public final class SearchviewMessages extends AbstractMessages
{
	/**
	 * Name of the resource bundle for searchview messages
	 */
	private static final String BUNDLE_NAME = "com.prironix.edp.ui.search.searchviewmessages"; //$NON-NLS-1$

	/**
	 * Singleton Instance of the <code>SearchviewMessages</code>
	 */
	private static SearchviewMessages s_Instance = null;

	/**
	 * Constructor (private, because Singleton pattern)
	 * 
	 */
	private SearchviewMessages()
	{		
	}

	/**
	 * Returns the Singleton Instance <code>SearchviewMessages</code>
	 * 
	 * @return Singleton Instance <code>SearchviewMessages</code>
	 */
	public static SearchviewMessages getInstance()
	{
		// Created on first use and reused afterwards; there is no locking around the check.
		if (s_Instance == null)
		{
			s_Instance = new SearchviewMessages();
		}
		return s_Instance;
	}

	/**
	 * Provides all searchview messages
	 * 
	 * @return All searchview messages
	 */
	protected ResourceBundle getResourceBundle()
	{
		// Resolved by bundle name on every call; a missing bundle throws MissingResourceException.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

package com.prironix.edp.desktop.searchresults;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * This class provides access to the translated texts.<br>
 * It loads the specific translations from the resource bundle of this package.
 *
 */
public final class SearchResultMessages extends AbstractMessages {

	/**
	 * Resource bundle name
	 */
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.searchresults.searchresultmessages"; //$NON-NLS-1$

	/**
	 * single instance of our resource bundle access wrapper
	 */
	private static SearchResultMessages s_Instance;

	/**
	 * Private constructor, use {@link #getInstance()}.
	 */
	private SearchResultMessages() {
		super();
	}

	/**
	 * Gets the unique instance of this class with access to the translation.<br>
	 * Each time this method is invoked the same instance is returned.
	 * @return The single instance of this class.
	 */
	public static SearchResultMessages getInstance(){
		// Created on the first call; every later call returns that same instance.
		if (s_Instance == null) {
			s_Instance = new SearchResultMessages();
		}
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		// The bundle is looked up on each call rather than held in a field, for the default
		// locale.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

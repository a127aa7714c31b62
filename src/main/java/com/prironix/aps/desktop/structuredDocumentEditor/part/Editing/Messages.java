package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Localized texts for this package, looked up by key in the messages bundle.
 */
public final class Messages extends AbstractMessages
{
	/**
	 * Name of language depended resource bundle (classpath).
	 */
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.messages";

	/**
	 * Singleton instance.
	 */
	private static Messages s_Instance;
	
	/**
	 * Private constructor (Singleton).
	 */
	private Messages()
	{
	}

	/**
	 * Gets the singleton instance.
	 * 
	 * @return the instance
	 */
	public static Messages getInstance()
	{
		// Created lazily on first use and reused afterwards.
		if (s_Instance == null)
			s_Instance = new Messages();
		return s_Instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	protected ResourceBundle getResourceBundle()
	{
		// Looked up on each call; ResourceBundle caches loaded bundles.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

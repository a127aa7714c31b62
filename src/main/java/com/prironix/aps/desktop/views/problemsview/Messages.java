package com.prironix.aps.desktop.views.problemsview;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Singleton class to provide Messages for this plug-in.
 * @see com.prironix.commons.sys.utils.messages.AbstractMessages
 */
public final class Messages extends AbstractMessages
{
	/** Bundle name containing all messages. */
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.views.problemsview.messages"; //$NON-NLS-1$
	/** Singleton */
	private static Messages s_Instance = null;
	
	/**
	 * Singleton class, Constructor
	 */
	private Messages() { }
	
	/**
	 * Return instance of this Singleton class.
	 * @return instance of Messages
	 */
	public static Messages getInstance()
	{
		// Created on the first request; every later call returns this same instance.
		if ( s_Instance == null )
			s_Instance = new Messages();
		return s_Instance;
	}
		
	@Override
	protected ResourceBundle getResourceBundle() 
	{
		// Looked up by name on each call. ResourceBundle.getBundle caches loaded bundles and
		// throws MissingResourceException if none exists.
		return ResourceBundle.getBundle( BUNDLE_NAME );
	}	
}

package com.prironix.edp.desktop.webkiteditor;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages
{
	private static final String	BUNDLE_NAME	= "com.prironix.edp.desktop.webkiteditor.messages";	//$NON-NLS-1$

	private static Messages		s_Instance	= null;

	private Messages()
	{
	}

	/**
	 * Getter for singleton of this message provider
	 * 
	 * @return Instance of this message provider.
	 */
	public static Messages getInstance()
	{
		// Created lazily on first call, and every later call returns that same instance.
		if( s_Instance == null )
		{
			s_Instance = new Messages();
		}
		return s_Instance;
	}

	/**
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	@Override
	protected ResourceBundle getResourceBundle()
	{
		// The bundle is looked up by base name on every call; ResourceBundle caches bundles it has
		// already loaded.
		return ResourceBundle.getBundle( BUNDLE_NAME );
	}
}

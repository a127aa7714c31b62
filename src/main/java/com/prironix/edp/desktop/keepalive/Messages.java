/*
 * Lazily created singleton that points AbstractMessages at the keepalive message bundle; the job
 * title and the connection-loss dialog texts in KeepAliveManager are looked up through it.
 */
package com.prironix.edp.desktop.keepalive;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages
{
	private static final String BUNDLE_NAME =
		"com.prironix.edp.desktop.keepalive.messages"; //$NON-NLS-1$

	private static Messages s_Instance = null;
	
	private Messages()
	{
	}
	
	/**
	 * Static accessor.
	 * 
	 * @return instance of Messages
	 */
	public static Messages getInstance()
	{
		if(s_Instance == null)
		{
			s_Instance = new Messages();
		}
		return s_Instance;
	}
	
	protected ResourceBundle getResourceBundle()
	{
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

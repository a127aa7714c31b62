/*
 * Supplies localized static texts for the user-account dialogs from one resource bundle, through a
 * lazily created shared instance.
 */
package com.prironix.aps.desktop.useraccount;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages
{
	private static final String	BUNDLE_NAME	= "com.prironix.aps.desktop.useraccount.messages";
	private static Messages		s_Instance;

	private Messages()
	{
		super();
	}

	public static Messages getInstance()
	{
		if (s_Instance == null)
		{
			s_Instance = new Messages();
		}
		
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle()
	{
		// The bundle is looked up on each call and resolved against the default locale.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

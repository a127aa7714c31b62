/*
 * Supplies this package's localized static texts: one lazily created instance hands the named
 * resource bundle to the shared message base class, which performs the key lookups.
 */
package com.prironix.edp.desktop.rcm;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages
	extends AbstractMessages
	{
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.rcm.messages"; //$NON-NLS-1$

	private static Messages s_Instance = null;

	private Messages()
		{
		}

	public static Messages getInstance()
		{
		// Created on the first request and reused for every later call.
		if (s_Instance == null)
			s_Instance = new Messages();
		return s_Instance;
		}

	/**
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	@Override
	protected ResourceBundle getResourceBundle()
		{
		return ResourceBundle.getBundle(BUNDLE_NAME);
		}
	}

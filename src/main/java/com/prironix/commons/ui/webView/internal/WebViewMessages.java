/*
 * Single shared instance that gives the base class the bundle of web view texts, which is loaded
 * once.
 */
package com.prironix.commons.ui.webView.internal;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * The texts of the web view.
 */
public class WebViewMessages extends AbstractMessages
{
	private static final String BUNDLE_NAME = "com.prironix.commons.ui.webView.internal.WebViewMessages"; //$NON-NLS-1$
	/**
	 * Loaded when the class is initialised, so a missing bundle stops the class from loading with
	 * a MissingResourceException.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	private static WebViewMessages s_Instance;

	private WebViewMessages()
	{
	}

	public static WebViewMessages getInstance()
	{
		if (s_Instance == null)
			s_Instance = new WebViewMessages();
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle()
	{
		return RESOURCE_BUNDLE;
	}
}

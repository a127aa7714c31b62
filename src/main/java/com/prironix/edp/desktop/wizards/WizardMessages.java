package com.prironix.edp.desktop.wizards;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Message provider for wizards.
 */
public final class WizardMessages extends AbstractMessages
{
	private static final String	BUNDLE_NAME	= "com.prironix.edp.desktop.wizards.wizardmessages";

	private static WizardMessages	s_Instance	= null;

	private WizardMessages()
	{
	}

	/**
	 * Getter for singleton of this message provider
	 * 
	 * @return Instance of this message provider.
	 */
	public static WizardMessages getInstance()
	{
		// Created on first use, after which every caller shares this one provider.
		if( s_Instance == null )
		{
			s_Instance = new WizardMessages();
		}
		return s_Instance;
	}

	/**
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	@Override
	protected ResourceBundle getResourceBundle()
	{
		// Resolved by base name on each request, relying on ResourceBundle's own cache of loaded
		// bundles.
		return ResourceBundle.getBundle( BUNDLE_NAME );
	}
}

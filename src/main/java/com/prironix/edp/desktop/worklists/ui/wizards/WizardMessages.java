/*
 * Supplies localized wizard texts through one shared instance, whose resource bundle is looked up
 * by a fixed base name each time the inherited message lookup asks for it.
 */
package com.prironix.edp.desktop.worklists.ui.wizards;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Localized messages for wizards.
 */
public final class WizardMessages extends AbstractMessages {
	
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.worklists.ui.wizards.wizardmessages"; //$NON-NLS-1$
	
	private static WizardMessages s_Instance;

	private WizardMessages() {
	}
	
	public static WizardMessages getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (s_Instance == null) {
			s_Instance = new WizardMessages();
		}
		return s_Instance;
	}
	
	/*
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	@Override
	protected ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

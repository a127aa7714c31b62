/*
 * A lazily created singleton that gives its base class the wizard message bundle, looked up by
 * base name.
 */
package com.prironix.edp.ui.wizards;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class WizardMessages extends AbstractMessages
{
	private static final String BUNDLE_NAME = "com.prironix.edp.ui.wizards.wizardmessages";
	private static WizardMessages s_Instance;
		
	/**
	 * Creates a new {@link WizardMessages}-Object.
	 */
	private WizardMessages() {}

	/**
	 * @return The instance.
	 */
	public static WizardMessages getInstance() {
		if (s_Instance == null) {
			s_Instance = new WizardMessages();
		}
		return s_Instance;
	}	

	/**
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	@Override
	protected ResourceBundle getResourceBundle() {
		// ResourceBundle.getBundle uses the default locale and caches loaded bundles, so repeated
		// calls do not reread the file.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

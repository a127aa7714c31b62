/*
 * Supplies localised texts for the navigator actions from this package's messages bundle, through
 * the lookup of its base class.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.navigator.actions.messages"; //$NON-NLS-1$

	private static Messages s_Instance;

	private Messages() {
		// guarantee singleton
	}

	public static Messages getInstance() {
		// The instance is created on the first call, and every later call returns that same
		// instance.
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}

}

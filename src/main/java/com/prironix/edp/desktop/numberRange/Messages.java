/*
 * Provides this package's localized texts through a lazily created singleton, handing the messages
 * resource bundle for this package to the AbstractMessages base class.
 */
package com.prironix.edp.desktop.numberRange;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {

	private static final String	BUNDLE_NAME	= "com.prironix.edp.desktop.numberRange.messages";

	private static Messages		s_Instance	= null;

	private Messages() {

	}

	public static Messages getInstance() {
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

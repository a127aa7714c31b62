/*
 * Lazily created singleton that supplies dialog texts through AbstractMessages; getResourceBundle
 * looks up the dialogs message bundle by name through ResourceBundle.getBundle on each call.
 */
package com.prironix.aps.desktop.dialogs;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.dialogs.messages"; //$NON-NLS-1$
	private static Messages s_Instance = null;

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

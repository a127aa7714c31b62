/*
 * Lazily created singleton supplying this package's resource bundle, from which EDPDesktopService
 * reads its error texts by key.
 */
package com.prironix.aps.desktop.service;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Messages class.
 *
 *
 */
@SuppressWarnings("all")
public final class Messages extends AbstractMessages {
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.service.messages"; //$NON-NLS-1$
	private static Messages s_Instance;

	private Messages() {
	}

	protected ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public static Messages getInstance() {
		// Creation on first call is unsynchronized, unlike EDPDesktopService.getInstance.
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}
}

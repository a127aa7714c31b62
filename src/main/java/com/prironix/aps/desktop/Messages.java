/*
 * Gives single, lazily created access to the localized texts of this package, handing
 * AbstractMessages the bundle named below.
 */
package com.prironix.aps.desktop;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Access to localized messages.
 *
 */
public final class Messages extends AbstractMessages {
		
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.messages"; //$NON-NLS-1$

	private static Messages s_Instance;
		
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
		// The bundle is looked up again on each call rather than held in a field.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

/*
 * Gives a lazily created single instance that supplies localized texts from the services message
 * bundle; the base class resolves strings through the bundle returned by getResourceBundle.
 */
package com.prironix.edp.desktop.services;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.services.messages";
	private static Messages s_Instance;

	
	private Messages() {
	}
	
	public static Messages getInstance() {
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	@Override
	protected ResourceBundle getResourceBundle() {
		// Looked up on each call with the default locale; ResourceBundle caches loaded bundles.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

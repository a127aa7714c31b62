/*
 * Provides the edd component's localized messages through one lazily created shared instance,
 * which reads them from the resource bundle with the fixed base name below.
 */
package com.prironix.edp.commons.edd;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Holds constants to get translated messages from resource files.
 */
public final class EDDMessages extends AbstractMessages {
	private static final String BUNDLE_NAME = "com.prironix.edp.commons.edd.eddmessages"; //$NON-NLS-1$
	
	private static EDDMessages s_Instance;

	private EDDMessages() {
	}
	
	public static EDDMessages getInstance() {
		if (s_Instance == null) {
			s_Instance = new EDDMessages();
		}
		
		return s_Instance;
	}

	/**
	 * getBundle picks the default locale here and caches loaded bundles.
	 */
	protected ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

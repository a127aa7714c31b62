package com.prironix.edp.desktop.docVersions;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Lazily created singleton. Texts come from the bundle named below.
 */
public final class Messages  extends AbstractMessages {
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.docVersions.messages"; //$NON-NLS-1$

	private static Messages s_Instance = null;

	/**
	 * Hide constructor
	 */
	private Messages() { }

	/**
	 * This returns the single instance of this class.
	 * @return The instance of the messages class.
	 */
	public static Messages getInstance() {
		if (s_Instance == null) {
			s_Instance = new Messages();
		}
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		// Looked up on every call for the default locale. ResourceBundle caches loaded bundles, so
		// repeat lookups are cheap.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

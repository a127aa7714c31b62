package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Localizes static texts and messages for the identifier editor
 */
public final class Messages extends AbstractMessages {
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.dm.identifierEditor.messages"; //$NON-NLS-1$

	private static Messages s_Instance;

	/**
	 * Creates a new instance of {@link Messages}
	 */
	private Messages() {
		// Nothing to do
	}

	/**
	 * Get the instance of {@link Messages}
	 * 
	 * @return the instance of {@link Messages}
	 */
	public static Messages getInstance() {
		// A single instance, created on first call. The page's static label constants call this
		// while that class initializes.
		if (null == s_Instance) {
			s_Instance = new Messages();
		}

		return s_Instance;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	@Override
	protected ResourceBundle getResourceBundle() {
		// The base name of the bundle. ResourceBundle picks the variant for the default locale.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}

}

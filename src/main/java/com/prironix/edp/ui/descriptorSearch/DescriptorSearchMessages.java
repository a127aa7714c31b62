package com.prironix.edp.ui.descriptorSearch;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Messages for the descriptor search package
 */
public final class DescriptorSearchMessages extends AbstractMessages {

	/**
	 * Base name of the properties bundle in this package; ResourceBundle picks the locale variant.
	 */
	private static final String BUNDLE_NAME = "com.prironix.edp.ui.descriptorSearch.descriptorsearchmessages"; //$NON-NLS-1$

	// reference to the AbstractMessages implementation
	private static DescriptorSearchMessages s_Instance;

	/**
	 * Get the <code>DescriptorSearchMessages</code> singleton instance
	 * 
	 * @return the singleton instance
	 */
	public static DescriptorSearchMessages getInstance() {
		// Created on first call and reused afterwards.
		if (s_Instance == null) {
			s_Instance = new DescriptorSearchMessages();
		}
		return s_Instance;
	}

	/**
	 * The default constructor
	 */
	private DescriptorSearchMessages() {
	}

	/** {@inheritDoc} */
	protected ResourceBundle getResourceBundle() {
		// ResourceBundle caches loaded bundles, so repeated lookups are cheap. A missing bundle
		// throws MissingResourceException.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

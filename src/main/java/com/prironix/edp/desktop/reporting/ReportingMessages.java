/*
 * Lazily created singleton that hands AbstractMessages the reporting resource bundle, from which
 * the presenter formats its document titles.
 */
package com.prironix.edp.desktop.reporting;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class ReportingMessages extends AbstractMessages {
	
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.reporting.reportingmessages";
	
	private static ReportingMessages s_Instance;
	
	private ReportingMessages() {
	}
	
	public static ReportingMessages getInstance() {
		if (s_Instance == null) {
			s_Instance = new ReportingMessages();
		}
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		// Looked up by base name with the default locale on each call; getBundle throws
		// MissingResourceException if no such bundle exists.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

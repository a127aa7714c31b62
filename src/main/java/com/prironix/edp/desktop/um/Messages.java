/*
 * Gives the UM editors one lazily created Messages instance whose texts come from the resource
 * bundle named by BUNDLE_NAME, which getResourceBundle loads on each call.
 */
package com.prironix.edp.desktop.um;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Literals für UM Editoren.
 */
public final class Messages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.um.messages";

	private static Messages s_Instance;

	private Messages() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static Messages getInstance() {
		if (Messages.s_Instance == null) {
			Messages.s_Instance = new Messages();
		}
		return Messages.s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(Messages.BUNDLE_NAME);
	}

}

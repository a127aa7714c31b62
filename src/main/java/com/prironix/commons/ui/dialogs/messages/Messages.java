/*
 * Looks up message texts in the Messages resource bundle and wraps them in MessageConverter
 * objects. The bundle is loaded once, when the class initializes. A missing key yields the text
 * "!key!" instead of an exception.
 */
package com.prironix.commons.ui.dialogs.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.prironix.commons.ui.dialogs.messages.Messages";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getStaticText(String strKey) {
		try {
			MessageConverter msgCon = new MessageConverter(strKey, RESOURCE_BUNDLE.getString(strKey));
			return msgCon.getRawText();
		} catch (MissingResourceException e) {
			return new StringBuilder("!").append(strKey).append('!').toString();
		}
	}

	public static String getStaticText(String strKey, Object[] bindings) {
		try {
			MessageConverter msgCon = new MessageConverter(strKey, RESOURCE_BUNDLE.getString(strKey), bindings);
			return msgCon.getBoundText();
		} catch (MissingResourceException e) {
			return new StringBuilder("!").append(strKey).append('!').toString();
		}
	}

	public static MessageConverter getIDMessage(String strKey) {
		return new MessageConverter(strKey, getStaticText(strKey));
	}

	/**
	 * The bindings are applied by getStaticText, so the returned converter holds finished text and
	 * no bindings of its own.
	 */
	public static MessageConverter getIDMessage(String strKey, Object[] bindings) {
		return new MessageConverter(strKey, getStaticText(strKey, bindings));
	}
}

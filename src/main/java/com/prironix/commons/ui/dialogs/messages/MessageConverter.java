/*
 * Pairs a message key with its text and derives an ID and a severity from the key. A key that
 * starts with one of E, I, Q, W or D followed by four digits yields that five-character prefix as
 * its ID and the matching MessageType; any other key yields ID "-1" and mtInfo. The text can be
 * returned raw, formatted with MessageFormat when bindings exist, or formatted and prefixed with
 * the bracketed ID.
 */
package com.prironix.commons.ui.dialogs.messages;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageConverter {
	public final static int UNKNOW_ERRORCODE = -9999;
	
	public static enum MessageType {
		mtDebug("d"), mtInfo("i"), mtWarn("w"), mtError("e"), mtQuestion("q");
		
		private String m_strKeyPrefix;
		
		MessageType(String strKeyPrefix) {
			m_strKeyPrefix = strKeyPrefix;
		}
		
		/**
		 * Returns null when the key does not start with an uppercase prefix letter and four
		 * digits. The captured letter is compared ignoring case because the enum prefixes are
		 * lowercase, so "W0012x" gives mtWarn.
		 */
		public static MessageType getValue(String strKey) {
			MessageType mt = null;
			
			Matcher matcher = MESSAGE_ID_PATTERN.matcher(strKey);
			if (matcher.matches()) {
				String strKeyPrefix = matcher.group(2);
				
				for (MessageType curType : MessageType.values()) {
					if (curType.m_strKeyPrefix.equalsIgnoreCase(strKeyPrefix)) {
						mt = curType;
					}
				}
			}
			
			return mt;
		}
	}
	
	private static final Pattern MESSAGE_ID_PATTERN = Pattern.compile("(([EIQWD])\\d{4}).*");
	
	private static final String DEFAULT_ID = "-1";
	private static final MessageType DEFAULT_MESSAGETYPE = MessageType.mtInfo;

	private final String m_strKey;
	private final String m_strText;
	private final Object[] m_Bindings;
	
	public MessageConverter(final String strKey, final String strText) {
		this(strKey, strText, null);
	}
	
	public MessageConverter(final String strKey, final String strText, Object[] bindings) {
		m_strKey = strKey;
		m_strText = strText;
		
		if (bindings != null) {
			// Copies the array so later changes to the caller's array do not alter the formatted
			// text.
			m_Bindings = Arrays.copyOf(bindings, bindings.length);
		} else {
			m_Bindings = null;
		}
	}
	
	public String getText() {
		return new StringBuilder("[").append(getID()).append("] ").append(getBoundText()).toString();
	}
	
	public String getBoundText() {
		final String strText;
		
		// Without bindings the text bypasses MessageFormat, so quotes and braces stay exactly as
		// written.
		if ((m_Bindings == null) || (m_Bindings.length <= 0)) {
			strText = m_strText;
		} else {
			final MessageFormat msgFormat = new MessageFormat(m_strText);
			strText = msgFormat.format(m_Bindings);
		}
		
		return strText;
	}
	
	public String getRawText() {
		return m_strText;
	}
	
	/**
	 * The key must not be null, since the matcher is built from it directly; "E1234_save" gives
	 * "E1234" and "save" gives "-1".
	 */
	public String getID() {
		final String strID;
		final Matcher matcher = MESSAGE_ID_PATTERN.matcher(this.m_strKey);
		if (matcher.matches()) {
			strID = matcher.group(1);
		} else {
			strID = DEFAULT_ID;
		}
		
		return strID;
	}
	
	public MessageType getType() {
		MessageType mt = MessageType.getValue(m_strKey);
		if (mt == null) {
			mt = DEFAULT_MESSAGETYPE;
		}
		
		return mt;
	}
}

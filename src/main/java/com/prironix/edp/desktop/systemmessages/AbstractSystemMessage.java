/*
 * Base class for system messages that stores the type, text and source. The constructor stamps the
 * creation time once, as a UTC ISO 8601 string. getIcon maps the type to a registry image, and
 * subclasses supply the details texts.
 */
package com.prironix.edp.desktop.systemmessages;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractSystemMessage implements ISystemMessage {
	private SystemMessageType m_Type;
	private String m_strMessage;
	private String m_strSource;
	private String m_strTimeString;
		
	public AbstractSystemMessage(SystemMessageType type, String strMessage, String strSource) {
		m_Type = type;
		m_strMessage = strMessage;
		m_strSource = strSource;
		m_strTimeString = getCurrentTimeAsISO8601String();
	}

	public Image getIcon() {
		Image image = null;
		// Info and error each get their own icon; any other value, including a null type, yields
		// null.
		if (getType() == SystemMessageType.smInfo) {
			image = EDPImageRegistry.getInstance().getImage("InfoIcon");
		} else if (getType() == SystemMessageType.smError) {
			image = EDPImageRegistry.getInstance().getImage("ErrorIcon");;
		}
		return image;
	}
	public String getMessage() {
		return m_strMessage;
	}
	public SystemMessageType getType() {
		return m_Type;
	}
	public String getSource() {
		return m_strSource;
	}
	public String getTime() {
		return m_strTimeString;
	}
	private String getCurrentTimeAsISO8601String() {
		String strTime = "";

		Date date = new Date();
		SimpleDateFormat iso8601TimeFormatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		// Formatting in UTC is what makes the literal Z suffix below correct; a time of 14:05:09
		// UTC ends in T14:05:09Z.
		iso8601TimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		strTime = iso8601TimeFormatter.format(date);

		// Suffix Z (UTC)
		strTime = strTime + "Z";

		return strTime;
	}
}

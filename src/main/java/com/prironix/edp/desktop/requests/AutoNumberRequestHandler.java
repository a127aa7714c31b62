/*
 * Collects character data from a SAX-parsed server reply and keeps the trimmed text of the newId
 * element as the auto number. getMessage returns whatever text was gathered since the last element
 * opened.
 */
package com.prironix.edp.desktop.requests;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * This handler is used to parse the result of the next auto number web request
 * 
 * 
 */
public class AutoNumberRequestHandler extends DefaultHandler2 {
	private StringBuilder m_Data;
	private String m_strDocNumber;
	private static String NODE_NEW_ID = "newId"; //$NON-NLS-1$

	public AutoNumberRequestHandler() {
		m_Data = new StringBuilder();
	}

	public String getMessage() {
		return m_Data.toString();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		m_Data.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.compareTo(NODE_NEW_ID) == 0) {
			m_strDocNumber = m_Data.toString().trim();
		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Resetting the buffer at each element start means text read before newId opens never
		// becomes part of the number.
		m_Data = new StringBuilder();
	}

	public String getDocNumber() {
		return m_strDocNumber;
	}
}

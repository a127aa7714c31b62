/*
 * Watches a SAX parse for an err element and keeps its msg attribute as the message.
 */
package com.prironix.edp.clientsession.requests.implementations.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Content Handler Implementation.
 */
public class SendRequestHandler extends DefaultHandler2 {

	
	/**
	 * Constructor. 
	 */
	public SendRequestHandler() {
	}
	
	// XML files node names and attributes as constants.
	private static final String NODE_ERROR = "err";
	private static final String ATTRIB_MESSAGE = "msg";
	
	/**
	 * The message which is returned.
	 */
	private String m_strMessage = "";
	
	/**
	 * Empty until an err element is seen; the value is never cleared between parses.
	 */
	public String getMessage() {
		return m_strMessage;
	}
	
	@Override
	public void startElement (final String  strURI,
		final String  strLocalName,
		final String  strName,
		final Attributes attributes) throws SAXException {
		// Matches err in any case; each such element overwrites the message, so the last one wins,
		// and a missing msg attribute stores an empty string instead of null.
		if (NODE_ERROR.compareToIgnoreCase(strLocalName) == 0) {
			m_strMessage = attributes.getValue(ATTRIB_MESSAGE);
			if (m_strMessage == null) {
				m_strMessage = "";
			}
		}
	}

}

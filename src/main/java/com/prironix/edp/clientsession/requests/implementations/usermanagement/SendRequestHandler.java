/*
 * Reads a SAX response and keeps the msg attribute of an err element, matching the name without
 * regard to case; the message is "" when no err element appears or it has no msg.
 */
package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class SendRequestHandler extends DefaultHandler2
{
	private static final String NODE_ERROR = "err";
	private static final String ATTRIB_MESSAGE = "msg";

	private String m_strMessage;
	
	public SendRequestHandler()
	{
		this.m_strMessage = "";
	}
	
	public String getMessage()
	{
		return m_strMessage;
	}

	@Override
	public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException
	{
		if(NODE_ERROR.compareToIgnoreCase(strLocalName) == 0)
		{
			// With several err elements, the last one wins.
			m_strMessage = attributes.getValue(ATTRIB_MESSAGE);
			if(m_strMessage == null)
			{
				m_strMessage = "";
			}
		}
	}
}

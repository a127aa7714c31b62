/*
 * SAX handler that buffers the text of each element and keeps the trimmed text of the most
 * recently closed newId element as the document number. getMessage returns whatever text has been
 * buffered since the last element start.
 */
package com.prironix.edp.clientsession.requests.implementations.numberrange.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class AutoNumberRequestHandler extends DefaultHandler2
{
	private StringBuilder m_Data = new StringBuilder();

	private static String NODE_NEW_ID = "newId";
	private String m_strDocNumber;

	public String getMessage()
	{
		return m_Data.toString();
	}

	@Override
	public void characters(final char[] cValues, final int iStart, final int iLength)
			throws SAXException
	{
		m_Data.append(cValues, iStart, iLength);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName)
			throws SAXException
	{
		// The match is on the local name and is case-sensitive. A later newId element overwrites
		// an earlier value, and other elements leave the number unchanged.
		if (localName.compareTo(NODE_NEW_ID) == 0)
		{
			m_strDocNumber = m_Data.toString().trim();
		}
	}

	@Override
	public void startElement(final String strURI, final String strLocalName, final String strQName,
			final Attributes attributes) throws SAXException
	{
		// Clear the buffer for any incoming data.
		m_Data = new StringBuilder();
	}

	public String getDocNumber()
	{
		return m_strDocNumber;
	}
}

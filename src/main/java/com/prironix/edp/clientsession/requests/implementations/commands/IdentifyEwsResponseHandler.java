/*
 * Pulls the Version and Build text out of an XML document read by a SAX parser. startDocument
 * clears both results and the element list, startElement records each local name and opens a fresh
 * text buffer, characters append to it, and endElement copies that buffer into the matching
 * result. The getters return what the last parse left, or null when an element was absent.
 */
package com.prironix.edp.clientsession.requests.implementations.commands;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Document reader implementation.
 */
public class IdentifyEwsResponseHandler extends DefaultHandler2 {

	/**
	 * string builder for characters. 
	 */
	private StringBuilder m_buffer;
	
	/**
	 * the ews build. 
	 */
	private String m_strBuild;
	
	/**
	 * the ews version. 
	 */
	private String m_strVersion;
	
	/**
	 * the element list. 
	 */
	private List<String> m_elementNames;

	/**
	 * Parser callback for document start.
	 */
	@Override
	public void startDocument() throws SAXException {
		// Cleared per document so a reused handler does not report values from an earlier parse.
		m_strBuild = null;
		m_strVersion = null;
		m_elementNames = new ArrayList<String>();
		
	}

	@Override
	public void startElement(final String strURI,
			final String strLocalName,
			final String strName,
			final Attributes attributes) throws SAXException {
		// Track elements.
		m_elementNames.add(strLocalName);
		// Reset buffer.
		m_buffer = new StringBuilder();
	}

	@Override
	public void characters(final char[] str, final int iStart, final int iLength) throws SAXException {
		m_buffer.append(str, iStart, iLength);
	}

	@Override
	public void endElement(final String strUri, final String strLocalName,
			final String strQName) throws SAXException {
		// Names match ignoring case, and a repeated element overwrites the earlier value; the
		// buffer holds only text since the latest start tag, so <Version>1.2</Version> yields 1.2.
		if (strLocalName.equalsIgnoreCase("Version")) {
			m_strVersion = m_buffer.toString();
		} else if (strLocalName.equalsIgnoreCase("Build")) {
			m_strBuild = m_buffer.toString();
		}
	}

	@Override
	public void endDocument() {
		// Validate elements.
		if (m_elementNames.size() != 3) {
			return;
		}
		if (!m_elementNames.get(0).equals("EWS")) {
			return;
		}
		if (!m_elementNames.get(1).equals("Version")) {
			return;
		}
		if (!m_elementNames.get(2).equals("Build")) {
			return;
		}
	}

	/**
	 * @return the retrieved build
	 */
	public String getBuild() {
		return m_strBuild;
	}
	
	/**
	 * @return the retrieved version
	 */
	public String getVersion() {
		return m_strVersion;
	}
}

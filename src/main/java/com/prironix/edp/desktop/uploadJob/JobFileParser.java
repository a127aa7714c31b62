/*
 * Reads a job descriptor XML stream with SAX and collects the text of the filename, username,
 * date, mode, doctype and docnumber elements into a map keyed by those element names. startElement
 * opens a fresh buffer for a tracked element and raises m_bFound, characters fills the buffer
 * while the flag is up, and endElement lowers the flag and stores the buffer. The three callbacks
 * share m_bFound and m_strBuffer, so they rely on SAX's strict start, text, end order.
 */
package com.prironix.edp.desktop.uploadJob;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class JobFileParser extends DefaultHandler2
{
	/**
	 * These names are the tags written for each job file and also the keys of the result map.
	 */
	public static final String	ELEMENT_ROOT = "job";
	public static final String	ELEMENT_FILENAME = "filename";
	public static final String	ELEMENT_USERNAME = "username";
	public static final String	ELEMENT_DOCTYPE = "doctype";
	public static final String	ELEMENT_DOCNUM = "docnumber";
	public static final String	ELEMENT_SOURCE = "source";
	public static final String	ELEMENT_DATE = "date";
	public static final String	ELEMENT_MODE = "mode";
			
	/**
	 * True only between the start and end tag of a tracked element.
	 */
	private boolean			m_bFound = false;
	private StringBuffer	m_strBuffer;
	
	/**
	 * Not cleared by parse, so reusing one instance keeps keys from earlier files, and a later
	 * element of the same name overwrites the earlier value.
	 */
	private final HashMap<String, String>	m_results = new HashMap<String, String>();

	public Map<String, String> parse(final InputStream in) throws ParserConfigurationException, SAXException, IOException {
		final SAXParserFactory XMLParserFactory = SAXParserFactory.newInstance();
		// Without namespace awareness, SAX may pass an empty localName, and none of the
		// comparisons below would match.
		XMLParserFactory.setNamespaceAware(true);
		XMLParserFactory.setValidating(false);
		// job files never need external entities
		XMLParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		XMLParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		SAXParser configParser = null;
		configParser = XMLParserFactory.newSAXParser();
		configParser.parse(in, this);

		// A copy is returned, so later parses on this instance don't change a map already handed
		// out.
		return new HashMap<String, String>(m_results);
	}
	
	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
	{		

		if (localName.compareTo(JobFileParser.ELEMENT_FILENAME)==0) {
			m_strBuffer = new StringBuffer();
			m_bFound = true;
		}

		if (localName.compareTo(JobFileParser.ELEMENT_USERNAME)==0) {
			m_strBuffer = new StringBuffer();
			m_bFound = true;
		}

		// A prefix match, so a tag such as "dateSent" also starts a buffer and is stored under the
		// "date" key.
		if (localName.startsWith(JobFileParser.ELEMENT_DATE)) {
			m_strBuffer = new StringBuffer();
			m_bFound = true;
		}

		if (localName.compareTo(JobFileParser.ELEMENT_MODE)==0) {
			m_strBuffer = new StringBuffer();
			m_bFound = true;
		}

		if (localName.compareTo(JobFileParser.ELEMENT_DOCTYPE)==0) {
			m_strBuffer = new StringBuffer();
			m_bFound = true;
		}

		if (localName.compareTo(JobFileParser.ELEMENT_DOCNUM)==0) {
			m_strBuffer = new StringBuffer();
			m_bFound = true;
		}
	}
	
	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		// Only text inside a tracked element is taken, in as many chunks as the parser delivers it.
		// Whitespace between elements is ignored.
		if(m_bFound) {
			m_strBuffer.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		// Any end tag, even of an untracked child, stops text collection for the current element.
		m_bFound = false;
		if (localName.compareTo(JobFileParser.ELEMENT_FILENAME)==0) {
			m_results.put(JobFileParser.ELEMENT_FILENAME, m_strBuffer.toString());
		}

		if (localName.compareTo(JobFileParser.ELEMENT_USERNAME)==0) {
			m_results.put(JobFileParser.ELEMENT_USERNAME, m_strBuffer.toString());
		}

		if (localName.startsWith(JobFileParser.ELEMENT_DATE)) {
			m_results.put(JobFileParser.ELEMENT_DATE, m_strBuffer.toString());
		}

		if (localName.compareTo(JobFileParser.ELEMENT_MODE)==0) {
			m_results.put(JobFileParser.ELEMENT_MODE, m_strBuffer.toString());
		}

		if (localName.compareTo(JobFileParser.ELEMENT_DOCTYPE)==0) {
			m_results.put(JobFileParser.ELEMENT_DOCTYPE, m_strBuffer.toString());
		}

		if (localName.compareTo(JobFileParser.ELEMENT_DOCNUM)==0) {
			m_results.put(JobFileParser.ELEMENT_DOCNUM, m_strBuffer.toString());
		}
	}
	
	/**
	 * Returns the live internal map, unlike parse, which returns a copy.
	 */
	public Map<String, String> getResult() {
		return m_results;
	}

}

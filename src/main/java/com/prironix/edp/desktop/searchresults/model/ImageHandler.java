/*
 * Parses an XML stream with SAX and keeps the text of the last element whose local name is medium,
 * as a URL. Callers set the stream, call startInterpretation and then read getImageURL. Inside the
 * parse, startElement clears a text buffer, characters fills it, and endElement turns it into a
 * URL when the element is medium. A malformed value sets the result back to null.
 */
package com.prironix.edp.desktop.searchresults.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ImageHandler extends DefaultHandler2
{
	private final String ELEMENT_MEDIUM = "medium";
	private InputStream m_In;
	private StringBuffer m_strBuffer;
	private URL m_urlImage; // we keep only the medium photo URL

	public ImageHandler() {
		super();
		m_urlImage = null;
	}

	public void setInputStream(InputStream input) {
		m_In = input;
	}

	public void startInterpretation() throws ParserConfigurationException,
			SAXException, IOException {

		SAXParserFactory factory = SAXParserFactory.newInstance();

		// Namespace awareness is needed so that endElement receives a non-empty localName to
		// compare against medium.
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		org.xml.sax.XMLReader xmlReader = null;

		SAXParser parser = factory.newSAXParser();

		parser.parse(m_In, this);
	}

	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {

		// The buffer is reset at every start tag, so at endElement it holds only the text since
		// the most recent start tag. For a leaf element such as medium, that is exactly its
		// content.
		m_strBuffer = new StringBuffer();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		m_strBuffer.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (localName.compareTo(ELEMENT_MEDIUM) == 0) {
			try {
				// A later medium element overwrites an earlier one, and a malformed URL clears any
				// value found before.
				m_urlImage = new URL(m_strBuffer.toString());
			} catch (MalformedURLException e) {
				m_urlImage = null;
			}
		}
	}

	public URL getImageURL() {
		return m_urlImage;
	}
}

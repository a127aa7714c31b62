/*
 * Reads a draft descriptor from an XML stream with SAX. The factory id, valid flag and visible
 * name are kept from the draft element's attributes for later retrieval through the getters.
 */
package com.prironix.edp.desktop.services;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class GenericDraftParser extends DefaultHandler2 {

	/* static members */
	private static final String XML_TAG_ROOT = "draft";
	private static final String XML_ATTR_FACTORY_ID = "factoryId";
	private static final String XML_ATTR_VALIDE_STATE = "valid";
	private static final String XML_ATTR_VISIBLE_NAME = "name";
	
	/* members */
	private String m_strFactoryId;
	private boolean m_bValidation;
	private String m_strVisibleName;
	
	private SAXParser createDraftParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory XMLParserFactory = SAXParserFactory.newInstance();
		// Namespace awareness is what fills localName, which startElement matches on; with it off,
		// localName may be empty.
		XMLParserFactory.setNamespaceAware(true);
		XMLParserFactory.setValidating(true);
		// external general entities are not resolved
		XMLParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		SAXParser draftParser = null;	
		draftParser = XMLParserFactory.newSAXParser();

		return draftParser;
	}

	/**
	 * Parse and I/O errors are only printed. The fields then keep whatever was read so far, which
	 * is null and false if the draft element was never reached.
	 */
	public void readDraftData(InputStream in) {
		try {
			SAXParser draftParser = createDraftParser();
			draftParser.parse(in, this);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Any draft element, at any depth, overwrites the stored values, so the last one read
		// wins.
		if (localName.compareTo(XML_TAG_ROOT) == 0) {
			m_strFactoryId = attributes.getValue(XML_ATTR_FACTORY_ID);
			// A missing attribute gives false, as does any text other than true in any letter
			// case.
			m_bValidation = Boolean.valueOf(attributes.getValue(XML_ATTR_VALIDE_STATE));
			m_strVisibleName = attributes.getValue(XML_ATTR_VISIBLE_NAME);
		}
	}

	/* getter */
	public String getFactoryId() {return m_strFactoryId;}
	public boolean getValidState() {return m_bValidation;}
	public String getVisibleName() {return m_strVisibleName;}
	
	

}

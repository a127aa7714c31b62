/*
 * Reads a draft XML stream with a SAX parser and keeps the factory id, valid flag and visible name
 * from each element whose local name is "draft". readDraftData must run before the getters; until
 * then they return null or false, and a later "draft" element overwrites an earlier one. Parse
 * failures are logged, not thrown.
 */
package com.prironix.edp.commons.edd.drafts;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class GenericDraftParser extends DefaultHandler2 {

	private static final Logger LOGGER = LogManager.getLogger(GenericDraftParser.class);

	private static final String XML_TAG_ROOT = "draft";
	private static final String XML_ATTR_FACTORY_ID = "factoryId";
	private static final String XML_ATTR_VALIDE_STATE = "valid";
	private static final String XML_ATTR_VISIBLE_NAME = "name";

	private String m_strFactoryId;
	private boolean m_bValidation;
	private String m_strVisibleName;

	private SAXParser createDraftParser() throws ParserConfigurationException, SAXException {

		final SAXParserFactory XMLParserFactory = SAXParserFactory.newInstance();
		// Needed because startElement matches on localName, which may be empty when namespace
		// processing is off.
		XMLParserFactory.setNamespaceAware(true);
		XMLParserFactory.setValidating(false);
		// Externe Entitäten nicht auflösen
		XMLParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		XMLParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		XMLParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		SAXParser draftParser = null;

		draftParser = XMLParserFactory.newSAXParser();

		return draftParser;
	}

	public void readDraftData(final InputStream in) {

		try {
			final SAXParser draftParser = createDraftParser();
			draftParser.parse(in, this);
		} catch (final Exception e) {
			// The stream is closed here only when parsing fails; after a successful parse it stays
			// open for the caller.
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e1) {
				}
			}
			LOGGER.error("Unable to parse draft data.", e);
		}
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
			throws SAXException {

		// Exact, case-sensitive match, so "Draft" is skipped.
		if (localName.compareTo(XML_TAG_ROOT) == 0) {
			// Draft Data..
			this.m_strFactoryId = attributes.getValue(XML_ATTR_FACTORY_ID);
			// Boolean.valueOf yields true only for "true" in any case; a missing attribute gives
			// null and thus false.
			this.m_bValidation = Boolean.valueOf(attributes.getValue(XML_ATTR_VALIDE_STATE));
			this.m_strVisibleName = attributes.getValue(XML_ATTR_VISIBLE_NAME);
		}
	}

	public String getFactoryId() {

		return this.m_strFactoryId;
	}

	public boolean getValidState() {

		return this.m_bValidation;
	}

	public String getVisibleName() {

		return this.m_strVisibleName;
	}
}

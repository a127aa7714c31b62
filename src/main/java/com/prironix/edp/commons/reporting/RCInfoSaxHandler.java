/*
 * Collects summary data from a report configuration XML document while a SAX parser streams it:
 * the Active flag, the document types inside Extractor elements, the Key/Value pairs of Parameter
 * elements, and the Terms at configuration level, which go into a dictionary. m_bIsRC tracks
 * whether parsing is at the configuration's own level. Entering Extractor, ProcessStep, Parameter
 * or PdfOptions clears it and leaving them sets it again, so Terms nested inside those elements
 * are skipped. Text is gathered for each element and trimmed when the element ends.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler to recognizes Report Configuration Document information.
 */
public class RCInfoSaxHandler extends DefaultHandler implements IRCComParser
{
	// internal Implementation

	private boolean m_bIsRC = false;
	private boolean m_bIsExtractor = false;
	private String m_strKey;
	private String m_strValue;
	private String m_strContent;
	private boolean m_bActive;
	private String m_strRCILabel;
	private String m_strRCIDescription;
	private final String m_strRCIFileName;
	private final Set<String> m_RCIDocTypes;
	private final Map<String, String> m_mapParams;

	private String m_strTermLang;
	private String m_strTermUsage;
	private Dictionary m_rcDict;

	/**
	 * Api
	 */

	/**
	 * Crates a new instance of RCInfoSaxHandler.
	 *
	 * @param strFileName The name of the report configuration file.
	 */
	public RCInfoSaxHandler(final String strFileName)
	{
		m_strRCIFileName = strFileName;
		m_RCIDocTypes = new HashSet<String>();
		m_mapParams = new HashMap<String, String>();
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
	{
		// The text is reset on each start tag, so that Key, Value, Active and similar leaf
		// elements see only their own text when they end.
		m_strContent = "";
		switch (qName)
		{
			case "ReportConfiguration":
				m_bIsRC = true;
				break;
			case "Extractor":
				m_bIsExtractor = true;
				m_bIsRC = false;
				break;
			case "ProcessStep":
				m_bIsRC = false;
				break;
			case "Parameter":
				m_bIsRC = false;
				break;
			case "PdfOptions":
				m_bIsRC = false;
				break;
			case "Terms" :
				// The dictionary is created once, and only for Terms found at configuration level.
				if (m_bIsRC && (m_rcDict == null))
				{
					m_rcDict = new Dictionary();
				}
 				m_strTermLang = attributes.getValue("lang");
				break;
			case "Term" :
				m_strTermUsage = attributes.getValue("usage");
				break;
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException
	{
		m_strContent = m_strContent.trim();
		switch (qName)
		{
			case "ReportConfiguration":
				m_bIsRC = false;
				break;
			case "Extractor":
				m_bIsExtractor = false;
				m_bIsRC = true;
				break;
			case "ProcessStep":
				m_bIsRC = true;
				break;
			case "Parameter":
				// This stores the most recently ended Key and Value; neither is reset between
				// Parameters, so a Parameter missing a child reuses the previous value, or null
				// for the first one.
				m_mapParams.put(m_strKey, m_strValue);
				m_bIsRC = true;
				break;
			case "PdfOptions":
				m_bIsRC = true;
				break;
			case "Key":
				m_strKey = m_strContent;
				break;
			case "Value":
				m_strValue = m_strContent;
				break;
			case "Active":
				// parseBoolean returns true only for "true" in any letter case; any other text,
				// including empty text, gives false.
				m_bActive = Boolean.parseBoolean(m_strContent);
				break;
			case "DocumentType":
				if (m_bIsExtractor)
				{
					m_RCIDocTypes.add(m_strContent);
				}
				break;
			case "Term" :
 				if (m_bIsRC && (m_rcDict != null))
				{
					m_rcDict.setTerm(m_strTermLang, m_strTermUsage, m_strContent);
				}
				break;
		}
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException
	{
		// Collects the text of the current element. End handlers trim it, so stored
		// values have no surrounding whitespace.
		m_strContent = m_strContent + String.copyValueOf(ch, start, length);
	}
}

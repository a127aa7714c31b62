/*
 * Parses report-configuration XML with SAX, taking each element's text as it closes and storing it
 * into state for the current configuration: its doc types, a Dictionary of terms keyed by language
 * and usage, parameter key-value pairs, an active flag and an RCID. startDocument must run first,
 * since it creates the result map, the text buffer and the doc-type set. startElement clears the
 * buffer and opens new containers, characters appends text, and endElement passes the element name
 * to setDetails and then clears the buffer. A Terms element sets the language for the Term
 * elements inside it, and a Parameters element starts a new key-value map.
 */
package com.prironix.edp.clientsession.requests.implementations.report.handler;

import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ReportConfigurationInfosHandler extends DefaultHandler2
{
	private static final String NODE_REPORTCONFIGURATION_INFOS = "ReportConfigurationInfos";
	private static final String NODE_REPORTCONFIGURATION_INFO = "ReportConfigurationInfo";
	private static final String NODE_ACTIVE = "Active";
	private static final String NODE_RCDOCTYPES = "RCDocTypes";
	private static final String NODE_DOCTYPE = "DocType";
	private static final String NODE_PARAMETERS = "Parameters";
	private static final String NODE_PARAM = "Parameter";
	private static final String NODE_PARAMKEY = "Key";
	private static final String NODE_PARAMVALUE = "Value";
	private static final String NODE_RCID = "RCID";

	private static final String NODE_TERMS = "Terms";
	private static final String ATTRIB_LANG = "lang";
	private static final String NODE_TERM = "Term";
	private static final String ATTRIB_USAGE = "usage";
	
	/**
	 * Result map, created in startDocument and handed out by the getter.
	 */
	private HashMap<String, IReportConfigurationInfo> m_ReportConfigurationInfos;
	/**
	 * Doc types of the current configuration; being a set, a repeated DocType text is kept once.
	 */
	private Set<String> m_DocTypes;
	/**
	 * Text of the element being read; it is cleared at each start and end tag, so a leaf element's
	 * text is whole even if characters runs several times.
	 */
	private StringBuilder m_Content;
	
	private Dictionary m_RCDict = null;
	/**
	 * Language of the enclosing Terms element; it stays set after Terms ends, until the next Terms
	 * starts.
	 */
	private String m_strCurLangCode = null;
	private String m_strCurUsage = null;
	private boolean m_bActive;
	/**
	 * Holds "0" until an RCID element ends; it is not reset when a new configuration starts.
	 */
	private String  m_RCID = "0";
	private Map<String,String> m_mapKeyValue;// store the Key-Value pairs
	private String m_strKey; // key of the parameter currently being read

	@Override
	public void startDocument() throws SAXException 
	{
		this.m_ReportConfigurationInfos = new HashMap<String, IReportConfigurationInfo>();
		this.m_Content = new StringBuilder();
		this.m_DocTypes = new HashSet<String>();
	}

	/**
	 * Returns null if no document has been parsed yet.
	 */
	public HashMap<String, IReportConfigurationInfo> getReportConfigurationInfos()
	{
		return m_ReportConfigurationInfos;
	}

	@Override
	public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException 
	{
		m_Content = new StringBuilder();
		// The root element is only a wrapper and sets up no state.
		if(NODE_REPORTCONFIGURATION_INFOS.compareToIgnoreCase(strLocalName) != 0)//root is ignored
		{
			// A case-sensitive match, unlike the other names, which ignore case.
			if(NODE_REPORTCONFIGURATION_INFO.compareTo(strLocalName) == 0)
			{
				m_RCDict = new Dictionary();
				m_DocTypes = new HashSet<String>();
			}
			else if(NODE_TERMS.compareToIgnoreCase(strLocalName) == 0)
			{
				// <Terms lang="DE"> sets "DE"; a Terms element with no lang attribute gives "EN".
				m_strCurLangCode = getAttributeValue(attributes, ATTRIB_LANG, "EN");
			}
			else if(NODE_TERM.compareToIgnoreCase(strLocalName) == 0)
			{
				m_strCurUsage = getAttributeValue(attributes, ATTRIB_USAGE, null);
			}
			else if(NODE_PARAM.compareToIgnoreCase(strLocalName)!= 0 )
			{
				if(NODE_PARAMETERS.compareToIgnoreCase(strLocalName)==0)
				{
					
					// Each Parameters block gets a fresh map, so pairs from earlier blocks are not
					// carried into it.
					m_mapKeyValue = new HashMap<>();
				}				
				else if (NODE_PARAMKEY.compareToIgnoreCase(strLocalName)==0)
				{
					
				}
			}
		}
	}

	@Override
	public void characters(char[] cValues, int iStart, int iLength) throws SAXException 
	{
		// A SAX parser may split one text node over several calls, so the pieces are appended.
		m_Content.append(cValues, iStart, iLength);
	}

	@Override
	public void endElement(String strURI, String strLocalName, String strName) throws SAXException 
	{
		// Text is consumed before the buffer is cleared; the other order would pass empty text.
		setDetails(strLocalName);
		m_Content = new StringBuilder();
	}

	private void setDetails(String strLocalName) 
	{
		if(NODE_REPORTCONFIGURATION_INFO.compareToIgnoreCase(strLocalName) == 0)
		{
			addReportConfigurationInfo();
		}
		else if (NODE_RCID.compareToIgnoreCase(strLocalName) == 0)
		{
			// Raw text, with surrounding whitespace kept.
			m_RCID = m_Content.toString();
		}
		else if(NODE_TERMS.compareToIgnoreCase(strLocalName) != 0)
		{
			if(NODE_DOCTYPE.compareToIgnoreCase(strLocalName) == 0)
			{
				m_DocTypes.add(m_Content.toString());
			}
			else if(NODE_TERM.compareToIgnoreCase(strLocalName) == 0)
			{
				if(m_strCurUsage != null)
				{
					// A Term with no usage attribute is skipped; <Term usage="title">Sales</Term>
					// inside <Terms lang="DE"> calls setTerm("DE", "title", "Sales").
					m_RCDict.setTerm(m_strCurLangCode, m_strCurUsage, m_Content.toString());
				}
			}//key-value-pair
			else if (NODE_PARAM.compareToIgnoreCase(strLocalName)!=0)
			{
				if(NODE_PARAMKEY.compareToIgnoreCase(strLocalName)==0)
				{
					// The key is kept until the next Value element pairs with it.
					m_strKey = m_Content.toString();
					
				}
				else if (NODE_PARAMVALUE.compareToIgnoreCase(strLocalName)==0)
				{
					// A repeated key replaces its earlier value in the map.
					m_mapKeyValue.put(m_strKey, m_Content.toString()); 
				}
				else if (NODE_ACTIVE.compareToIgnoreCase(strLocalName)==0)
				{
					// Boolean.parseBoolean returns true only for "true" in any case, so "1" or "
					// true" gives false.
					m_bActive = Boolean.parseBoolean(m_Content.toString()); // get the active status
				}
				
			}
		}
	}

	private void addReportConfigurationInfo()
	{
	}

	/**
	 * Looks the attribute up by qualified name and returns the default if it is absent.
	 */
	private String getAttributeValue(Attributes attributes, String strQName, String strDefaultValue) 
	{
		String strValue = attributes.getValue(strQName);
		if(strValue == null) {
			strValue = strDefaultValue;
		}
		return strValue;
	}
}

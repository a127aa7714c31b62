/*
 * SAX handler that rebuilds one query list from XML: its key, subject name, last modification time
 * and entries. startDocument clears all state, startElement opens a fresh text buffer, characters
 * fills it, and endElement reads the buffer by the element's local name. Per-entry fields collect
 * until a QueryListEntry closes, when they become one entry and are cleared. The closing QueryList
 * element builds the list from everything gathered.
 */
package com.prironix.edp.commons.worklists.comparser;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.worklists.model.IQueryList;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryList;
import com.prironix.edp.commons.worklists.model.QueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class QueryListHandler extends DefaultHandler2 implements IQueryListComParser
{
	/**
	 * Text of the element currently open. It is replaced at every start tag, so at an end tag it
	 * holds only the text that followed the last start tag.
	 */
	private StringBuilder m_Content;
	
	private IQueryList m_queryList;
	
	private QueryListKey m_listKey;
	private String m_strSubjectName;
	private Date m_lastModification;
	private List<IQueryListEntry> m_queryListEntries;
	
	private String m_strQueryDefinition;
	private String m_strName;
	private Date m_lastUsed;
	private Integer m_intTotalHits;
	
	@Override
	public void startDocument() throws SAXException
	{
		m_queryList = null;
		m_listKey = null;
		m_strSubjectName = null;
		m_lastModification = null;
		m_queryListEntries = new ArrayList<>();
		m_strQueryDefinition = null;
		m_strName = null;
		m_lastUsed = null;
		m_intTotalHits = null;
	}
	
	@Override
	public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes) throws SAXException
	{
		m_Content = new StringBuilder();
	}
	
	@Override
	public void endElement(String strUri, String strLocalName, String strQName) throws SAXException
	{
		// Dispatch uses the local name, which SAX leaves empty unless the parser is
		// namespace-aware. Other names, such as QueryListEntries, are ignored.
		switch(strLocalName)
		{
			case "Key":
				m_listKey = QueryListKey.valueOf(m_Content.toString());
				break;
			case "SubjectName":
				m_strSubjectName = m_Content.toString();
				break;
			case "LastModification":
				try
				{
					m_lastModification = TimeUtils.parseFromSSYDefaultAsDate(m_Content.toString());
				}
				catch(TimeStampParserException e)
				{
					throw new SAXException(String.format("Failed to parse value '%s' as Date at element '%s'.", m_Content.toString(), strLocalName), e);
				}
				break;
			case "QueryDefinition":
				m_strQueryDefinition = m_Content.toString();
				break;
			case "Name":
				m_strName = m_Content.toString();
				break;
			case "LastUsed":
				try
				{
					m_lastUsed = TimeUtils.parseFromSSYDefaultAsDate(m_Content.toString());
				}
				catch(TimeStampParserException e)
				{
					throw new SAXException(String.format("Failed to parse value '%s' as Date at element '%s'.", m_Content.toString(), strLocalName), e);
				}
				break;
			case "TotalHits":
				// Non-numeric text throws NumberFormatException, which leaves the handler
				// unwrapped, unlike date errors, which become SAXException.
				m_intTotalHits = Integer.parseInt(m_Content.toString());
				break;
			case "QueryListEntry":
				m_queryListEntries.add(new QueryListEntry(m_strQueryDefinition, m_strName, m_lastUsed, m_intTotalHits, false));
				// Clearing here keeps an optional element of one entry from leaking into the next,
				// so an entry with no Name gets null, not the previous entry's name.
				m_strQueryDefinition = null;
				m_strName = null;
				m_lastUsed = null;
				m_intTotalHits = null;
				break;
			case "QueryList":
				m_queryList = new QueryList(m_listKey, m_strSubjectName, m_lastModification, m_queryListEntries);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void characters(char[] ch, int iStart, int iLength) throws SAXException
	{
		m_Content.append(ch, iStart, iLength);
	}
	
	/**
	 * Null until a QueryList end tag has been seen.
	 */
	public IQueryList getQueryList()
	{
		return m_queryList;
	}
	
	public List<IQueryListEntry> getQueryListEntries()
	{
		return new ArrayList<>(m_queryListEntries);
	}
}

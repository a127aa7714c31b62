/*
 * SAX handler that collects a summary for each QueryList element in a document: key, subject name,
 * last modification time and entry count. Text buffered between a start tag and its end tag is
 * assigned by element local name. Each closing QueryList turns the current values into one info
 * and resets them.
 */
package com.prironix.edp.commons.worklists.comparser;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.worklists.model.IQueryListInfo;
import com.prironix.edp.commons.worklists.model.QueryListInfo;
import com.prironix.edp.commons.worklists.model.QueryListKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class QueryListInfosHandler extends DefaultHandler2 implements IQueryListComParser
{
	private StringBuilder m_Content;
	
	private List<IQueryListInfo> m_queryListInfos;
	
	private QueryListKey m_listKey;
	private String m_strSubjectName;
	private Date m_lastModification;
	/**
	 * Zero when a QueryList has no EntryCount element.
	 */
	private int m_iEntryCount;
	
	@Override
	public void startDocument() throws SAXException
	{
		m_queryListInfos = new ArrayList<>();
		m_listKey = null;
		m_strSubjectName = null;
		m_lastModification = null;
		m_iEntryCount = 0;
	}
	
	@Override
	public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes) throws SAXException
	{
		m_Content = new StringBuilder();
	}
	
	@Override
	public void endElement(String strUri, String strLocalName, String strQName) throws SAXException
	{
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
					// The SAXException carries the offending text and element name and keeps the
					// parser's exception as its cause.
					throw new SAXException(String.format("Failed to parse value '%s' as Date at element '%s'.", m_Content.toString(), strLocalName), e);
				}
				break;
			case "EntryCount":
				m_iEntryCount = Integer.parseInt(m_Content.toString());
				break;
			case "QueryList":
				m_queryListInfos.add(new QueryListInfo(m_listKey, m_strSubjectName, m_lastModification, m_iEntryCount));
				// Resetting keeps values from one list out of the next: if the second of two lists
				// lacks EntryCount, its info gets 0 rather than the first list's count.
				m_listKey = null;
				m_strSubjectName = null;
				m_lastModification = null;
				m_iEntryCount = 0;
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
	
	public List<IQueryListInfo> getQueryListInfos()
	{
		// Returns a copy, so callers cannot change the handler's collected list.
		return new ArrayList<>(m_queryListInfos);
	}
}

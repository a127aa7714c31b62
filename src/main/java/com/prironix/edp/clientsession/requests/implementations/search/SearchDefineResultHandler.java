/*
 * Rebuilds the query elements of a search from its response. The text of key, val, hits and op
 * elements is kept in fields. When an element closes, those fields become one QueryElement, with
 * its index looked up in the session, and totalhits sets the overall count.
 */
package com.prironix.edp.clientsession.requests.implementations.search;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchDefineResultHandler extends DefaultHandler
{

	private static final String ELEMENT_ELEMENT = "element";

	private static final String ELEMENT_INDEX = "key";

	private static final String ELEMENT_VALUE = "val";

	private static final String ELEMENT_HITS = "hits";

	private static final String ELEMENT_TOTALHITS = "totalhits";

	private static final String ELEMENT_OP = "op";

	private static final String OP_NOT = "AND NOT";

	private final SearchDefineResult m_SearchDefineResult = new SearchDefineResult();

	private StringBuilder m_strBuffer;

	private int m_iHits;

	private String m_strIndexKey;

	private String m_strDescr;
	
	private String m_strOp;

	private final AbstractSessionInfo m_session;

	public SearchDefineResultHandler(AbstractSessionInfo session)
	{
		m_session = session;
	}

	@Override
	public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) throws SAXException
	{
		// A new buffer at each start tag keeps the text of each element separate, and characters
		// depends on that buffer existing.
		m_strBuffer = new StringBuilder();
	}

	@Override
	public void characters(char[] chars, int iOffset, int iLen) throws SAXException
	{
		m_strBuffer.append(chars, iOffset, iLen);
	}

	@Override
	public void endElement(String strURI, String strLocalName, String strQName) throws SAXException
	{
		if (strLocalName.compareTo(ELEMENT_INDEX) == 0)
		{
			m_strIndexKey = m_strBuffer.toString();
		}
		else if (strLocalName.compareTo(ELEMENT_VALUE) == 0)
		{
			m_strDescr = m_strBuffer.toString();
		}
		else if (strLocalName.compareTo(ELEMENT_HITS) == 0)
		{
			// hits and totalhits must hold plain integers, or parseInt throws
			// NumberFormatException.
			m_iHits = Integer.parseInt(m_strBuffer.toString());
		}
		else if (strLocalName.compareTo(ELEMENT_TOTALHITS) == 0)
		{
			final int iHits = Integer.parseInt(m_strBuffer.toString());
			m_SearchDefineResult.setTotalHits(iHits);
		}
		else if (strLocalName.compareTo(ELEMENT_OP) == 0)
		{
			m_strOp = m_strBuffer.toString();
		}
		else if (strLocalName.compareTo(ELEMENT_ELEMENT) == 0)
		{
			// The fields are not cleared between elements, so each element takes the last key,
			// val, hits and op seen. Exclusion is true only when op equals AND NOT ignoring case:
			// "and not" gives true and "AND" gives false.
			final boolean bExclude = OP_NOT.compareToIgnoreCase(m_strOp) == 0;

			m_SearchDefineResult.addQueryElement(
					new QueryElement(getIndexByKey(m_strIndexKey), m_strDescr, m_iHits, bExclude));
		}
	}

	public SearchDefineResult getSearchResult()
	{
		return m_SearchDefineResult;
	}

	private ClientIndexInfo getIndexByKey(String strKey)
	{
		// A key unknown to the session gets a new ClientIndexInfo built from the key itself, so
		// the element can still be displayed.
		ClientIndexInfo id = m_session.getIndex(strKey);
		if (id == null)
		{
			// create a mock index for display
			id = new ClientIndexInfo(strKey, strKey, true, true);
		}
		return id;
	}
}

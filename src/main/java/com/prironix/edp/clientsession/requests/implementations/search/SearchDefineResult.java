/*
 * Holds the query elements that a search reports back, in the order they arrived, together with
 * the total hit count.
 */
package com.prironix.edp.clientsession.requests.implementations.search;

import com.prironix.edp.commons.search.QueryElement;

import java.util.List;
import java.util.Vector;

public class SearchDefineResult
{

	private List<QueryElement> m_QueryElements;

	/**
	 * Stays 0 when the response has no totalhits element.
	 */
	private int m_iTotalHits = 0;

	public SearchDefineResult()
	{
		m_QueryElements = new Vector<QueryElement>();
	}

	public void addQueryElement(QueryElement ele)
	{
		m_QueryElements.add(ele);
	}

	public void setTotalHits(int iTotalHits)
	{
		m_iTotalHits = iTotalHits;
	}

	public List<QueryElement> getQueryElements()
	{
		return m_QueryElements;
	}

	public int getTotalHits()
	{
		return m_iTotalHits;
	}
}

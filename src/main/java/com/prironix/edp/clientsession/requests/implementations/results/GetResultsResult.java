/*
 * Holds one page of QueryResult rows in the order they arrived, plus the total hit count from the
 * server.
 */
package com.prironix.edp.clientsession.requests.implementations.results;

import java.util.List;
import java.util.Vector;

public class GetResultsResult
{
	private final List<QueryResult> m_QueryResults;
	private int m_iTotalHits;

	public GetResultsResult()
	{
		// -1 stays when the response has no totalhits element.
		m_iTotalHits = -1;
		m_QueryResults = new Vector<QueryResult>();
	}

	public void addResult(QueryResult result)
	{
		m_QueryResults.add(result);
	}

	public List<QueryResult> getResults()
	{
		return m_QueryResults;
	}

	public void setTotalHits(int iHits)
	{
		m_iTotalHits = iHits;
	}

	public int getTotalHits()
	{
		return m_iTotalHits;
	}
}

/*
 * Parses a results response into a GetResultsResult, where each r element becomes one QueryResult
 * and a totalhits element sets the hit count. startElement reads the attributes of r into fields
 * and opens a new text buffer for every element. characters fills that buffer, and endElement
 * reads it for sortValue, infoValue and totalhits. When r closes, endElement builds the row from
 * the current field values. The result object is created lazily, so getResults returns null when
 * the response held neither r nor totalhits.
 */
package com.prironix.edp.clientsession.requests.implementations.results;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetResultsHandler extends DefaultHandler
{
	private GetResultsResult m_result = null;

	private static final String ELEMENT_RESULT = "r"; 
	private static final String ELEMENT_SORTEDVALUE = "sortValue";
	private static final String ELEMENT_INFOVALUE = "infoValue";
	private static final String ELEMENT_TOTALHITS = "totalhits";

	private static final String ATTRIB_NO = "no"; 
	private static final String ATTRIB_DOCTYPE = "doctype";
	private static final String ATTRIB_DOCNUMBER = "docnumber";
	private static final String ATTRIB_MEDIUMID = "mediumID";
	private static final String ATTRIB_LOCKSTATE = "lockState";

	private StringBuilder m_Buffer;
	private String m_strDocType;
	private String m_strDocNum;
	private String m_strSortedValue;
	private String m_strInfoValue;
	private String m_strMediumID;
	private LockResultState m_LockResultState;
	private int m_iNo;

	public GetResultsHandler()
	{
		m_Buffer = new StringBuilder();
	}

	public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) throws SAXException
	{
		// Every element gets its own buffer, so endElement sees only the text written since the
		// last start tag.
		m_Buffer = new StringBuilder();

		if (ELEMENT_RESULT.compareTo(strLocalName) == 0)
		{
			// Created on the first r. The no attribute read next must be a decimal integer, or
			// parseInt throws NumberFormatException and the parse ends.
			if (m_result == null)
				m_result = new GetResultsResult();

			// read attribs
			m_iNo = Integer.parseInt(attributes.getValue(ATTRIB_NO));
			// Cleared for each r, so a row without sortValue or infoValue children gets null
			// rather than the values of the previous row.
			m_strSortedValue = null;
			m_strInfoValue = null;
			m_strDocType = attributes.getValue(ATTRIB_DOCTYPE);
			m_strDocNum = attributes.getValue(ATTRIB_DOCNUMBER);
			m_strMediumID = attributes.getValue(ATTRIB_MEDIUMID);
			String strLockResultState = attributes.getValue(ATTRIB_LOCKSTATE);
			if (strLockResultState == null)
				m_LockResultState = LockResultState.NONE;
			else
			{
				try
				{
					// Matches the attribute against the enum names ignoring case: "self" gives
					// SELF, "Other" gives OTHER, and an unknown value such as "x" falls to NONE
					// through the catch.
					m_LockResultState = LockResultState.valueOf(strLockResultState.toUpperCase());
				}
				catch (IllegalArgumentException ex)
				{
					m_LockResultState = LockResultState.NONE;
				}
			}
		}
	}

	public void characters(char[] cData, int iOffset, int iLength) throws SAXException
	{
		if (m_Buffer != null)
			m_Buffer.append(cData, iOffset, iLength);
	}

	public void endElement(String strURI, String strLocalName, String strQName) throws SAXException
	{
		if (strLocalName.equals(ELEMENT_RESULT))
		{
			QueryResult res = new QueryResult(m_strDocType, m_strDocNum, m_strSortedValue, m_strInfoValue, m_strMediumID,
					m_iNo, m_LockResultState);
			m_result.addResult(res);
		}
		else if (strLocalName.equals(ELEMENT_SORTEDVALUE))
		{
			if (m_Buffer != null)
			{
				m_strSortedValue = m_Buffer.toString();
				// With the buffer null, characters ignores text until the next start tag opens a
				// new buffer.
				m_Buffer = null;
			}
		}
		else if (strLocalName.equals(ELEMENT_INFOVALUE))
		{
			if (m_Buffer != null)
			{
				m_strInfoValue = m_Buffer.toString();
				m_Buffer = null;
			}
		}
		else if (strLocalName.compareTo(ELEMENT_TOTALHITS) == 0)
		{
			if (m_result == null)
				m_result = new GetResultsResult();

			// The text must be a plain integer such as "42". Whitespace around it or an empty
			// element makes parseInt throw.
			int iHits = Integer.parseInt(m_Buffer.toString());
			m_result.setTotalHits(iHits);
		}
	}

	public GetResultsResult getResults()
	{
		return m_result;
	}
}

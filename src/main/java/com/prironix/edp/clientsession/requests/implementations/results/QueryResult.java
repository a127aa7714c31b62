/*
 * Value object for one result row, built by GetResultsHandler from an r element and its sortValue
 * and infoValue children, and shared as IDocInfo.
 */
package com.prironix.edp.clientsession.requests.implementations.results;

import com.prironix.edp.commons.edd.document.model.IDocInfo;

public class QueryResult implements IDocInfo
{
	private final String m_strDocType;
	private final String m_strDocNum;
	private final String m_strSortedValue;
	private final String m_strInfoValue;
	private final String m_strMediumID;
	private final int m_iNumero;
	private final LockResultState m_LockResultState;

	public QueryResult(String strDocType, String strDocNum, String strSortedValue, String strInfoValue, String strMediumID,
			int iNumero, LockResultState lockResultState)
	{
		this.m_strDocType = strDocType;
		this.m_strDocNum = strDocNum;
		this.m_strSortedValue = strSortedValue;
		this.m_strInfoValue = strInfoValue;
		this.m_strMediumID = strMediumID;
		this.m_iNumero = iNumero;
		this.m_LockResultState = lockResultState;
	}

	@Override
	public String getDocType()
	{
		return m_strDocType;
	}

	@Override
	public String getDocNumber()
	{
		return m_strDocNum;
	}

	public String getSortedValue()
	{
		return m_strSortedValue;
	}

	@Override
	public String getTitle()
	{
		// The title for IDocInfo is the infoValue text, which is null when the row had no
		// infoValue element.
		return m_strInfoValue;
	}

	public String getMediumID()
	{
		return m_strMediumID;
	}

	/**
	 * The no attribute of the row's r element.
	 */
	public int getNumero()
	{
		return m_iNumero;
	}

	public LockResultState getLockResultState()
	{
		return m_LockResultState;
	}

	public boolean isEmpty()
	{
		// Always false: a built row never counts as empty.
		return false;
	}

	@Override
	public String toString()
	{
		// Leaves out the lock state and prints null fields as "null", for example
		// (type|number|sort|info|medium|5).
		return "(" + m_strDocType + "|" + m_strDocNum + "|" + m_strSortedValue + "|" + m_strInfoValue + "|" + m_strMediumID
				+ "|" + m_iNumero + ")";
	}
}

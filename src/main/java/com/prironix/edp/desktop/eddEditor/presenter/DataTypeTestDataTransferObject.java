/*
 * Carries the settings of one data type test: a message identifier, a severity index, a type index
 * and a regular expression. The values are fixed in the constructor and exposed only through
 * getters.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

public class DataTypeTestDataTransferObject
{
	private String m_strMessageID;
	private int m_iSeverityIndex;
	private int m_iTypeIndex;
	private String m_strRegex;

	/************************************************************************************
	 * ctor
	 ************************************************************************************/
	public DataTypeTestDataTransferObject(String strMessageID, int iSeverityIndex, int iTypeIndex,
			String strRegex)
	{
		m_strMessageID = strMessageID;
		m_iSeverityIndex = iSeverityIndex;
		m_iTypeIndex = iTypeIndex;
		// The regex is kept as a plain string. It is neither compiled nor checked here, so an
		// invalid pattern passes through unchanged.
		m_strRegex = strRegex;
	}

	public String getMessageID()
	{
		return m_strMessageID;
	}

	public int getSeverityIndex()
	{
		return m_iSeverityIndex;
	}

	public int getTypeIndex()
	{
		return m_iTypeIndex;
	}

	public String getRegex()
	{
		return m_strRegex;
	}

}

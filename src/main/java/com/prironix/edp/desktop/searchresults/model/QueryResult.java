/*
 * Immutable value object for one search result row. It holds a document type and number, a sort
 * value, an info value, a medium id, an integer and a LockResultState. All of them are set once in
 * the constructor and read through getters. No argument is checked, so any field may be null.
 */
package com.prironix.edp.desktop.searchresults.model;

public class QueryResult {

	////////////////////  /// members ////////////////////  ////////////////////
	private final String m_strDocType;
	private final String m_strDocNum;
	private final String m_strSortedValue;
	private final String m_strInfoValue;
	private final String m_strMediumID;
	private final int m_iNumero;
	private final LockResultState m_LockResultState;
	///////////////////  /// Constructor ///////////////////  ///////////////////
	public QueryResult(
			String strDocType,
			String strDocNum,
			String strSortedValue,
			String strInfoValue,
			String strMediumID, 
			int iNumero,
			LockResultState lockResultState) {
		m_strDocType = strDocType;
		m_strDocNum = strDocNum;
		m_strSortedValue = strSortedValue;
		m_strInfoValue = strInfoValue;
		m_strMediumID = strMediumID;
		m_iNumero =  iNumero;
		m_LockResultState = lockResultState;
	}
	/////////////////////  /// Accessors ///////////////////  /////////////////////
	public String getDocType() {
		return m_strDocType;
	}
	public String getDocNum() {
		return m_strDocNum;
	}
	public String getSortedValue() {
		return m_strSortedValue;
	}
	public String getInfoValue() {
		return m_strInfoValue;
	}
	public String getMediumID() {
		return m_strMediumID;
	}
	public int getNumero() {
		return m_iNumero;
	}
	public LockResultState getLockResultState() {
		return m_LockResultState;
	}
	/**
	 * Returns a constant false, so every QueryResult reports itself as non-empty.
	 */
	public boolean isEmpty() {
		return false;
	}

	////////////////////  /// toString ///////////////////  ///////////////////
	public String toString() {
		// Joins the first six fields with pipes inside parentheses and leaves out the lock state.
		// For example, type D, number 12, sort a, info b, medium m and numero 3 give
		// (D|12|a|b|m|3). A null field prints as null.
		StringBuilder sb = new StringBuilder();
		sb.append("(")
		  .append(m_strDocType)
		  .append("|")
		  .append(m_strDocNum)
		  .append("|")
		  .append(m_strSortedValue)
		  .append("|")
		  .append(m_strInfoValue)
		  .append("|")
		  .append(m_strMediumID)
		  .append("|")
		  .append(m_iNumero)
		  .append(")");

		return sb.toString();
	}
}

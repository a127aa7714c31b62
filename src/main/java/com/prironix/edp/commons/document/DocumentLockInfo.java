package com.prironix.edp.commons.document;

/**
 * Provides information about document lock.
 */
public class DocumentLockInfo
{
	/**
	 * The constructor always assigns every field, so these initial values are never visible on a
	 * constructed object.
	 */
	String m_strSessionId = null;
	String m_strDocType = null;
	String m_strDocNumber = null;
	long m_lDid = -1L;
	
	/**
	 * Constructor
	 * 
	 * @param strSessionId The ID of the session.
	 * @param strDocType The document type.
	 * @param strDocNumber The document number.
	 * @param lDid The DID of the document.
	 */
	public DocumentLockInfo(String strSessionId, String strDocType, String strDocNumber, long lDid)
	{
		// Values are stored as given with no null or range check; the DID stays whatever the
		// caller passed.
		m_strSessionId = strSessionId;
		m_strDocType = strDocType;
		m_strDocNumber = strDocNumber;
		m_lDid = lDid;
	}
	
	/**
	 * Returns the ID of the session that locked the document.
	 * @return The ID of the session.
	 */
	public String getSessionId()
	{
		return m_strSessionId;
	}
	
	/**
	 * Returns the document type of the document.
	 * @return The document type.
	 */
	public String getDocType()
	{
		return m_strDocType;
	}
	
	/**
	 * Returns the document number of the document.
	 * @return The document number.
	 */
	public String getDocNumber()
	{
		return m_strDocNumber;
	}
	
	/**
	 * Returns the DID of the document.
	 * @return The DID.
	 */
	public long getDid()
	{
		return m_lDid;
	}
}

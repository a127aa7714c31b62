/*
 * Checked exception for a failed document restore, carrying the failure, the document type and
 * number, and the version being restored.
 */
package com.prironix.aps.desktop.views.versionsview;

import com.prironix.edp.commons.edd.document.model.DTDN;

public class RestoreDocumentException extends Exception{

	private static final long serialVersionUID = 2312766895024833678L;

	private final Exception m_underlyingException;

	private final DTDN m_dtdn;
	
	private final int m_iVersion;

	public RestoreDocumentException(Exception e, DTDN dtdn, int iVersion) {
		// No cause is passed to super, so getCause returns null and the failure is reachable only
		// through getCausingException.
		super();
		m_underlyingException = e;
		m_dtdn = dtdn;
		m_iVersion = iVersion;
	}

	public Exception getCausingException()
	{
		return m_underlyingException;
	}

	public DTDN getDocTypeAndNumber()
	{
		return m_dtdn;
	}
	
	public int getVersion()
	{
		return m_iVersion;
	}
}

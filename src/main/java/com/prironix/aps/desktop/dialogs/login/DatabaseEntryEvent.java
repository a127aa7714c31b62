/*
 * A model change event that carries a type string, the affected database URI and an optional
 * certificate exception. The tree node and the widget dispatch on getType and getDatabaseURI. Both
 * constructors are protected, so the class can only be created from its package or a subclass.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.edp.commons.common.ModelChangeEvent;

import java.net.URI;
import java.security.cert.CertificateException;

public class DatabaseEntryEvent extends ModelChangeEvent
{
	private final String m_strType;
	private final URI m_DatabaseURI;	
	private final CertificateException m_CertificateException;
	
	protected DatabaseEntryEvent(final String strType, final URI databaseURI)
	{
		this(strType, databaseURI, null);
	}
	
	protected DatabaseEntryEvent(final String strType, final URI databaseURI, final CertificateException certificateException)
	{
		m_strType = strType;
		m_DatabaseURI = databaseURI;
		m_CertificateException = certificateException;
	}
	
	public String getType()
	{
		return m_strType;
	}
	
	public URI getDatabaseURI()
	{
		return m_DatabaseURI;
	}

	public CertificateException getCertificateException()
	{
		return m_CertificateException;
	}
}

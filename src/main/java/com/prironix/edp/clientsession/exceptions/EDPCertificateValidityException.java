/*
 * Exception for a single certificate that fails a validity check, carrying that certificate and
 * the underlying cause so callers can report which certificate was rejected.
 */
package com.prironix.edp.clientsession.exceptions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class EDPCertificateValidityException extends CertificateException
{
	private static final long serialVersionUID = 1655701326902500444L;

	private final X509Certificate m_causingCertificate;
	
	public EDPCertificateValidityException(final X509Certificate causingCert, final Throwable cause)
	{
		super(cause);
		this.m_causingCertificate = causingCert;
	}

	public X509Certificate getCausingCert()
	{
		return this.m_causingCertificate;
	}

}

/*
 * Exception for a certificate chain that fails a trust check; it keeps the whole chain and the
 * underlying cause, and treats the chain's first element as the certificate that caused the
 * failure.
 */
package com.prironix.edp.clientsession.exceptions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class EDPCertificateTrustException extends CertificateException
{		
	private static final long serialVersionUID = 699273639446278149L;
	
	private final X509Certificate[] m_CausingCertChain;
		
	public EDPCertificateTrustException(final X509Certificate[] causingCertChain, final Throwable cause)
	{
		super(cause);
		this.m_CausingCertChain = causingCertChain;
	}

	public X509Certificate[] getCausingCertChain()
	{
		return m_CausingCertChain;
	}
	
	/**
	 * Returns element 0 of the stored chain, so it needs a non-null, non-empty chain.
	 */
	public X509Certificate getCausingCertificate()
	{
		return m_CausingCertChain[0];
	}

}

/*
 * Wraps an SSLHandshakeException as a CertificateException, keeping it as the cause.
 */
package com.prironix.edp.clientsession.exceptions;

import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;

public class EDPSSLHandshakeException extends CertificateException
{
	private static final long serialVersionUID = 4815971720164117552L;

	public EDPSSLHandshakeException(final SSLHandshakeException sslHandshakeException)
	{
		super(sslHandshakeException);
	}

}

/*
 * Wraps an SSLPeerUnverifiedException as a CertificateException so it can travel through
 * certificate-error handling with the original as cause.
 */
package com.prironix.edp.clientsession.exceptions;

import java.security.cert.CertificateException;

import javax.net.ssl.SSLPeerUnverifiedException;

public class EDPSSLPeerUnverifiedException extends CertificateException
{
	private static final long serialVersionUID = -7009073028879387309L;

	public EDPSSLPeerUnverifiedException(
			final SSLPeerUnverifiedException sslPeerUnverifiedException)
	{
		super(sslPeerUnverifiedException);
	}

}

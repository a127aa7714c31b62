/*
 * Callback that receives a certificate failure, the requested URI and a final-attempt flag, and
 * returns a boolean.
 */
package com.prironix.edp.commons.entityidentifier.model;

import java.security.cert.CertificateException;

public interface ICertificateExceptionCallback
{
	public boolean handleCertificateException(CertificateException certificateException, String strGetURI, boolean bFinalTry) throws Exception;
}

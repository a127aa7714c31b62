/*
 * Declares a provider of TLS trust managers that also accepts extra trusted certificates and can
 * permit expired ones.
 */
package com.prironix.edp.commons.edd.session;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;

public interface ITrustManagerProvider {
	/**
	 * Building the trust managers may fail with a CertificateException.
	 */
	public TrustManager[] getTrustManagers() throws CertificateException;
    public void           addTrustedCert(final X509Certificate CERT, final boolean SAVE) throws Exception;
    public X509Certificate getLastUsedCertificate();
    public void           setAllowExpiredCertificates(final boolean ALLOW);
    public void 		  resetTrustManagers();
}

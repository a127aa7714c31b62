package com.prironix.edp.clientsession.exceptions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * This exception is used to communicate an untrusted certificate chain to a {@link EDPCertificateVerificationHandler}.
 * It immediately gives access to the lower part of the certificate chain that cause this exception.
 */
public class EDPCertificateException extends CertificateException
{
    /** generated serial version UID */
    private static final long serialVersionUID = 699273639446278149L;
    /**
     * The array is stored as passed, not copied, so later changes by the caller show through
     * getCausingCertChain().
     */
    private final X509Certificate[] m_CausingCertChain;
    
    /**
     * Creates an exception from a certificate chain that was determined as untrusted.
     * @param _CausingCertChain an untrusted certificate chain
     */
    public EDPCertificateException(X509Certificate[] _CausingCertChain)
    {
        m_CausingCertChain = _CausingCertChain;
    }
    
    /**
     * @return the untrusted certificate chain that issued this exception.
     */
    public X509Certificate[] getCausingCertChain()
    {
        return m_CausingCertChain;
    }
    
    /**
     * A certificate chain (usually from the server) always has a lowest entry, that is the target certificate.
     * This certificate can be accessed by this method.
     *
     * @return the last certificate in the chain that was determined as untrusted.
     */
    public X509Certificate getCausingCertificate()
    {
        // Index 0 is taken as the target certificate. An empty chain throws
        // ArrayIndexOutOfBoundsException and a null chain throws NullPointerException.
        return m_CausingCertChain[0];
    }
}

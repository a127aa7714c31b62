package com.prironix.edp.desktop.docVersions;

import com.prironix.edp.commons.edd.document.model.DTDN;

/**
 * Carries the failed restore's document and version, so handlers can report which restore failed.
 */
public class RestoreDocumentException extends Exception {
    private static final long  serialVersionUID = 2312766895024833678L;

    private final Exception    m_underlyingException;
    private final DTDN         m_dtdn;
    private final int          m_iVersion;

    /**
     * Creates a new exception.
     *
     * @param cause
     *            Exception that has caused
     * @param dtdn
     *            DocType and DocNumber of doc we want to restore
     * @param iVersion
     *            version that should be restored
     */
    public RestoreDocumentException(final Exception cause, final DTDN dtdn, final int iVersion) {
        // No message and no cause are passed up, so getCause and getMessage return null. The
        // original exception is reachable only through getCausingException.
        super();
        m_underlyingException = cause;
        m_dtdn = dtdn;
        m_iVersion = iVersion;
    }

    /**
     * The cause for this Exception.
     *
     * @return the Exception.
     */
    public Exception getCausingException() {
        return m_underlyingException;
    }

    public DTDN getDocTypeAndNumber() {
        return m_dtdn;
    }

    public int getVersion() {
        return m_iVersion;
    }

}

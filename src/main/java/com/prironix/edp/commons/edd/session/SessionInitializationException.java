/*
 * Unchecked exception thrown when session setup fails, such as AbstractSessionInfo failing to
 * resolve the local host.
 */
package com.prironix.edp.commons.edd.session;

public class SessionInitializationException extends RuntimeException {

    private static final long serialVersionUID = 6476149050504461107L;

    public SessionInitializationException(String strMessage, Exception causingException) {
        super(strMessage, causingException);
    }
}

/*
 * Unchecked exception carrying a message and the underlying cause when session setup fails.
 */
package com.prironix.edp.clientsession.session;

public class SessionInitializationException extends RuntimeException {

  private static final long serialVersionUID = 6476149050504461107L;

  /**
   * The cause is typed as Exception, so an Error cannot be passed in.
   */
  public SessionInitializationException(final String message, final Exception cause) {
    super(message, cause);
  }

}

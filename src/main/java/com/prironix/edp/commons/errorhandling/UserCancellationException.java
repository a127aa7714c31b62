package com.prironix.edp.commons.errorhandling;

/**
 * An exception thrown if the user decides to cancel an operation.
 */
public class UserCancellationException extends Exception {
  private static final long serialVersionUID = -6863078282783934212L;

  /**
   * The message is fixed, and callers cannot pass their own text or a cause.
   */
  public UserCancellationException() {
    super("User cancelled gathering of documents!");
  }
}

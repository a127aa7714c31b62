/*
 * Unchecked counterpart of EDPException: abstract, with protected constructors that pass message
 * and cause to RuntimeException, so callers need not declare it.
 */
package com.prironix.edp.commons.errorhandling;

public abstract class EDPRuntimeException extends java.lang.RuntimeException {

  private static final long serialVersionUID = -222078698838651146L;

  protected EDPRuntimeException(String strMessage) {
    super(strMessage);
  }

  protected EDPRuntimeException(String strMessage, Throwable cause) {
    super(strMessage, cause);
  }

  protected EDPRuntimeException(Throwable cause) {
    super(cause);
  }

}

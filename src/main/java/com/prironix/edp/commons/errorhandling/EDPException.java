/*
 * Abstract checked base exception whose protected constructors pass a message and/or cause to
 * Exception, so only subclasses can create instances.
 */
package com.prironix.edp.commons.errorhandling;

public abstract class EDPException extends java.lang.Exception {

  private static final long serialVersionUID = -374851149184352113L;

  protected EDPException(String strMessage) {
    super(strMessage);
  }

  protected EDPException(String strMessage, Throwable cause) {
    super(strMessage, cause);
  }

  protected EDPException(Throwable cause) {
    super(cause);
  }

}

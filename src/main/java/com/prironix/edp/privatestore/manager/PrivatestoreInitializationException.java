package com.prironix.edp.privatestore.manager;

/**
 * This exception is thrown, if initialization of privatestore is not
 * successful.
 */
public class PrivatestoreInitializationException extends RuntimeException {

  private static final long serialVersionUID = -309649503277675728L;

  public PrivatestoreInitializationException() {
    super();
  }

  /**
   * Both this and the Throwable overload keep the cause; an Exception argument picks this one. The
   * type is unchecked so it can leave the interface getters.
   */
  public PrivatestoreInitializationException(Exception e) {
    super(e);
  }

  public PrivatestoreInitializationException(Throwable t) {
    super(t);
  }

  public PrivatestoreInitializationException(String strMessage) {
    super(strMessage);
  }
}

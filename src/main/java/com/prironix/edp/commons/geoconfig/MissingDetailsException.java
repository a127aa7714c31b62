package com.prironix.edp.commons.geoconfig;

/**
 * Checked exception whose message names the missing detail; it keeps no cause.
 */
public class MissingDetailsException extends Exception {

  private static final long serialVersionUID = -5154353032314135312L;

  /**
   * MissingDetailsException
   *
   * @param strMSG to transfer information about missing detail
   */
  public MissingDetailsException(String strMSG) {
    super(strMSG);
  }
}

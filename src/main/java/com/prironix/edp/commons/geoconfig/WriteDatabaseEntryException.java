package com.prironix.edp.commons.geoconfig;

/**
 * WriteDatabaseEntryException: An exception transfered after encountering an error writing an entry to a database
 */
public class WriteDatabaseEntryException extends Exception {

  private static final long serialVersionUID = 3669878696611413132L;

  /**
   * WriteDatabaseEntryException
   *
   * @param strMSG for information
   * @param t is the original exception cause
   */
  public WriteDatabaseEntryException(String strMSG, Throwable t) {
    // Keeps the original failure as the cause so its stack trace survives.
    super(strMSG, t);
  }

}

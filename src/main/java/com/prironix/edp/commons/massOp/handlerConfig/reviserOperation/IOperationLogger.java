package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import org.apache.logging.log4j.Logger;

/**
 * Logger interface used by operations to report messages
 */
public interface IOperationLogger
{
  /**
   * <p>logInfo.</p>
   *
   * @param strMsg a {@link java.lang.String} object.
   * @param log a {@link org.apache.logging.log4j.Logger} object.
   */
  void logInfo(String strMsg, Logger log);
  /**
   * <p>logWarning.</p>
   *
   * @param strMsg a {@link java.lang.String} object.
   * @param log a {@link org.apache.logging.log4j.Logger} object.
   */
  void logWarning(String strMsg, Logger log);
  /**
   * <p>logError.</p>
   *
   * @param strMsg a {@link java.lang.String} object.
   * @param log a {@link org.apache.logging.log4j.Logger} object.
   */
  void logError(String strMsg, Logger log);
}

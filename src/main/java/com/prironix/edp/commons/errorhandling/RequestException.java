/*
 * Checked exception for request failures that can carry an error code string beside its message;
 * every constructor leaves that code null until setEwsErrorCode is called.
 */
package com.prironix.edp.commons.errorhandling;

public class RequestException extends java.lang.Exception {
  private static final long serialVersionUID = 8912194859037850998L;

  private String m_strEwsErrorCode = null;

  public RequestException() {
  }

  public RequestException(String strErrorMessage) {
    super(strErrorMessage);
  }

  public RequestException(String strErrorMessage, Throwable cause) {
    super(strErrorMessage, cause);
  }

  public RequestException(Throwable cause) {
    super(cause);
  }

  public String getEwsErrorCode() {
    return m_strEwsErrorCode;
  }

  /**
   * Accepts any string, including null; nothing checks it against the IEwsErrorCode constants.
   */
  public void setEwsErrorCode(String strEwsErrorCode) {
    m_strEwsErrorCode = strEwsErrorCode;
  }
}

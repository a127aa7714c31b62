/*
 * Checked exception carrying a message and, through the second constructor, a cause; it adds
 * nothing beyond Exception.
 */
package com.prironix.edp.commons.entityidentifier.exceptions;

public class UpdateIdentifierBusinessException extends Exception
{
  private static final long serialVersionUID = -8708030755149338027L;

  public UpdateIdentifierBusinessException(final String strExcetipon)
  {
    super(strExcetipon);
  }

  public UpdateIdentifierBusinessException(final String strMessage, final Throwable t)
  {
    super(strMessage, t);
  }
}

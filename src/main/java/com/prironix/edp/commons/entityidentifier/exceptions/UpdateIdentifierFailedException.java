/*
 * Checked exception carrying a message and, through the second constructor, a cause; it adds
 * nothing beyond Exception.
 */
package com.prironix.edp.commons.entityidentifier.exceptions;

public class UpdateIdentifierFailedException extends Exception
{
  private static final long serialVersionUID = 6336945421440290260L;

  public UpdateIdentifierFailedException(final String strExcetipon)
  {
    super(strExcetipon);
  }

  public UpdateIdentifierFailedException(final String strMessage, final Throwable t)
  {
    super(strMessage, t);
  }
}

/*
 * Collects validation messages in one list, where addError skips a message equal ignoring case to
 * one already held, but addErrors appends every entry unchecked. getIconKey and preventsSaving
 * both read that list, ranking ERROR above WARNING above any other severity.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.model.Severity;

import java.util.Vector;

/**
 * Implements <code>IErrorInfo</code>.
 * 
 */
public class ErrorInfo implements IErrorInfo
{

  private Vector<IError> m_ErrorInfos;

  /**
   * Create a new instance of this class.
   */
  public ErrorInfo()
  {
    super();
    m_ErrorInfos = new Vector<IError>();
  }

  @Override
  public void addError( IError error )
  {
    // Linear scan over all held entries; error.getMessage() must be non-null, or equalsIgnoreCase
    // throws.
    for ( IError curError : m_ErrorInfos )
    {
      // add a message only once
      if ( error.getMessage().equalsIgnoreCase( curError.getMessage() ) )
      {
        return;
      }
    }
    m_ErrorInfos.add( error );
  }

  @Override
  public void addErrors( IErrorInfo errInfo )
  {
    this.m_ErrorInfos.addAll( errInfo.getErrors() );
  }

  @Override
  public Vector<IError> getErrors()
  {
    // Returns the live list, so changes made by callers alter this instance.
    return m_ErrorInfos;
  }

  @Override
  public boolean hasErrors()
  {
    return !m_ErrorInfos.isEmpty();
  }

  @Override
  public void clearErrors()
  {
    m_ErrorInfos.clear();
  }

  @Override
  public String getIconKey()
  {
    // Stays null when the list is empty; for example, one WARNING plus one ERROR yields
    // "ErrorIcon", since the ERROR check runs first.
    String imgKey = null;
    if ( this.hasErrors() )
    {
      if ( hasError() )
      {
        imgKey = "ErrorIcon"; //$NON-NLS-1$
      } else if ( hasWarning() )
      {
        imgKey = "WarnIcon"; //$NON-NLS-1$
      } else
      {
        imgKey = "InfoIcon"; //$NON-NLS-1$
      }
    }
    return imgKey;
  }

  /**
   * Determines whether this error info has an Error.
   */
  private boolean hasError()
  {
    for ( int i = 0; i < m_ErrorInfos.size(); i++ )
    {
      if ( m_ErrorInfos.get( i ).getSeverity() == Severity.ERROR )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Determines whether this error info has a Warning.
   */
  private boolean hasWarning()
  {
    for ( int i = 0; i < m_ErrorInfos.size(); i++ )
    {
      if ( m_ErrorInfos.get( i ).getSeverity() == Severity.WARNING )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Only an ERROR entry blocks saving; warnings and other severities never do.
   */
  @Override
  public boolean preventsSaving()
  {
    // consider errors only
    return this.hasError();
  }

}

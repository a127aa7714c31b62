package com.prironix.edp.commons.messages;

/**
 * Interface for the MessageProvider
 *
 */
///////////////////////////////////////////////////////////////////////////////
// Interface for the MessageProvider
///////////////////////////////////////////////////////////////////////////////
public interface IEDPMessageProvider
{
  /**
   * get a message from the default language properties
   */
  //----------------------------------------------------------------------------
  public String getMessage(String key);
  
  /**
   * get a replaced message from the default language
   * properties
   */
  //----------------------------------------------------------------------------
  public String getMessage(String key, Object[] arguments);
  
  /**
   * get a localized message
   */
  //----------------------------------------------------------------------------
  public String getLocalizedMessage(String key);
  
  /**
   * get a replaced localized message
   */
  //----------------------------------------------------------------------------
  public String getLocalizedMessage(String key, Object[] arguments);
}

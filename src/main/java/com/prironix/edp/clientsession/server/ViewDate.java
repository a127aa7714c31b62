/*
 * Immutable pair of an ID and a title, both set in the constructor and returned by getters without
 * checks.
 */
package com.prironix.edp.clientsession.server;

public class ViewDate
{
  private final String m_strID;
  private final String m_strTitle;
  
  public ViewDate(String strID, String strTitle)
  {
    m_strID = strID;
    m_strTitle = strTitle;
  }
  
  public String getID()
  {
    return m_strID;
  }

  public String getTitle()
  {
    return m_strTitle;
  }
  
}

/*
 * Immutable holder pairing an ID string with a display text, both fixed in the constructor and
 * only read afterwards.
 */
package com.prironix.edp.clientsession.server;

public class ContributionDate
{
  private final String m_strID;
  private final String m_strText;
  
  public ContributionDate(String strID, String strText)
  {
    m_strID = strID;
    m_strText = strText;
  }
  
  public String getID()
  {
    return m_strID;
  }

  public String getText()
  {
    return m_strText;
  }
  
}

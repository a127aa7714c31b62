/*
 * Immutable holder for an ID, a hidden flag and a text, all fixed in the constructor; isHidden
 * returns the flag as given and nothing here acts on it.
 */
package com.prironix.edp.clientsession.server;

public class PerspectiveDate
{
  private final String m_strID;
  private final boolean m_bHidden;
  private final String m_strText;
  
  public PerspectiveDate(String strID,boolean bHidden, String strText)
  {
    m_strID = strID;
    m_bHidden = bHidden;
    m_strText = strText;
  }

  public String getID()
  {
    return m_strID;
  }
  
  public boolean isHidden()
  {
	  return m_bHidden;
  }

  public String getText()
  {
    return m_strText;
  }
  
}

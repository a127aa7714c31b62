/*
 * Holds a document's type and number, fixed at construction, plus a title and subtitle that can be
 * set later. DocumentHeaderProvider reads all four to fill its table columns.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

public class DocumentHeader
{
  private String m_strDocType;
  private String m_strDocNumber;
  private String m_strTitle;
  private String m_strSubTitle;
  
  public DocumentHeader(final String strDocType, final String strDocNumber)
  {
    m_strDocType = strDocType;
    m_strDocNumber = strDocNumber;
    // Empty rather than null, so a header whose title was never set yields empty column text.
    m_strTitle = "";
    m_strSubTitle = "";
  }
  
  public String getDocType()
  {
    return m_strDocType;
  }
  
  public String getDocNumber()
  {
    return m_strDocNumber;
  }
  
  public String getTitle()
  {
    return m_strTitle;
  }
  
  public String getSubTitle()
  {
    return m_strSubTitle;
  }
  
  public void setTitle(final String strTitle)
  {
    m_strTitle = strTitle;
  }
  
  public void setSubTitle(final String strSubTitle)
  {
    m_strSubTitle = strSubTitle;
  }
}

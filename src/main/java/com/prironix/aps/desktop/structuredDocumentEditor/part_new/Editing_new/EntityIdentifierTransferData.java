/*
 * Carries one resolved entity-identifier commit: the text to store as node value, the namespace
 * URI and the CURIE, all fixed at construction. Only the label can change, through setLabel. It
 * starts as null, and a null label makes EntityIdentifierESS remove the edp:label attribute.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

public class EntityIdentifierTransferData
{
  private final String m_strNodeValue;
  private final String m_strNamespaceURI;
  private final String m_strCURIE;
  private String m_strLabel;
  
  public EntityIdentifierTransferData(String strNodeValue, String strNamespaceURI, String strCURIE)
  {
    m_strNodeValue = strNodeValue;
    m_strNamespaceURI = strNamespaceURI;
    m_strCURIE = strCURIE;
    m_strLabel = null;
  }
  public String getNodeValue()
  {
    return m_strNodeValue;
  }
  public String getNamespaceURI()
  {
    return m_strNamespaceURI;
  }
  public String getCURIE()
  {
    return m_strCURIE;
  }
  public String getLabel()
  {
    return m_strLabel;
  }
  public void setLabel(String m_strLabel)
  {
    this.m_strLabel = m_strLabel;
  }
  
}

/*
 * Carries the node value, namespace URI and CURIE from an identifier resolution to the node
 * update. These three are fixed at construction, and an optional label starts as null.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

/**
 * <p>Internal transfer data for node, namespace and CURIE.</p>
 */
public class EntityIdentifierTransferData
{
  private final String m_strNodeValue;
  private final String m_strNamespaceURI;
  private final String m_strCURIE;
  /**
   * The only field that can change. While null, the refresh removes the label attribute.
   */
  private String m_strLabel;

  public EntityIdentifierTransferData(String strNodeValue, String strNamespaceURI, String strCURIE)
  {
    super();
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

  public void setLabel(String strLabel)
  {
    m_strLabel = strLabel;
  }
}

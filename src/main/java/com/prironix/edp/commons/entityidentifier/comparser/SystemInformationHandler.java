/*
 * Rebuilds a SystemInformation object from the XML that SystemInformationComposer writes, as a SAX
 * handler layered on IdentifierNamespacesHandler. startElement creates the result on the
 * SystemInformation root and records each function's version attribute, and it passes every other
 * element to the superclass, which collects the namespace data. Text is gathered in m_Content,
 * which is reset on every start and end tag, so endElement sees only the text of the element just
 * closed and parses it as a boolean. When the root closes, the namespace infos gathered by the
 * superclass are attached to the result.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.entityidentifier.model.SystemInformation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemInformationHandler extends IdentifierNamespacesHandler
{
  private SystemInformation     m_SysInfo                             = null;
  private StringBuilder         m_Content;

  /**
   * Versions read from the three function elements; each is null when its attribute is absent.
   */
  private String                m_strCurIdentifierManagementVersion;
  private String                m_strCurIdentifierResolverVersion;
  private String                m_strCurDocumentsProviderVersion;

  /**
   * Never returns null: when no SystemInformation root was parsed, a default-constructed instance
   * is returned and is not stored.
   */
  public SystemInformation getSystemInformation()
  {
    SystemInformation sysInfo = m_SysInfo;
    if (null == sysInfo)
    {
      sysInfo = new SystemInformation();
    }
    return sysInfo;
  }
  
  @Override
  public void startDocument() throws SAXException
  {
    m_SysInfo = null;
    m_Content = new StringBuilder();
  }
  
  @Override
  public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) throws SAXException
  {
    m_Content = new StringBuilder();

    if (strLocalName.equals("SystemInformation"))
    {
      String strVersion = XMLAttributeHandler.getAttributeStringValue(attributes, "version", "1.0");
      m_SysInfo = new SystemInformation(strVersion);
    }
    else if (strLocalName.equals("IdentifierManagement"))
    { 
      m_strCurIdentifierManagementVersion = XMLAttributeHandler.getAttributeStringValue(attributes, "version", null);
    }
    else if (strLocalName.equals("IdentifierResolver"))
    { 
      m_strCurIdentifierResolverVersion = XMLAttributeHandler.getAttributeStringValue(attributes, "version", null);
    }
    else if (strLocalName.equals("DocumentsProvider"))
    { 
      m_strCurDocumentsProviderVersion = XMLAttributeHandler.getAttributeStringValue(attributes, "version", null);
    }
    else
    {
      super.startElement(strURI, strLocalName, strQName, attributes);
    }
  }

  @Override
  public void characters(char[] values, int iStart, int iLength) throws SAXException
  {
    m_Content.append(values, iStart, iLength);
    // Text is also forwarded so the superclass can collect the content of the namespace elements
    // it handles.
    super.characters(values, iStart, iLength);
  }

  @Override
  public void endElement(String strURI, String strLocalName, String strQName) throws SAXException
  {
    if (strLocalName.equals("IdentifierManagement"))
    { 
      // A flag that closes before any root element is dropped. Boolean.valueOf gives true only for
      // a case-insensitive "true", so "TRUE" gives true while "1" or empty text gives false.
      if (null != m_SysInfo)
      {
        boolean bIdentifierManagement = Boolean.valueOf(m_Content.toString());
        m_SysInfo.setIdentifierManagement(bIdentifierManagement);
      }
    }
    else if (strLocalName.equals("IdentifierResolver"))
    { 
      if (null != m_SysInfo)
      {
        boolean bIdentifierResolver = Boolean.valueOf(m_Content.toString());
        m_SysInfo.setIdentifierResolver(bIdentifierResolver);
      }
    }
    else if (strLocalName.equals("DocumentsProvider"))
    { 
      if (null != m_SysInfo)
      {
        boolean bDocumentsProvider = Boolean.valueOf(m_Content.toString());
        m_SysInfo.setDocumentsProvider(bDocumentsProvider);
      }
    }
    else if (strLocalName.equals("SystemInformation"))
    {
      if (null != m_SysInfo)
      {
        m_SysInfo.setNamespaceInfos(getNamespaceInfos());
      }
    }
    else
    {
      super.endElement(strURI, strLocalName, strQName);
    }
    m_Content = new StringBuilder();
  }

}

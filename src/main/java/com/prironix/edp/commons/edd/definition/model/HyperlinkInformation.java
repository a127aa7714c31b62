/*
 * Holds the settings for one hyperlink: a protocol string, a match and substitute string pair, and
 * an XPath expression. The XPath is compiled once during construction and wrapped in a
 * SynchronizedSaxonXPathExpression. None of the four values can change after construction, and
 * they are read only through the getters.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactoryConfigurationException;

public class HyperlinkInformation 
{
  private final String                            m_strProtocol;
  private final String                            m_strGeneratingMatch;
  private final String                            m_strGeneratingSubstitute;
  private final SynchronizedSaxonXPathExpression  m_XPathExpression;

  public HyperlinkInformation(String  strProtocol,
                              String  strGeneratingMatch,
                              String  strGeneratingSubstitute,
                              String  strXPath) throws XPathExpressionException, XPathFactoryConfigurationException
  {
    m_strProtocol = strProtocol;
    m_strGeneratingMatch = strGeneratingMatch;
    m_strGeneratingSubstitute = strGeneratingSubstitute;
    
    // The XPath is compiled eagerly. An invalid expression therefore makes the constructor throw
    // XPathExpressionException instead of failing later when the expression is used. A factory
    // setup problem surfaces as XPathFactoryConfigurationException.
    XPath xpStatement = SaxonUtilsProvider.getUtils().getXPathGenerator();
    m_XPathExpression = new SynchronizedSaxonXPathExpression(xpStatement.compile(strXPath));
  }

  public String getProtocol()
  {
    return m_strProtocol;
  }

  public String getGeneratingMatch()
  {
    return m_strGeneratingMatch;
  }

  public String getGeneratingSubstitute()
  {
    return m_strGeneratingSubstitute;
  }

  public SynchronizedSaxonXPathExpression getXPathExpression()
  {
    return m_XPathExpression;
  }
}

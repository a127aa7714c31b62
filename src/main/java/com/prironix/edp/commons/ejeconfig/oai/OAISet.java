/*
 * Represents a named OAI set whose inclusion rule is an XPath per doc type, with "*" as fallback.
 * Membership is decided by evaluating that XPath on the document node and reading the result as a
 * boolean.
 */
package com.prironix.edp.commons.ejeconfig.oai;

import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;

import java.util.HashMap;
import java.util.Map;

import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OAISet
{
  private static Logger s_logger= LogManager.getLogger(OAISet.class);
  
  private final String m_strName;

  private final Map<String, SynchronizedSaxonXPathExpression> m_Includes;

  public OAISet(final String strName)
  {
    m_strName= strName;
    m_Includes= new HashMap<>();
  }

  public String getName()
  {
    return m_strName;
  }

  public void addInclusion(final String strDocType, final SynchronizedSaxonXPathExpression xpath)
  {
    // Keyed by lower-cased doc type; a second inclusion for the same doc type replaces the first.
    m_Includes.put(strDocType.toLowerCase(), xpath);
  }

  public boolean includes(final String strDoctype, final XdmNode node)
  {
    // Exact doc type first, then the wildcard; with neither present the node is not included.
    SynchronizedSaxonXPathExpression xpath= m_Includes.get(strDoctype.toLowerCase());
    if (xpath == null)
      xpath= m_Includes.get(OAIConfig.DOCTYPE_WILDCARD);
    
    if (xpath != null)
    {
      return matches(node, xpath);
    }
    return false;
  }

  private boolean matches(final XdmNode node, final SynchronizedSaxonXPathExpression xpath)
  {
    try
    {
      // Only a result of "true" in any case counts as included; "1" or "yes" yields false.
      final String strRes= xpath.queryString(node.getUnderlyingNode());

      return Boolean.parseBoolean(strRes);
    }
    catch (Exception e)
    {
      // errors are only logged; the node is treated as not included
      s_logger.error("Error evaluating XPath for: " + node.getUnderlyingNode().getDisplayName(), e);
      return false;
    }
  }
}

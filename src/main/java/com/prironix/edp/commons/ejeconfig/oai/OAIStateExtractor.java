/*
 * Decides a document's external publication state for one doc type. It first asks the action
 * provider whether the document is marked for deletion; if not, it evaluates the configured XPath
 * and maps its text to a state.
 */
package com.prironix.edp.commons.ejeconfig.oai;

import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.document.IEDPDocProActionProvider;

import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OAIStateExtractor
{
  /**
   * These values are compared case-insensitively against the XPath result.
   */
  private static final String STATEVAL_PUBLISHED= "published";  
  private static final String STATEVAL_NOTPUBLISHED= "notpublished";  
  private static final String STATEVAL_DRAFT= "draft";  

  private static Logger s_logger= LogManager.getLogger(OAIStateExtractor.class);

  /**
   * Used by OAIRepository as its lookup key, which it lower-cases.
   */
  private final String m_strDocType;
  private final SynchronizedSaxonXPathExpression m_XPath;
  
  public OAIStateExtractor(final String strDocType, final SynchronizedSaxonXPathExpression xpath)
  {
    m_strDocType= strDocType;
    m_XPath= xpath;
  }
  
  public String getDocType()
  {
    return m_strDocType;
  }
  
  public ExternalDocumentState getExternalDocumentState(final XdmNode node, final IEDPDocProActionProvider prov)
  {
    // Deletion takes precedence over whatever the XPath would return.
    if (isDeleted(node, prov))
    {
      // deleted document are deleted.... no need to test other things
      return ExternalDocumentState.edsDeleted;
    }
    return getExternalDocumentStateCore(node);
  }

  private boolean isDeleted(final XdmNode node, final IEDPDocProActionProvider prov)
  {
    final String strAction;
    try
    {
      // Only an action equal to "delete" in any case counts; null or any other action means not
      // deleted.
      strAction= prov.getDocProAction(node.getUnderlyingNode());
      if (strAction != null)
      {
        if (strAction.equalsIgnoreCase("delete"))
          return true;               
      }
    }
    catch (Exception e)
    {
      // errors are only logged; the document is treated as not deleted
      s_logger.error("Error evaluating XPath for: " + node.getUnderlyingNode().getDisplayName(), e);
    }
    
    return false;
  }

  private ExternalDocumentState getExternalDocumentStateCore(final XdmNode node)
  {
    String strRes= null;
    try
    {
      strRes= m_XPath.queryString(node.getUnderlyingNode());
    }
    catch (Exception e)
    {
      // errors are only logged; the document falls back to draft
      s_logger.error("Error evaluating XPath[" + m_XPath + "] for: " + node.getUnderlyingNode().getDisplayName(), e);
    }
    
    // "Published" gives edsPublished, "NotPublished" gives edsNotPublished, and "" or "pending"
    // gives edsDraft.
    if (strRes != null)
    {
      if (strRes.equalsIgnoreCase(STATEVAL_PUBLISHED))
        return ExternalDocumentState.edsPublished;
      else if (strRes.equalsIgnoreCase(STATEVAL_NOTPUBLISHED))
        return ExternalDocumentState.edsNotPublished;
      else
        return ExternalDocumentState.edsDraft;
    }
    else
    {
      // if we don't know better, we assume, that the document is just
      // in draft
      return ExternalDocumentState.edsDraft;
    }
  }
}

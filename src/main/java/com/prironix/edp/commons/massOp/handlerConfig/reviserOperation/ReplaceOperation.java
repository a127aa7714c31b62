/*
 * Rewrites node values that match the search configuration's find pattern, using its replacement
 * string. execute reads the Saxon document into an EDP document and edits its nodes in place. The
 * nodes are chosen by exact XPath when an exact element is set, otherwise by a tree search driven
 * by the search configuration. The edited EDP document is then written to bytes and parsed back
 * into a new Saxon document, returned with the continue status. The search configuration must be
 * set before execute.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.sys.search.tree.TreeSearcher;
import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentWriter;
import com.prironix.edp.commons.massOp.search.EDPDocumentSearchProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.s9api.XdmNode;

/**
 * Replaces the parts of node values matching the find pattern
 * of the search configuration with its replacement
 */
public class ReplaceOperation extends AbstractOperation 
{
  /**
   * Supplies both the node search criteria and the find pattern and replacement text.
   */
  private SearchConfiguration m_SearchConfiguration;
  /**
   * When non-empty, restricts replacement to nodes whose definition's exact XPath equals this
   * string.
   */
  private String m_strExactElement;
  
  /* (non-Javadoc)
   * @see com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AbstractOperation#
   * execute(com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationContext)
   */
  /** {@inheritDoc} */
  @Override
  public OperationResult execute(final OperationContext operationCtx) throws Exception 
  {

    // The serialized stream is only needed while the EDP reader parses it, so it is closed right
    // after.
    try (final InputStream xdmStream = serializeXdmDocument(operationCtx.getDocument()))
    {
      AbstractEDPDocument doc = new EDPDocumentReader(operationCtx.getEDD())
          .readEDPDocFile(xdmStream, DocumentOrigin.doDatabase);
      if (hasExactElement())
      {
        return executeCore(operationCtx.getEDD(),replaceExactElementValue(doc));
      }
      else
      {
        return executeCore(operationCtx.getEDD(),replaceUndefinedElementValue(doc));
      }
    }
  }
  /**
   * Round-trips the edited EDP document through a byte array, so the result is a freshly built
   * Saxon document.
   */
  private OperationResult executeCore(final EDDModel edd, final AbstractEDPDocument doc) throws Exception
  {
    try (final ByteArrayInputStream contentStream = new ByteArrayInputStream(createDocumentContent(edd,doc)))
    {
      XdmNode docResult = SaxonUtilsProvider.getUtils().buildDoc(contentStream, true);
      return new OperationResult(docResult,OperationStatus.osContinue);
    }
  }
  
  private byte[] createDocumentContent(final EDDModel edd,final AbstractEDPDocument doc) throws Exception
  {
    try (final ByteArrayOutputStream baosDoc = new ByteArrayOutputStream())
    {
      final EDPDocumentWriter writer = new EDPDocumentWriter(edd);
      writer.writeEDPDocFile(doc, baosDoc, true, false);
      return baosDoc.toByteArray(); 
    }
  }
  private AbstractEDPDocument replaceUndefinedElementValue(final AbstractEDPDocument edpDoc) 
  {

    //  Get Searchprovider and TreeSearcher for undefined element search
    EDPDocumentSearchProvider provider = new EDPDocumentSearchProvider(edpDoc);
    // Each search resumes after the previously found node, starting from the provider's first
    // node. The loop ends when findNextNode returns null.
    TreeSearcher<IEDNode> searcher = new TreeSearcher<>();
    Pattern p = getSearchConfiguration().getFindPattern();

    // Now search for nodes corresponding to the value set within the Searchconfig
    for (IEDNode node = searcher.findNextNode(provider, provider.getFirstNode(), getSearchConfiguration()); node != null ;
         node = searcher.findNextNode(provider, node, getSearchConfiguration()))
    {
      String strValue = node.getValue();
      // find() is checked first so that nodes without a match keep their value untouched.
      Matcher m = p.matcher(strValue);
      if (m.find()) 
      {
        // Do update of value
        strValue = m.replaceAll(getSearchConfiguration().getReplace());
        // replaceAll swaps every match in the value and honours group references. For example,
        // pattern "a(\d)" with replacement "b$1" turns "a1 a2" into "b1 b2".
        node.internalSetValue(strValue);
      }
    }
    return edpDoc;
  }
  
  private AbstractEDPDocument replaceExactElementValue(final AbstractEDPDocument edpDoc) throws Exception
  {
    // First find all nodes matching the given exact xpath
    List<IEDNode> exactMatchedNodes = edpDoc.getNodes(new INodeFilter()
    {
      @Override
      public boolean acceptsNode(final IEDNode node)
      {
        // compareTo returning 0 means exact, case-sensitive string equality with the configured
        // exact element.
        if (node.getDefinition().getExactXPath().compareTo(getExactElement())==0)
        {
          return true;
        }
        return false;
      }   
    });
    Pattern p = getSearchConfiguration().getFindPattern();
    // Every node that getNodes accepted is checked, and only those whose value contains a match
    // are changed.
    for (IEDNode curNode : exactMatchedNodes )
    {
      String strValue = curNode.getValue();
      Matcher m = p.matcher(strValue);
      if (m.find()) 
      {
        // Do update of value
        strValue = m.replaceAll(getSearchConfiguration().getReplace());
        curNode.internalSetValue(strValue);
      }
    }
    return edpDoc;
  }
  
  /**
   * <p>Getter for the field <code>searchConfiguration</code>.</p>
   *
   * @return the searchConfiguration
   */
  public SearchConfiguration getSearchConfiguration()
  {
    return m_SearchConfiguration;
  }
  /**
   * <p>Getter for the field <code>exactElement</code>.</p>
   *
   * @return the strExactElement
   */
  public String getExactElement()
  {
    return m_strExactElement;
  }
  /**
   * <p>Setter for the field <code>searchConfiguration</code>.</p>
   *
   * @param searchConfiguration the searchConfiguration to set
   */
  public void setSearchConfiguration(final SearchConfiguration searchConfiguration)
  {
    m_SearchConfiguration = searchConfiguration;
  }
  /**
   * <p>Setter for the field <code>exactElement</code>.</p>
   *
   * @param strExactElement the strExactElement to set
   */
  public void setExactElement(final String strExactElement)
  {
    m_strExactElement = strExactElement;
  }
  /**
   * <p>hasExactElement.</p>
   *
   * @return a boolean.
   */
  public boolean hasExactElement()
  {
    // Null and empty both count as no exact element, which sends execute to the tree search path.
    if ((m_strExactElement != null) && (!m_strExactElement.isEmpty()))
    {
      return true;
    }
    return false;
  }
}

package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.commons.sys.search.FindResult;
import com.prironix.commons.sys.search.ReplaceAllResult;
import com.prironix.commons.sys.search.ReplaceResult;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Static helpers for find and replace in the structured document editor. This class cannot be
 * instantiated.
 */
public final class SDEUtils
{
  private SDEUtils()
  {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Nodes whose namespace prefix resolves to one of these URIs are never replace targets. URIs
   * must match exactly as strings.
   */
  private static final Set<String>  WELLKNOWN_EDP_NAMESPACE_URIS =
      Set.of("http://www.prironix.com/2009/edd-dom"
            ,"http://www.prironix.com/2009/edp"
            ,"http://www.prironix.com/2009/edp-function"
            ,"http://www.prironix.com/2009/edp-meta"
            ,"http://www.prironix.com/2009/edp-tools"
            );


  /**
   * The return value ReplaceResult might contain multiple replacements at one replaced node.
   * The SearchConfiguration might be an ignore case search.
   * @param node The node that should get all search operations.
   * @param config The search configuration with the pattern to find and the replacement.
   * @return The ReplaceResult.
   */
  public static ReplaceResult replaceStringValueOfNode(IEDNode node, SearchConfiguration config)
  {
    int iCount = 0;
    // A null node reports zero replacements and "not replaced".
    if (node == null)
    {
      return new ReplaceResult(iCount, false);
    }
    // A node refused here reports zero replacements with the flag true. replaceAllNodes only looks
    // at the count.
    if (allowsValueReplacement(node))
    {
      // First pass only counts matches, e.g. pattern "a" on "banana" gives 3.
      Matcher m = config.getFindPattern().matcher(node.getValue());
      while (m.find())
      {
        iCount++;
      }
      // Without a match the value is left untouched.
      if (iCount == 0)
      {
        return new ReplaceResult(iCount, false);
      }
      m.reset();
      // The replacement uses Matcher syntax, so "$" and "\" in the replace string act as group
      // references and escapes.
      node.setValue(m.replaceAll(config.getReplace()));
    }
    return new ReplaceResult(iCount, true);
  }


  /**
   * This method will return false, if node is null or its value is not visible or editable or it is a docnum,
   * an attachment, a primary, entity or link entity identifier or has a well known namespace uri.
   *
   * @param node The node that is to be checked.
   * @return true, if the value of node is supposed to be modified, false otherwise.
   */
  public static boolean allowsValueReplacement(IEDNode node)
  {
    if (node != null && node.isVisible() && node.isValueEditable() && !node.isDocnum()
        && !node.isAttachment()
        && !node.isPrimaryIdentifier()
        && !node.isEntityIdentifier()
        && !node.isLinkEntityIdentifier()
        && !isWellknownEDPNamespaceURI(node))
    {
      return true;
    }
    return false;
  }


  /**
   * @param node The node
   * @return true, if the namespace prefix of the node can be resolved to one of
   *         {@link SDEUtils#WELLKNOWN_EDP_NAMESPACE_URIS}
   */
  private static boolean isWellknownEDPNamespaceURI(IEDNode node)
  {
    if (node != null)
    {
      String strNamespacePrefix = node.getNamespacePrefix();
      EDDModel edd =  EDDProvider.getInstance().getEDD();
      String strNamespaceURI = null;
      if (edd != null && strNamespacePrefix != null)
      {
        strNamespaceURI = edd.getDocDefManager().getNamespaceURI(strNamespacePrefix);
      }
      if (strNamespaceURI != null)
      {
        return WELLKNOWN_EDP_NAMESPACE_URIS.contains(strNamespaceURI);
      }
    }
    return false;
  }


  /**
   * Finds the next node matching the search pattern of the configuration.
   * With bReplaceWorkaround the configured scope is replaced by scope 4.
   *
   * @return the found node or null
   */
  public static IEDNode findNextNode(IEDPDocument doc, IEDNode selectedNode, SearchConfiguration config, boolean bReplaceWorkaround)
  {
    if(bReplaceWorkaround)
    {
      return doc.findNextNode(selectedNode, config.getFindPattern(), config.getDirection().searchForward(), config.getDirection().wrapSearch(), 4);
    }
    else
    {
      return doc.findNextNode(selectedNode, config.getFindPattern(), config.getDirection().searchForward(), config.getDirection().wrapSearch(), config.getScope());
    }
  }


  /**
   * Finds the next node, which matches the search criteria, ignoring the configured scope.
   * After that it will verify that found node is modifiable due its value.
   * It traverses the structure until it finds a modifiable node, or until it finds
   * the first found node again. In this case it will return null to indicate that there is no
   * further modifiable node.
   *
   * @return the found node or null if none was found or if we did a complete turn-round.
   */
  public static IEDNode findNextEditableNode(IEDPDocument doc, IEDNode selectedNode, SearchConfiguration config)
  {
    // Skips matches whose value may not be replaced. Stops at null, at selectedNode (returned even
    // if not editable), or after coming back to the first match. All comparisons are by identity.
    IEDNode foundNode = findNextNode(doc, selectedNode, config, true);
    IEDNode firstFoundNode = foundNode;
    while (foundNode != null && foundNode != selectedNode && !allowsValueReplacement(foundNode))
    {
      foundNode = findNextNode(doc, foundNode, config, true);
      if (foundNode == firstFoundNode)
      {
        // complete turn-round without a modifiable node
        return null;
      }
    }
    return foundNode;
  }


  /**
   * Replaces from startNode onward, trying startNode first even if it does not match. Stops at no
   * further match, at a wrap back to startNode, or after iMaxCount changed nodes. iMaxCount counts
   * nodes, not replacements: with 2, two nodes of three matches each give 6 replacements. A value
   * of 0 or less leaves the document untouched.
   */
  public static SDEReplaceAllResult replaceAllNodes(IEDPDocument doc, IEDNode startNode, int iMaxCount, SearchConfiguration config)
  {
    List<IEDNode> replaceNodes = new ArrayList<>();
    int iNodeCount = 0;
    int iReplaceCount = 0;
    IEDNode replaceNode = startNode, selectedNode = startNode;
    FindResult findResult = null;

    if (iMaxCount > 0)
    {
      do
      {
        // At this point we have a start node that is editable,
        // or a start node that should be editable,
        // or a match node that is editable.
        ReplaceResult rr = replaceStringValueOfNode(replaceNode, config);
        if (rr.getReplaceCount() > 0)
        {
          iReplaceCount += rr.getReplaceCount();
          // Only nodes that actually changed count toward iMaxCount and the result list.
          iNodeCount++;
          replaceNodes.add(replaceNode);
        }
        // find next node after possible replacement
        replaceNode = findNextEditableNode(doc, replaceNode, config);
        findResult = createFindResult(replaceNode, selectedNode, config);
      }
      while (findResult == FindResult.MATCH && iMaxCount > iNodeCount && selectedNode != replaceNode);
      return new SDEReplaceAllResult(iReplaceCount, iNodeCount, replaceNodes);
    }
    return new SDEReplaceAllResult(0, 0, Collections.emptyList());
  }


  public static FindResult createFindResult(IEDNode foundNode, IEDNode selectedNode, SearchConfiguration config)
  {
    if (foundNode != null)
    {
      // Reaching the selected node again with wrapping on means the search has come full circle.
      // Without wrapping it still counts as a match.
      if (foundNode == selectedNode && config.getDirection().wrapSearch())
      {
        return FindResult.NOMOREMATCHES;
      }
      // go on replacing
      return FindResult.MATCH;
    }
    return FindResult.NOMATCH;
  }


  public static class SDEReplaceAllResult extends ReplaceAllResult
  {
    private final List<IEDNode> m_replacedNodes;

    public SDEReplaceAllResult(int iReplaceCount, int iNodeCount, List<IEDNode> replacedNodes)
    {
      super(iReplaceCount, iNodeCount);
      // unmodifiableList wraps without copying. Later changes to the passed list would show
      // through.
      m_replacedNodes = Collections.unmodifiableList(replacedNodes);
    }

    public List<IEDNode> getReplacedNodes()
    {
      return Collections.unmodifiableList(m_replacedNodes);
    }
  }

}

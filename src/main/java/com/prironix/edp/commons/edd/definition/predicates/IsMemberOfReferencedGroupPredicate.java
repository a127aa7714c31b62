/*
 * Evaluates a path against the context's document and treats the values of the selected nodes as
 * group names, checking membership of the active session in each. In mode ANY, one matching group
 * suffices; in ALL, every group must match. The MustExist flag decides the result when the path
 * selects nothing. Without a document, the result is false.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import java.util.Set;

/**
 * Checks if the user is member of a group referenced by a certain XPath statement.
 */
public class IsMemberOfReferencedGroupPredicate extends AbstractPredicate 
{
  /**
   * Evaluated relative to the context's node and its parent node.
   */
  private final String                                    m_strSimpleXPath;
  /**
   * Defaults to true, so a path that selects no nodes makes test fail unless this is changed.
   */
  private boolean                                         m_bMustExist = true;
  /**
   * Defaults to ALL, which requires membership in every selected group.
   */
  private MatchContentPredicate.MatchNodeContentMode      m_Mode = MatchContentPredicate.MatchNodeContentMode.ALL;

  public IsMemberOfReferencedGroupPredicate(PredicateManager  parentPredManager, 
                                            String            strSimpleXPath)
  {
    super(parentPredManager);

    if (strSimpleXPath == null)
    {
      throw new IllegalArgumentException("XPath must not be -null-!");
    }

    m_strSimpleXPath = strSimpleXPath;
  }

  public String getPath()
  {
    return m_strSimpleXPath;
  }

  public void setMustExist(boolean bMust)
  {
    m_bMustExist = bMust;
  }

  public void setMode(MatchContentPredicate.MatchNodeContentMode mode)
  {
    m_Mode = mode;
  }

  public boolean getMustExist()
  {
    return m_bMustExist;
  }

  public MatchContentPredicate.MatchNodeContentMode getMode()
  {
    return m_Mode;
  }

  @Override
  public boolean test(PredicateContext ctx) 
  {
    IEDPDocument docCtx = ctx.getDocContext();
    IEDNode nodeCtx = ctx.getNodeContext();
    IEDNode parentNodeCtx = ctx.getParentNodeContext();

    // Without a document the path cannot be evaluated, so the result is false whatever MustExist
    // says.
    if (docCtx == null)
    {
      return false;
    }
    Set<IEDNode> nodes = docCtx.evaluatePath(nodeCtx, parentNodeCtx, m_strSimpleXPath, false);
    if (nodes.isEmpty())
    {
      // With MustExist false and no nodes selected, the result is true. With the default of true,
      // it is false.
      return !m_bMustExist;
    }
    return testNodeValues(ctx, nodes);
  }

  private boolean testNodeValues(final PredicateContext ctx,
                                 final Set<IEDNode> nodes)
  {
    if (m_Mode == MatchContentPredicate.MatchNodeContentMode.ANY)
    {
      for (IEDNode curNode : nodes)
      {
        if (testSingleNodeValue(ctx, curNode))
        {
          return true;
        }
      }
      return false;
    }
    if (m_Mode == MatchContentPredicate.MatchNodeContentMode.ALL)
    {
      for (IEDNode curNode : nodes)
      {
        if (!testSingleNodeValue(ctx, curNode))
        {
          return false;
        }
      }
      return true;
    }
    // Any mode other than ANY or ALL, including null, yields false.
    return false;
  }

  private boolean testSingleNodeValue(final PredicateContext ctx,
                                      final IEDNode node)
  {
    String strGroupName = node.getValue();
    // A node without a value counts as a group the session is not a member of. In ALL mode this
    // makes the whole test false; in ANY mode another node can still succeed.
    if (strGroupName == null)
    {
      return false;
    }
    return ctx.getEDPServiceContext().getActiveSession().isMemberOfGroup(strGroupName);
  }
}

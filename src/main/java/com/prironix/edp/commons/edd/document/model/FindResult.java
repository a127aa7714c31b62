package com.prironix.edp.commons.edd.document.model;

/**
 * Holds the node a search found; the constructor does not check it, so it may be null.
 */
public class FindResult
{
  private IEDNode m_FoundNode = null;

  /**
   * Constructor
   * 
   * @param oFoundNode The IEDNode, which was found in the search
   */
  public FindResult( IEDNode oFoundNode )
  {
    m_FoundNode = oFoundNode;
  }

  public IEDNode getFoundNode()
  {
    return m_FoundNode;
  }
}

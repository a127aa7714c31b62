/*
 * Declares a predicate that decides, for one IEDDNode, whether it is accepted.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.edp.commons.edd.document.model.IEDDNode;

public interface IEDDNodeFiler
{
  /**
   * Accepts node or not?
   */
  public boolean acceptsNode(IEDDNode node);
}

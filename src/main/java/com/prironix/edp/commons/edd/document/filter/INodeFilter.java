/*
 * Declares a predicate that decides whether a single IEDNode is accepted.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.edp.commons.edd.document.model.IEDNode;

public interface INodeFilter
{
  public boolean acceptsNode(IEDNode node);
}

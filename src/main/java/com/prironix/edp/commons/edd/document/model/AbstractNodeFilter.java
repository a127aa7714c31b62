/*
 * Base type whose subclasses accept or reject an IEDNode, given an IEDDNode.
 */
package com.prironix.edp.commons.edd.document.model;

public abstract class AbstractNodeFilter
{
  public abstract boolean acceptsNode(IEDDNode definition, IEDNode node);
}

/*
 * Selects nodes contained in the given list, tested with List.contains. The list reference is
 * stored without copying, so later changes to it affect the result.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.List;

public class NodeListFilter implements INodeFilter {

    private final List<IEDNode> m_NodeList;

    public NodeListFilter(List<IEDNode> nodeList) {
	m_NodeList = nodeList;
    }

    @Override
    public boolean acceptsNode(IEDNode node) {
	if (m_NodeList.contains(node)) {
	    return true;
	}
	return false;
    }

}

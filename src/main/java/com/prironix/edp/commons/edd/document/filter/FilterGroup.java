/*
 * Combines several node filters with logical AND: a node passes only if every filter in the list
 * accepts it.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.List;

public class FilterGroup implements INodeFilter {

    private final List<INodeFilter> m_FilterList;

    public FilterGroup(List<INodeFilter> FilterList) {
	m_FilterList = FilterList;
    }

    @Override
    public boolean acceptsNode(IEDNode node) {
	// Filters run in list order and the loop stops at the first rejection. An empty list therefore
	// accepts every node.
	for (INodeFilter filter : m_FilterList) {
	    if (!filter.acceptsNode(node)) {
		return false;
	    }
	}
	return true;
    }

}

/*
 * Selects the node or nodes whose absolute path string exactly equals the given path. The
 * comparison is case-sensitive, and a node whose path is null never matches.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.edp.commons.edd.document.model.IEDNode;

public class NodeAbsolutePathFilter implements INodeFilter {

    private final String m_strNodeAbsolutePath;

    public NodeAbsolutePathFilter(String strNodeAbsolutePath) {
	m_strNodeAbsolutePath = strNodeAbsolutePath;
    }

    @Override
    public boolean acceptsNode(IEDNode node) {
	return m_strNodeAbsolutePath.equals(node.getAbsolutePathAsString());
    }

}

/*
 * Matches nodes whose absolute path matches a reference path step by step. Each step pairs a node
 * with an integer, and both must match: the integer by equals and the node by definition rather
 * than identity. This tells apart nodes in different repetitions of the same element.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepeatableElementsAwareNodePathFilter implements INodeFilter {

    private final List<Pair<IEDNode, Integer>> m_NodeList;

    public RepeatableElementsAwareNodePathFilter(List<Pair<IEDNode, Integer>> nodeList) {
	// The caller's list is copied, so later changes to it do not alter the reference path.
	m_NodeList = new ArrayList<>(nodeList);
    }

    @Override
    public boolean acceptsNode(IEDNode node) {
	List<Pair<IEDNode, Integer>> nodeListToTest = node.getRepeateableElementAwareAbsolutePath();
	// Paths of different length never match, so the loop below may assume equal sizes. Two empty
	// paths match.
	if (nodeListToTest.size() != m_NodeList.size()) {
	    return false;
	}
	Iterator<Pair<IEDNode, Integer>> itReference = m_NodeList.iterator();
	Iterator<Pair<IEDNode, Integer>> itToTest = nodeListToTest.iterator();
	boolean bEqualsPath = true;
	while (bEqualsPath && itReference.hasNext() && itToTest.hasNext()) {
	    Pair<IEDNode, Integer> curRefNode = itReference.next();
	    Pair<IEDNode, Integer> curTestNode = itToTest.next();
	    // Example: reference steps (A,0),(B,1) match test steps (A',0),(B',1) when A' and A share
	    // a definition and B' and B share a definition. A test step (B',2) fails.
	    if (curRefNode.getValue2().equals(curTestNode.getValue2())) {
		bEqualsPath = curRefNode.getValue1().getDefinition().equals(curTestNode.getValue1().getDefinition());
	    } else {
		bEqualsPath = false;
	    }
	}

	return bEqualsPath;
    }

}

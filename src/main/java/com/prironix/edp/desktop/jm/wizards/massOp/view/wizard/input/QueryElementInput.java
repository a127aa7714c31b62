/*
 * Keeps query elements as rows of a tree table and converts between the two. addElement and
 * addElements wrap elements in nodes, getElementNode finds the row for an element, and getInput
 * unwraps the rows back into elements.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.QueryElementNode;

import java.util.List;
import java.util.Vector;

public class QueryElementInput implements ICTWInput {

	private final List<QueryElementNode> m_QueryNodes = new Vector<>();

	public void addListener(ICTWListener listener) {
	}

	@Override
	public List<? extends ICTWNode> getRootNodes() {
		return m_QueryNodes;
	}

	public void removeListener(ICTWListener listener) {
	}


	public void addElement(QueryElement element) {
		m_QueryNodes.add(new QueryElementNode(element));
	}

	public void addElements(List<QueryElement> elements) {
		for (QueryElement element : elements) {
			m_QueryNodes.add(new QueryElementNode(element));
		}
	}

	/**
	 * Matches by reference and returns null if the element was never added.
	 */
	public QueryElementNode getElementNode(QueryElement element) {
		for (QueryElementNode node : m_QueryNodes) {
			if (node.getElement() == element) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Builds a new list in row order, so changing the returned list does not change the rows.
	 */
	public List<QueryElement> getInput() {
		List<QueryElement> elements = new Vector<>();
		for (QueryElementNode node : m_QueryNodes) {
			elements.add(node.getElement());
		}
		return elements;
	}
}

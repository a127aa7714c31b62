package com.prironix.edp.ui.widgets.eddElementChooser;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.document.model.IEDDNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree input holding one EddElementNode per top-level EDD node, each of which wraps its whole
 * subtree.
 */
public class EddElementInput implements ICTWInput
{
	private final List<ICTWListener>  m_listener = new ArrayList<ICTWListener>();
	private final List<EddElementNode> m_input;
	
	/**
	 * @param input
	 */
	public EddElementInput(List<? extends IEDDNode> input) {
		m_input = new ArrayList<EddElementNode>();
		this.setInput(input);
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWInput#addListener(com.prironix.commons.ui.ctw.ICTWListener)
	 */
	@Override
	public void addListener(ICTWListener listener) {
		m_listener.add(listener);
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWInput#getRootNodes()
	 */
	@Override
	public List<? extends ICTWNode> getRootNodes() {
		// Returns the live list rather than a copy, so changes made by callers alter the tree's
		// roots.
		return m_input;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWInput#removeListener(com.prironix.commons.ui.ctw.ICTWListener)
	 */
	@Override
	public void removeListener(ICTWListener listener) {
		m_listener.remove(listener);
	}
	
	private void setInput(List<? extends IEDDNode> input) {
		for(IEDDNode node: input) {
			// Skip document type references
			if (node instanceof DocDefReference)  continue;
			
			// A null parent marks the wrapper as a root, and its constructor builds the full
			// subtree right away.
			m_input.add(new EddElementNode(node, null));
		}		
	}
	
	/**
	 * Determines an ICTWNode for a given EDDNode. 
	 * @param node
	 * @return The ICTWNode to the given EDDNode 
	 */
	public EddElementNode getElementNode(IEDDNode node) {
		// Searches the roots depth-first in list order, and the first match wins; a null node
		// gives null.
		EddElementNode foundNode = null;
		
		if (node != null) {
			or:
			for(EddElementNode eNode: m_input) {
				foundNode = getNodeCore(node, eNode);
				// 1) Did we found a node?
				if (foundNode != null) {
					break or;
				}
			}		
		}
		
		return foundNode;
	}

	/**
	 * Determines an ICTWNode for a given qualified name. 
	 * @param strQName
	 * @return The ICTWNode to the given qualified name 
	 */
	public EddElementNode getElementNode(String strQName) {
		EddElementNode foundNode = null;
		
		// A null or empty name is never searched and gives null.
		if ((strQName != null) && (!strQName.isEmpty())) {
			or:
			for(EddElementNode eNode: m_input) {
				foundNode = getNodeCore(strQName, eNode);
				// 1) Did we found a node?
				if (foundNode != null) {
					break or;
				}
			}		
		}
		
		return foundNode;
	}
	
	/**
	 * @param nodeToCheck
	 * @param curElementNode
	 * @return The EddElementNode for the given IEDDNode
	 */
	private EddElementNode getNodeCore(IEDDNode nodeToCheck, EddElementNode curElementNode) {
		EddElementNode foundNode = null;
		
		// Matches by reference, not equals, so only the very IEDDNode instance that was wrapped is
		// found.
		if (nodeToCheck == curElementNode.getEddNode()) {
			foundNode = curElementNode;
		}
		else {
			if (curElementNode.hasChildren()) {
				List<? extends ICTWNode> children = curElementNode.getChildren();
				or:
				for (ICTWNode curNode: children) {
					// Safe cast because an EddElementNode only ever holds EddElementNode children.
					foundNode = getNodeCore(nodeToCheck, (EddElementNode) curNode);
					// 1) Did we found a node?
					if (foundNode != null) {
						break or;
					}
				}
			}			
		}
		
		return foundNode;
	}

	/**
	 * @param strQName
	 * @param curElementNode
	 * @return The EddElementNode for the given String
	 */
	private EddElementNode getNodeCore(String strQName, EddElementNode curElementNode) {
		EddElementNode foundNode = null;
		
		// Compares QNames with equals; if names repeat, the first one in depth-first pre-order is
		// returned.
		if (strQName.equals(curElementNode.getEddNode().getQName())) {
			foundNode = curElementNode;
		}
		else {
			if (curElementNode.hasChildren()) {
				List<? extends ICTWNode> children = curElementNode.getChildren();
				or:
				for (ICTWNode curNode: children) {
					foundNode = getNodeCore(strQName, (EddElementNode) curNode);
					// 1) Did we found a node?
					if (foundNode != null) {
						break or;
					}
				}
			}			
		}
		
		return foundNode;
	}
}

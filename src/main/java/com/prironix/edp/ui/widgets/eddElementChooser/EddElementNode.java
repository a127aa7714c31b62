/*
 * Wraps one EDD node as a tree-widget node. The constructor builds the whole subtree of wrappers
 * at once, so every wrapper knows its parent and children. Column text comes from the wrapped
 * node's local name and label, keyed by the chooser's column IDs. The text filter matches when
 * either the name or the label contains the pattern, ignoring case. No images or tooltips are
 * supplied.
 */
package com.prironix.edp.ui.widgets.eddElementChooser;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.edd.document.model.IEDDNode;

import java.util.List;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;

public class EddElementNode implements ICTWNode
{
	private final IEDDNode               m_eddNode;
	private final List<EddElementNode> m_children;
	/** The parent. Might be -null- */
	private final EddElementNode      m_parent;

	/**
	 * The recursion wraps every descendant here, once. Children added to the EDD node later are
	 * not picked up by this wrapper. Root wrappers get a null parent.
	 */
	public EddElementNode(IEDDNode node, EddElementNode parent) {
		m_eddNode = node;
		m_parent = parent;
		m_children = new Vector<EddElementNode>();
		List<? extends IEDDNode> children = node.getChildren();
		for(IEDDNode child: children) {
			m_children.add(new EddElementNode(child, this));
		}
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWNode#getChildren()
	 */
	@Override
	public List<? extends ICTWNode> getChildren() {
		return m_children;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWNode#getImage(java.lang.String)
	 */
	@Override
	public Image getImage(String strColumnID) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWNode#getParent()
	 */
	@Override
	public ICTWNode getParent() {
		return m_parent;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWNode#getStringValue(java.lang.String)
	 */
	@Override
	public String getStringValue(String strColumnID) {
		String strValue = null;
		
		// A switch on a String throws NullPointerException for a null column ID. Unknown IDs get a
		// placeholder text instead of null.
		switch(strColumnID) {
			case EddElementChooser.COLUMN_ELEMENT:
				strValue = m_eddNode.getLocalName();
				break;
			case EddElementChooser.COLUMN_DENOTATION:
				strValue = m_eddNode.getLabel();
				break;
			default:
				strValue = "Unexpected Column";
		}		
		return strValue;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWNode#getTooltip(java.lang.String)
	 */
	@Override
	public String getTooltip(String strColumnID) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWNode#matchesFilterDefinition(com.prironix.commons.ui.ctw.ICTWFilterDefinition)
	 */
	@Override
	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		// Both sides are lowercased, so "Name" matches a pattern of "nam". An empty pattern is
		// contained in every string, so it matches all nodes.
		String strFilterPattern = filterDefinition.getTextFilterDescriptor();
		
		// 1) Evaluate the EDDNode
		if ((!m_eddNode.getLocalName().toLowerCase().contains(strFilterPattern.toLowerCase()))
				&& (!m_eddNode.getLabel().toLowerCase().contains(strFilterPattern.toLowerCase()))) {
			// 3) Since neither EddNode.LocalName nor EddNode.Label match, we return false
			return false;
		}
		else {
			// 2) EddNode.LocalName or EddNode.Label matches the filter-definition
			return true;
		}
	}
	
	/**
	 * @return the eddNode
	 */
	public IEDDNode getEddNode() {
		return m_eddNode;
	}

	/* (non-Javadoc)
	 * @see com.prironix.commons.ui.ctw.ICTWNode#hasChildren()
	 */
	@Override
	public boolean hasChildren() {
		// m_children is final and always set in the constructor, so only an empty list makes this
		// false, as for a leaf.
		if ((m_children != null) && (!m_children.isEmpty())) {
			return true;
		}
		else {
			return false;
		}
	}
}

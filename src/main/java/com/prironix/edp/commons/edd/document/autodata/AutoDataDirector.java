package com.prironix.edp.commons.edd.document.autodata;

import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.requests.IAutoDataRequestHandler;
import com.prironix.edp.commons.edd.requests.SimpleXMLNode;

import java.util.List;
import java.util.Vector;

/**
 * Builds auto data nodes for one source node from the answer to its detail query, and replaces the
 * nodes that earlier auto data left behind.
 */
public class AutoDataDirector implements IAutoDataRequestHandler {

    private final IEDNode m_SourceNode;

    public AutoDataDirector(IEDNode sourceNode) {
	m_SourceNode = sourceNode;
    }

    /**
     * This director is passed as the handler, so the answer arrives in
     * requestCompletedSuccessfully.
     */
    public void organizeAutoData() {
	String strQuery = m_SourceNode.getAutoDataDetailQuery();
	m_SourceNode.getDefinition().getEdpService().requestAutoData(strQuery, this);
    }

    @Override
    public void requestCompletedSuccessfully(List<SimpleXMLNode> newAutoDataNodes) {
	// Deletion and creation run inside one mass operation. Old targets are deleted first, so the
	// nodes created below can never be caught by that deletion.
	m_SourceNode.getDocument().startMassOperation();

	deleteLinkedTargetNodes();
	createNewAutoDataNodes(newAutoDataNodes);

	m_SourceNode.getDocument().endMassOperation();
    }

    /**
     * Each returned entry is created under the source node and, when the source node has a parent
     * and is not repeatable, once more under that parent. An empty list creates nothing.
     */
    private void createNewAutoDataNodes(List<SimpleXMLNode> newAutoDataNodes) {
	for (int i = 0; i < newAutoDataNodes.size(); i++) {
	    createSubtree(newAutoDataNodes.get(i), m_SourceNode);
	}
	if (m_SourceNode.getParent() == null || m_SourceNode.getDefinition().getMax() != 1) {
	    return;
	}
	for (int i = 0; i < newAutoDataNodes.size(); i++) {
	    createSubtree(newAutoDataNodes.get(i), m_SourceNode.getParent());
	}
    }

    /**
     * An entry with no matching child definition below the given parent is skipped together with
     * its whole subtree.
     */
    private void createSubtree(SimpleXMLNode subtreeRoot, IEDNode parent) {
	IEDDNode currentDef = parent.getDefinition().getChild(subtreeRoot.getPrefix(), subtreeRoot.getLocalname());
	if (currentDef == null) {
	    return;
	}
	IEDNode createdNode = currentDef.createEDNode(parent, parent.getDocument());
	createdNode.internalSetValue(subtreeRoot.getValue());
	// recursive
	Vector<SimpleXMLNode> children = subtreeRoot.getChildren();
	for (int i = 0; i < children.size(); i++) {
	    createSubtree(children.get(i), createdNode);
	}
    }

    private void deleteLinkedTargetNodes() {
	// use the parent as base if the source node is not repeatable
	IEDNode baseNode = m_SourceNode;
	// A root source node always keeps itself as the base.
	if (m_SourceNode.getParent() != null && m_SourceNode.getDefinition().getMax() == 1) {
	    baseNode = m_SourceNode.getParent();
	}
	// find all descendants of the base node which are linked as targets from this node
	List<IEDNode> linkedTargetNodes = baseNode.internalGetDescendants(new LinkedTargetNodeFilter());
	for (int i = 0; i < linkedTargetNodes.size(); i++) {
	    linkedTargetNodes.get(i).internalDelete();
	}
    }

    /**
     * Matches by identity: a node is accepted when its definition names this source node's
     * definition as its linked source.
     */
    private class LinkedTargetNodeFilter implements INodeFilter {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    boolean bResult = false;
	    if (node.getDefinition().getLinkedSource() == m_SourceNode.getDefinition()) {
		bResult = true;
	    }
	    return bResult;
	}
    }

}

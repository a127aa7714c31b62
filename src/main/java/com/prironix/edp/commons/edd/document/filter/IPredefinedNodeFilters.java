/*
 * Shared, stateless node filters, one per node property, ready to hand to any filter consumer.
 * Each is an anonymous INodeFilter that delegates to a single predicate on IEDNode or a small
 * combination of them. They can be combined with FilterGroup.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.edp.commons.edd.document.model.IEDNode;

public interface IPredefinedNodeFilters {

    public static final INodeFilter ATTACHMENT_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    return node.isAttachment();
	}
    };

    public static final INodeFilter VISIBLE_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    return node.isVisible();
	}
    };

    /**
     * Requires visibility as well as outline use. The only difference from
     * OUTLINE_FILTER_WITHCONTAINER is the false flag passed to isUsedInOutline.
     */
    public static final INodeFilter OUTLINE_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    if (node.isVisible() && node.isUsedInOutline(false)) {
		return true;
	    }
	    return false;
	}
    };

    public static final INodeFilter OUTLINE_FILTER_WITHCONTAINER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    if (node.isVisible() && node.isUsedInOutline(true)) {
		return true;
	    }
	    return false;
	}
    };

    public static final INodeFilter AUTONUMBER_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    return node.isAutonumbered();
	}
    };

    public static final INodeFilter DOCNUM_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    // Nodes below a template reference are excluded even when they are doc-number nodes.
	    if (node.isDocnum() && !node.isTemplateReferenceDescendant()) {
		return true;
	    }
	    return false;
	}
    };

    public static final INodeFilter TITLE_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    return node.isUsedInTitle();
	}
    };

    public static final INodeFilter HAS_VALUE_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    return node.hasValue();
	}
    };

    /**
     * Accepts everything, for callers that need a filter but no restriction.
     */
    public static final INodeFilter ACCEPT_ALL_NODES_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    return true;
	}
    };

    public static final INodeFilter PRIMARY_IDENTIFIER_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    return node.isPrimaryIdentifier();
	}
    };

    public static final INodeFilter COMPOSE_FILTER = new INodeFilter() {
	@Override
	public boolean acceptsNode(IEDNode node) {
	    boolean bAcceptNode;
	    // A template reference whose parent is the document root passes even without a value.
	    // Deeper references and all other nodes need a value.
	    if (node.isTemplateReference()) {
		if (node.getParent().equals(node.getDocument().getRoot())) {
		    // template references directly below the root are always accepted
		    bAcceptNode = true;
		} else {
		    // other template references only if they have a value
		    bAcceptNode = node.hasValue();
		}
	    } else {
		bAcceptNode = node.hasValue();
	    }
	    return bAcceptNode;
	}
    };
}

/*
 * Immutable bundle of the service, document, node and parent node that a predicate's test reads.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

public class PredicateContext {

	private final IEDPService 										m_EDPServiceContext;
	private final IEDPDocument 										m_DocContext;
	private final IEDNode 											m_NodeContext;
	private final IEDNode											m_ParentNodeContext;
	
	/**
	 * No argument is checked; the path-based predicates return false when the document is null.
	 * IsReferencedUserPredicate also needs a service with an active session.
	 */
	public PredicateContext(
			IEDPService edpService,
			IEDPDocument doc, 
			IEDNode node,
			IEDNode parentNode) {
		m_EDPServiceContext = edpService;
		m_DocContext = doc;
		m_NodeContext = node;
		m_ParentNodeContext = parentNode;
	}

	public IEDPService getEDPServiceContext() {
		return m_EDPServiceContext;
	}
	
	public IEDPDocument getDocContext() {
		return m_DocContext;
	}

	public IEDNode getNodeContext() {
		return m_NodeContext;
	}

	public IEDNode getParentNodeContext() {
		return m_ParentNodeContext;
	}

}

/*
 * Decides whether the nodes that a path selects in the current document hold the user ID of the
 * active session. test resolves the path from the context's node and parent node, and turns an
 * empty selection into a result through the must-exist flag. A non-empty selection is checked node
 * by node and combined under the ANY or ALL mode borrowed from MatchContentPredicate. With the
 * defaults (must-exist true, mode ALL), at least one node must be selected and every selected node
 * must name the active user.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.definition.predicates.MatchContentPredicate.MatchNodeContentMode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import java.util.Set;

public class IsReferencedUserPredicate extends AbstractPredicate {

	private final String 											m_strSimpleXPath;
	private boolean 												m_bMustExist = true;
	private MatchContentPredicate.MatchNodeContentMode 				m_Mode = MatchNodeContentMode.ALL;

	public IsReferencedUserPredicate(PredicateManager parentPredManager, 
			String strSimpleXPath)
	{
		super(parentPredManager);
		if (strSimpleXPath == null) throw new IllegalArgumentException("XPath must not be -null-!");
		m_strSimpleXPath = strSimpleXPath;
	}

	public String getPath() {
		return m_strSimpleXPath;
	}

	public void setMustExist(boolean bMust) {
		m_bMustExist = bMust;
	}

	public void setMode(MatchNodeContentMode mode) {
		 m_Mode = mode;
	}

	public boolean getMustExist() {
		return m_bMustExist;
	}

	public MatchNodeContentMode getMode() {
		return m_Mode;
	}

	@Override
	public boolean test(PredicateContext ctx) {
		// Without a document nothing can be resolved, so the result is false whatever the
		// must-exist flag says.
		IEDPDocument docCtx = ctx.getDocContext();
		IEDNode nodeCtx = ctx.getNodeContext();
		IEDNode parentNodeCtx = ctx.getParentNodeContext();
		// Pruefe ob DocContext vorhanden und wenn ja, lade den Node aus dem Pfad:
		if (docCtx == null) return false;
		Set<IEDNode> nodes = docCtx.evaluatePath(nodeCtx, parentNodeCtx, m_strSimpleXPath, false);
		// An empty selection never reaches the user lookup: with must-exist false it yields true,
		// otherwise false.
		if (nodes.isEmpty()) {
			return !m_bMustExist;
		} else {
			// Prüfe ob die gefundenen Nodes den aktiven Benutzer referenzieren:
			return testNodeValues(ctx, nodes);
		}
	}

	private boolean testNodeValues(PredicateContext ctx, Set<IEDNode> nodes) {
		// The selection is never empty here, so ALL cannot succeed on zero nodes.
		if (m_Mode == MatchNodeContentMode.ANY) {
			// Mindestens ein Node muss den aktiven Benutzer referenzieren:
			for (IEDNode curNode: nodes) {
				if (testSingleNodeValue(ctx, curNode)) {
					return true;
				}
			}
			return false;
		} else if (m_Mode == MatchNodeContentMode.ALL) {
			// Jeder Node muss den aktiven Benutzer referenzieren:
			for (IEDNode curNode: nodes) {
				if (!testSingleNodeValue(ctx, curNode)) {
					return false;
				}
			}
			return true;
		} else {
			// Only a null mode reaches this branch, since setMode accepts any value, and it yields
			// false.
			return false;
		}
	}

	private boolean testSingleNodeValue(PredicateContext ctx, IEDNode node) {
		String strUserID = node.getValue();
		// A node without a value never counts as the active user, so in ALL mode one such node
		// fails the whole test.
		if (strUserID == null) {
			return false;
		} else {
			// The comparison ignores case: a node value of ADMIN matches an active user ID of
			// admin. The context must carry a service with an active session for this call to
			// succeed.
			return ctx.getEDPServiceContext().getActiveSession().getUserID().equalsIgnoreCase(strUserID);
		}
	}
	
}

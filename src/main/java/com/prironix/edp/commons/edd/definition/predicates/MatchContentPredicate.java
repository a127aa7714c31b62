/*
 * Tests the text of nodes selected by a path against a regular expression. test resolves the path
 * from the context's node and parent node, and maps an empty selection to the negated must-exist
 * flag. Otherwise it combines the per-node results by the ANY or ALL mode. The nested mode enum is
 * shared with IsReferencedUserPredicate.
 */
package com.prironix.edp.commons.edd.definition.predicates;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchContentPredicate extends AbstractPredicate {

	public static enum MatchNodeContentMode {
		ANY,
		ALL;
		public String serialize() {
			return name();
		}
		/**
		 * Names are compared ignoring case, so any yields ANY, while null or an unrecognised
		 * string such as some yields ALL instead of failing.
		 */
		public static MatchNodeContentMode deserialize(String strVal) {
			if (strVal != null) {
				for (MatchNodeContentMode curMode: values()) {
					if (curMode.name().equalsIgnoreCase(strVal)) {
						return curMode;
					}
				}
			}
			return MatchNodeContentMode.ALL;
		}
	};

	private final String 											m_strSimpleXPath;
	private boolean 												m_bMustExist = true;
	private final Pattern 											m_pMatch;
	/**
	 * True requires the whole node value to match the pattern; false accepts any matching
	 * substring.
	 */
	private boolean 												m_bGlobalMatch = true;
	private MatchNodeContentMode 									m_Mode = MatchNodeContentMode.ALL;

	public MatchContentPredicate(PredicateManager parentPredManager, String strSimpleXPath, 
			Pattern pMatch)
	{
		super(parentPredManager);
		if (strSimpleXPath == null) throw new IllegalArgumentException("XPath must not be -null-!");
		if (pMatch == null) throw new IllegalArgumentException("Match must not be -null-!");
		m_strSimpleXPath = strSimpleXPath;
		m_pMatch = pMatch;
	}

	public Pattern getMatch() {
		return m_pMatch;
	}

	public String getPath() {
		return m_strSimpleXPath;
	}

	public void setMustExist(boolean bMust) {
		m_bMustExist = bMust;
	}

	public void setGlobalMatch(boolean bGlobal) {
		m_bGlobalMatch = bGlobal;
	}

	public void setMode(MatchNodeContentMode mode) {
		 m_Mode = mode;
	}

	public boolean getMustExist() {
		return m_bMustExist;
	}

	public boolean getGlobalMatch() {
		return m_bGlobalMatch;
	}

	public MatchNodeContentMode getMode() {
		return m_Mode;
	}

	@Override
	public boolean test(PredicateContext ctx) {
		// A missing document makes the result false before the must-exist flag is consulted.
		IEDPDocument docCtx = ctx.getDocContext();
		IEDNode nodeCtx = ctx.getNodeContext();
		IEDNode parentNodeCtx = ctx.getParentNodeContext();
		// Pruefe ob DocContext vorhanden und wenn ja, lade den Node aus dem Pfad:
		if (docCtx == null) return false;
		Set<IEDNode> nodes = docCtx.evaluatePath(nodeCtx, parentNodeCtx, m_strSimpleXPath, false);
		if (nodes.isEmpty()) {
			return !m_bMustExist;
		} else {
			// Prüfe ob bei gefundenen Node der Inhalt matched:
			return testNodeValues(nodes);
		}
	}

	/**
	 * The selection is never empty here, so ALL cannot succeed on zero nodes; a null mode falls
	 * through to false.
	 */
	private boolean testNodeValues(Set<IEDNode> nodes) {
		if (m_Mode == MatchNodeContentMode.ANY) {
			// Mindestens ein Node muss dem Pattern entsprechen:
			for (IEDNode curNode: nodes) {
				if (testSingleNodeValue(curNode)) {
					return true;
				}
			}
			return false;
		} else if (m_Mode == MatchNodeContentMode.ALL) {
			// Jeder Node *muss* dem Pattern entsprechen:
			for (IEDNode curNode: nodes) {
				if (!testSingleNodeValue(curNode)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	private boolean testSingleNodeValue(IEDNode node) {
		String strVal = node.getValue();
		// Nodes without a value count as non-matching, even for a pattern that would match an
		// empty string.
		if (strVal == null) {
			return false;
		} else {
			Matcher m = m_pMatch.matcher(strVal);
			// Example: pattern ab against value xaby gives false with global matching, because
			// matches() needs the whole string, but true otherwise, because find() locates the
			// substring.
			if (m_bGlobalMatch) {
				return m.matches();
			} else {
				return m.find();
			}
		}
	}

}

/*
 * Adapts an EDP document tree to the generic searchable-tree interface, so a tree search can start
 * at the document root, walk down through child lists and up through parents, and test each node
 * against a regular expression. The scope constants choose which text of a node the pattern is
 * tested against. Navigation depends on the root and on the child and parent links, because
 * getLastNode returns null and getRootNodes returns an empty list.
 */
package com.prironix.edp.commons.massOp.search;

import com.prironix.commons.sys.search.tree.ISearchableTreeProvider;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EDPDocumentSearchProvider implements ISearchableTreeProvider<IEDNode> {

	/**
	 * Document whose root is where navigation starts; it is set once in the constructor.
	 */
	private final AbstractEDPDocument m_EdpDocument;

	/**
	 * Scope codes read by nodeMatchesPattern; any other value leaves nothing to test, so the node
	 * does not match.
	 */
	public static final int LOCALNAME = 1;
	public static final int VALUE = 2;
	public static final int DESCRIPTION = 3;
	public static final int DENOTATION = 4;
	public static final int QNAME = 5;
	
	public EDPDocumentSearchProvider( AbstractEDPDocument edpDoc ) {
		super();
		m_EdpDocument = edpDoc;
	}

	@Override
	public List<IEDNode> getChildNodes( IEDNode curIEDNode ) {
		// A null node yields an empty list rather than null, so callers can loop over the result
		// without a null check.
		if( curIEDNode != null ) {
			return curIEDNode.internalGetChildElements();
		} else {
			return new Vector<>();
		}
	}

	@Override
	public IEDNode getFirstNode() {
		return m_EdpDocument.getRoot();
	}

	@Override
	public IEDNode getLastNode() {
		return null;
	}

	@Override
	public IEDNode getParentNode( IEDNode curIEDNode ) {
		if( curIEDNode != null ) {
			return curIEDNode.getParent();
		} else {
			return null;
		}
	}

	public List<IEDNode> getRootNodes() {
		return new Vector<>();
	}
	
	@Override
	public boolean nodeMatchesPattern( IEDNode curIEDNode, Pattern pRegex, int iScope ) {
		String strValueToCheck = null;
		if( iScope == LOCALNAME ) {
			strValueToCheck = curIEDNode.getLocalName();
		} else
		if( iScope == VALUE ) {
			strValueToCheck = curIEDNode.getValue();
		} else
		if( iScope == DESCRIPTION ) {
			strValueToCheck = curIEDNode.getDescription();
		} else
		if( iScope == DENOTATION ) {
			strValueToCheck = curIEDNode.getLabel();
		}
		
		if( iScope == QNAME ) {
			strValueToCheck = curIEDNode.getQName();
		}
		
		// A null field or an unknown scope counts as no match. find() matches anywhere in the
		// text, so "ab" matches "xaby"; anchoring is up to the pattern.
		if( strValueToCheck != null ) {

			Matcher matcher = pRegex.matcher( strValueToCheck );
			if (matcher.find()) {
				return true;
			}
		}	
		return false;
	}
}

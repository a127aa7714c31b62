/*
 * Searches a tree exposed by ISearchableTreeProvider for the next or previous node whose content
 * matches a pattern. The forward search walks the tree in pre-order from the start node: its
 * children, then later siblings, then upward through the ancestors. The backward search walks the
 * same order reversed. When nothing matches and wrapping is on, a second pass starts from the
 * tree's first or last node and stops on reaching the original start node. Nodes are compared by
 * identity (==).
 */
package com.prironix.commons.sys.search.tree;

import com.prironix.commons.sys.search.SearchConfiguration;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class TreeSearcher<E> {

    public E findNextNode(ISearchableTreeProvider<E> treeProv, E startNode,
	    SearchConfiguration config) {
	// Unpacks the configuration's compiled pattern, direction flags and scope into the explicit
	// overload.
	return findNextNode(treeProv, startNode, config.getFindPattern(), config
		.getDirection().searchForward(), config.getDirection()
		.wrapSearch(), config.getScope());
    }

    public E findNextNode(ISearchableTreeProvider<E> treeProv, E startNode,
	    Pattern p, boolean bSearchForward, boolean bWrapSearch, int iScope) {
	E nextNode = null;
	TreeSearchResult<E> res = null;
	boolean bCheckGivenNode = false;
	// With a start node, that node itself is not tested, so a repeated search moves past the
	// current hit. A null start means the first (or last) node is used and tested.
	if (bSearchForward) {
	    if (startNode == null) {
		startNode = treeProv.getFirstNode();
		bCheckGivenNode = true;
	    }
	    res = findNextNodeInSubTree(treeProv, startNode, p, null, null,
		    true, bCheckGivenNode, iScope);
	    if (res == null) {
		if (bWrapSearch) {
		    // The wrap pass passes startNode as endNode. Reaching it returns a result holding
		    // null, which ends the search without a match instead of looping forever.
		    res = findNextNodeInSubTree(treeProv, treeProv
			    .getFirstNode(), p, null, startNode, true, true,
			    iScope);
		}
	    }
	} else {
	    if (startNode == null) {
		startNode = treeProv.getLastNode();
		bCheckGivenNode = true;
	    }
	    res = findPreviousNodeInSubTree(treeProv, startNode, p, null, null,
		    true, bCheckGivenNode, false, iScope);
	    if (res == null) {
		if (bWrapSearch) {
		    res = findPreviousNodeInSubTree(treeProv, treeProv
			    .getLastNode(), p, null, startNode, true, true,
			    false, iScope);
		}
	    }
	}
	if (res != null) {
	    nextNode = res.getFoundNode();
	}
	return nextNode;
    }

    /**
     * Returns null when this subtree and its following nodes have no match. Otherwise it returns a
     * result holding either the matching node or null (meaning endNode was reached); any non-null
     * result stops all callers at once.
     */
    private TreeSearchResult<E> findNextNodeInSubTree(
	    ISearchableTreeProvider<E> treeProv, E subTreeRoot, Pattern p,
	    E lastCheckedNode, E endNode, boolean bVisitAncestors,
	    boolean bCheckSubTreeRoot, int iScope) {
	// The end node is checked before matching, so on the wrap pass the start node is never tested
	// again.
	if ((endNode != null) && (subTreeRoot == endNode)) {
	    return new TreeSearchResult<E>(null);
	} else {
	    if ((subTreeRoot != null) && (bCheckSubTreeRoot)) {
		if (treeProv.nodeMatchesPattern(subTreeRoot, p, iScope)) {
		    return new TreeSearchResult<E>(subTreeRoot);
		} else {
		    // continue
		}
	    }
	}
	// parse childs
	List<? extends E> children = treeProv.getChildNodes(subTreeRoot);;
	if (subTreeRoot != null) {
	    // below the given node
	    children = treeProv.getChildNodes(subTreeRoot);
	} else {
	    // only top nodes
	    children = treeProv.getRootNodes();
	}
	// When climbing from a child, lastCheckedNode is that child. Only the siblings after it are
	// searched, because the earlier ones and the child itself were already covered.
	boolean bVisitNodes = (lastCheckedNode == null);
	TreeSearchResult<E> findRes = null;
	E curNode = null;
	for (Iterator<? extends E> iterator = children.iterator(); iterator
		.hasNext();) {
	    curNode = iterator.next();
	    if (bVisitNodes) {
		// Descendants are searched without climbing, because the ancestors are handled by this
		// call's own climb below.
		findRes = findNextNodeInSubTree(treeProv, curNode, p, null,
			endNode, false, true, iScope);
		if (findRes != null) {
		    return findRes;
		}
	    }
	    if ((lastCheckedNode != null) && (lastCheckedNode == curNode)) {
		bVisitNodes = true;
	    }
	}
	if (bVisitAncestors) {
	    // parse ancestors
	    E parent = treeProv.getParentNode(subTreeRoot);
	    if (parent != null) {
		// has parent
		findRes = findNextNodeInSubTree(treeProv, parent, p,
			subTreeRoot, endNode, true, false, iScope);
		if (findRes != null) {
		    return findRes;
		}
	    }
	}
	return null;
    }

    /**
     * Mirror of findNextNodeInSubTree in reverse pre-order: children from last to first, then the
     * node itself, then the ancestors. The top-level calls pass bCheckChildren=false, because a
     * start node's descendants come after it and so are not "previous".
     */
    private TreeSearchResult<E> findPreviousNodeInSubTree(
	    ISearchableTreeProvider<E> treeProv, E subTreeRoot, Pattern p,
	    E lastCheckedNode, E endNode, boolean bVisitAncestors,
	    boolean bCheckSubTreeRoot, boolean bCheckChildren, int iScope) {
	// Check child nodes
	List<? extends E> children;
	if (bCheckChildren) {
	    children = treeProv.getChildNodes(subTreeRoot);;
	    if (subTreeRoot != null) {
		// below the given node
		children = treeProv.getChildNodes(subTreeRoot);
	    } else {
		// only top nodes
		children = treeProv.getRootNodes();
	    }
	    boolean bVisitNodes = (lastCheckedNode == null);
	    TreeSearchResult<E> findRes = null;
	    for (int i = children.size() - 1; i >= 0; i--) {
		E curNode = children.get(i);
		if (bVisitNodes) {
		    findRes = findPreviousNodeInSubTree(treeProv, curNode, p,
			    null, endNode, false, true, true, iScope);
		    if (findRes != null) {
			return findRes;
		    }
		}
		// Siblings are visited only once the loop has passed the child climbed from, which means
		// only the earlier siblings are searched.
		if ((lastCheckedNode != null) && (lastCheckedNode == curNode)) {
		    bVisitNodes = true;
		}
	    }
	}
	// Check subtree root
	if ((endNode != null) && (subTreeRoot == endNode)) {
	    // Unlike the forward walk, the end node's children are searched before this check. On the
	    // wrap pass this covers the start node's descendants that the first pass skipped.
	    return new TreeSearchResult<E>(null);
	} else {
	    if (bCheckSubTreeRoot) {
		if (treeProv.nodeMatchesPattern(subTreeRoot, p, iScope)) {
		    return new TreeSearchResult<E>(subTreeRoot);
		} else {
		    // continue
		}
	    }
	}
	// Check ancestors
	if (bVisitAncestors) {
	    // parse ancestors
	    E parent = treeProv.getParentNode(subTreeRoot);
	    if (parent != null) {
		// has parent
		TreeSearchResult<E> findRes = findPreviousNodeInSubTree(
			treeProv, parent, p, subTreeRoot, endNode, true, false,
			true, iScope);
		if (findRes != null) {
		    return findRes;
		}
	    }
	}
	return null;
    }
}

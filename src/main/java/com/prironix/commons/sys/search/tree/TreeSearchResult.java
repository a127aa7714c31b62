package com.prironix.commons.sys.search.tree;

/**
 * Result of a search in a sub tree. A null found node means the search reached its end node and
 * must stop.
 */
public class TreeSearchResult<E> {

    private final E m_FoundNode;

    public TreeSearchResult(E foundNode) {
	m_FoundNode = foundNode;
    }

    public E getFoundNode() {
	return m_FoundNode;
    }
}

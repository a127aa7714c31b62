package com.prironix.commons.sys.search.tree;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Gives TreeSearcher access to a tree. Nodes are compared with ==, so the same node must always be
 * handed out as the same instance.
 */
public interface ISearchableTreeProvider<E> {

    /** Node a forward search starts from when no start node is given. */
    E getFirstNode();

    /** Node a backward search starts from when no start node is given. */
    E getLastNode();

    /** The top level nodes, the children of the null root. */
    List<? extends E> getRootNodes();

    List<? extends E> getChildNodes(E node);

    /** @return the parent, or null for a top level node */
    E getParentNode(E node);

    /** @return true if the part of the node chosen by iScope matches the pattern */
    boolean nodeMatchesPattern(E node, Pattern p, int iScope);
}

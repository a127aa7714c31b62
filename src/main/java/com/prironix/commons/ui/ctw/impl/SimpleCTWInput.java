package com.prironix.commons.ui.ctw.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Input of a CTW holding a list of {@link SimpleCTWNode}s as its root nodes.
 */
public class SimpleCTWInput extends AbstractCTWInput
{
    private final List<SimpleCTWNode> m_RootNodes = new CopyOnWriteArrayList<>();

    public SimpleCTWInput()
    {
        super();
    }

    /**
     * Adds a root node and tells the listeners.
     */
    public void addNode(final SimpleCTWNode node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("-null- is not a valid argument for node!");
        }
        this.m_RootNodes.add(node);
        this.notifyStructuralChange(null);
    }

    /**
     * Removes a root node and tells the listeners.
     */
    public void removeNode(final SimpleCTWNode node)
    {
        if (this.m_RootNodes.remove(node))
        {
            this.notifyStructuralChange(null);
        }
    }

    /**
     * @return the root nodes; the list itself, so a caller may clear it before adding new nodes
     */
    @Override
    public List<SimpleCTWNode> getRootNodes()
    {
        return this.m_RootNodes;
    }
}

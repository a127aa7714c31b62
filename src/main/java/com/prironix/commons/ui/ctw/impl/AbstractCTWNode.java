package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWNode;

import java.lang.ref.WeakReference;

/**
 * Base of the nodes of an {@link AbstractCTWInput}: knows its input (weakly) and its parent, and
 * hands its changes on to the listeners of the input.
 */
public abstract class AbstractCTWNode implements ICTWNode
{
    private final WeakReference<AbstractCTWInput> m_InputRef;
    private final ICTWNode m_Parent;

    /**
     * Constructs a root node of the input.
     */
    public AbstractCTWNode(final AbstractCTWInput input)
    {
        this(input, null);
    }

    /**
     * Constructs a child node of the given parent.
     */
    public AbstractCTWNode(final AbstractCTWInput input, final ICTWNode parent)
    {
        if (input == null)
        {
            throw new IllegalArgumentException("-null- is not a valid argument for input!");
        }
        this.m_InputRef = new WeakReference<>(input);
        this.m_Parent = parent;
    }

    @Override
    public ICTWNode getParent()
    {
        return this.m_Parent;
    }

    /**
     * @return the input of this node, or null once it is no longer reachable
     */
    protected AbstractCTWInput getInput()
    {
        return this.m_InputRef.get();
    }

    protected void notifyValueChange(final ICTWNode causingNode)
    {
        final AbstractCTWInput input = this.getInput();
        if (input != null)
        {
            input.notifyValueChange(causingNode);
        }
    }

    protected void notifyStructuralChange(final ICTWNode causingNode)
    {
        final AbstractCTWInput input = this.getInput();
        if (input != null)
        {
            input.notifyStructuralChange(causingNode);
        }
    }

    protected void notifyPropertyChange(final ICTWNode causingNode)
    {
        final AbstractCTWInput input = this.getInput();
        if (input != null)
        {
            input.notifyPropertyChange(causingNode);
        }
    }
}

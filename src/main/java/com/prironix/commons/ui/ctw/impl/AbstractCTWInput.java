package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the inputs of a CTW: keeps the listeners and tells them about changes of the nodes.
 * Subclasses provide the root nodes and call the notify methods when the nodes change; the
 * listeners may be told from any thread.
 */
public abstract class AbstractCTWInput implements ICTWInput
{
    private final List<ICTWListener> m_Listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(final ICTWListener listener)
    {
        if (listener != null && !this.m_Listeners.contains(listener))
        {
            this.m_Listeners.add(listener);
        }
    }

    @Override
    public void removeListener(final ICTWListener listener)
    {
        this.m_Listeners.remove(listener);
    }

    /**
     * Tells the listeners that a property of the node changed.
     */
    protected void notifyPropertyChange(final ICTWNode causingNode)
    {
        for (final ICTWListener listener : this.m_Listeners)
        {
            listener.propertyChange(causingNode);
        }
    }

    /**
     * Tells the listeners that a value of the node changed.
     */
    protected void notifyValueChange(final ICTWNode causingNode)
    {
        for (final ICTWListener listener : this.m_Listeners)
        {
            listener.valueChange(causingNode);
        }
    }

    /**
     * Tells the listeners that children of the node (null: the root nodes) were added or removed.
     */
    protected void notifyStructuralChange(final ICTWNode causingNode)
    {
        for (final ICTWListener listener : this.m_Listeners)
        {
            listener.structuralChange(causingNode);
        }
    }
}

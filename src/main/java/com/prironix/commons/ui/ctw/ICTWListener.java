package com.prironix.commons.ui.ctw;

/**
 * Listener of an {@link ICTWInput}, told about changes of its nodes.
 */
public interface ICTWListener
{
    /**
     * A property of the node (not shown in a column) changed.
     */
    public void propertyChange(ICTWNode causingNode);

    /**
     * A value (text, image, tooltip) of the node changed.
     */
    public void valueChange(ICTWNode causingNode);

    /**
     * Children were added to or removed from the node; null for the root nodes of the input.
     */
    public void structuralChange(ICTWNode causingNode);
}

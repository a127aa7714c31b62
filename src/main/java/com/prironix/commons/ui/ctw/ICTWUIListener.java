package com.prironix.commons.ui.ctw;

/**
 * Listener of a {@link ComfortTreeWidget}, told about changes of what it shows.
 */
public interface ICTWUIListener
{
    /**
     * The widget got a new input.
     */
    public void inputChanged(ICTWInput newInput);

    /**
     * The data of the current input changed.
     */
    public void dataChanged();

    /**
     * The visible content changed (filtering, expanding).
     */
    public void visibleContentChanged();
}

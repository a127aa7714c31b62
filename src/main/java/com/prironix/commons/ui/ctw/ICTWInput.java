package com.prironix.commons.ui.ctw;

import java.util.List;

/**
 * The input of a CTW (comfort tree widget): its root nodes, and the listeners it tells about
 * changes of its nodes.
 */
public interface ICTWInput
{
    /**
     * @return the root nodes, or an empty list
     */
    public List<? extends ICTWNode> getRootNodes();

    /**
     * Registers a listener that is told about changes of the nodes; a listener registered twice is
     * told once.
     */
    public void addListener(ICTWListener listener);

    /**
     * Removes a registered listener.
     */
    public void removeListener(ICTWListener listener);
}

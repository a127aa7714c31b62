package com.prironix.commons.ui.ctw;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Provides the tool actions shown in the toolbar of a CTW (comfort tree widget), by name.
 */
public interface IToolActionManager
{
    /** @return the names of the tool actions, in the order they are shown */
    public List<String> getToolActionNames();

    /** @return the SWT style of the tool item (SWT.PUSH, SWT.CHECK, ...) */
    public int getStyle(String strName);

    /** @return the label of the tool item, or null */
    public String getLabel(String strName);

    /** @return the image of the tool item, or null */
    public Image getImage(String strName);

    /** @return the tooltip of the tool item, or null */
    public String getTooltip(String strName);

    /** @return whether the tool item is checked for the selected node */
    public boolean isSelected(String strName, ICTWNode selectedNode);

    /** @return whether the tool item is enabled for the selected node */
    public boolean isEnabled(String strName, ICTWNode selectedNode);

    /** Runs the tool action on the selected node (may be null). */
    public void run(String strName, ICTWNode selectedNode);

    /**
     * Sets the input whose nodes the tool actions work on; a manager whose actions need only the
     * selected node ignores it.
     */
    public default void setInput(ICTWInput ctwInput)
    {
    }
}

package com.prironix.commons.ui.ctw;

/**
 * A node of a CTW (comfort tree widget) whose values can be edited in the editable columns.
 */
public interface IEditableCTWNode extends ICTWNode
{
    /**
     * Sets the value of a column, as edited by the user.
     */
    public void setStringValue(String strColumn, String strValue);
}

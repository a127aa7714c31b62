package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWNode;

import java.util.Comparator;

import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.swt.SWT;

/**
 * Definition of a CheckableTreeWidget-Coumn.
 */
public class CTWColumnDefinition
{

    private final String m_strName;
    private final String m_strLabel;
    private final ColumnLayoutData m_layoutData;

    /**
     * Defaults to SWT.NONE. The setter stores any int as given; nothing here checks that it is one
     * of the listed constants.
     */
    private int m_iValueAlignment;
    private boolean m_bEditable;

    /**
     * Stays null until setValueComparator is called. The wildcard type means callers must cast
     * before comparing nodes.
     */
    private Comparator<? extends ICTWNode> m_valueComparator;


    /**
     * @param strName Name of the column (used as ID)
     * @param strLabel label to show as header-text in the column
     * @param layoutData information about the layout of the column
     */
    public CTWColumnDefinition(final String strName,
            final String strLabel,
            final ColumnLayoutData layoutData)
    {
        // The name is the column's id; only the label is shown to the user.
        this.m_strName = strName;
        this.m_strLabel = strLabel;
        this.m_layoutData = layoutData;

        this.m_iValueAlignment = SWT.NONE;
        this.m_bEditable = false;
        this.m_valueComparator = null;
    }

    /**
     * @return returns the column-name, which is used as internal id
     */
    public String getName()
    {
        return this.m_strName;
    }

    /**
     * @return returns the label of the column, which is shown in the header-row
     */
    public String getLabel()
    {
        return this.m_strLabel;
    }

    /**
     * @return returns the desired layout of the column
     */
    public ColumnLayoutData getLayoutData()
    {
        return this.m_layoutData;
    }

    /**
     * @return returns the value-alignment of the corresponding column.</br>
     * One of <ul>
     * <li>SWT.NONE</li>
     * <li>SWT.LEFT</li>
     * <li>SWT.RIGHT</li>
     * <li>SWT.CENTER</li>
     * </ul>
     */
    public int getValueAlignment()
    {
        return this.m_iValueAlignment;
    }

    /**
     * Set the value-alignment of the corresponding column.</br>
     * Must be one of <ul>
     * <li>SWT.NONE</li>
     * <li>SWT.LEFT</li>
     * <li>SWT.RIGHT</li>
     * <li>SWT.CENTER</li>
     * </ul>
     * @param iValueAlignment value-alignment of the column
     */
    public void setValueAlignment(final int iValueAlignment)
    {
        this.m_iValueAlignment = iValueAlignment;
    }

    /**
     * @return returns true, if the corresponding column values are editable
     */
    public boolean isEditable()
    {
        return this.m_bEditable;
    }

    /**
     * Set whether the corresponding column-values are editable.</br>
     * Default is false
     * @param bEditable true, to make the column values editable
     */
    public void setEditable(final boolean bEditable)
    {
        this.m_bEditable = bEditable;
    }

    /**
     * Returns null unless a comparator was set, so callers must handle the unsorted case.
     */
    public Comparator<? extends ICTWNode> getValueComparator()
    {
        return this.m_valueComparator;
    }

    /**
     * Stored without checks; passing null brings back the initial state.
     */
    public void setValueComparator(final Comparator<? extends ICTWNode> valueComparator)
    {
        this.m_valueComparator = valueComparator;
    }

}

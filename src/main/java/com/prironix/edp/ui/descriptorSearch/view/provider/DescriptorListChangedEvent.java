/*
 * Carries the new total row count to listeners after the descriptor list has been reloaded.
 */
package com.prironix.edp.ui.descriptorSearch.view.provider;

import com.prironix.edp.commons.common.ModelChangeEvent;

public class DescriptorListChangedEvent extends ModelChangeEvent
{
    private final int m_iNewCount;

    public DescriptorListChangedEvent(int iNewCount)
    {
        m_iNewCount = iNewCount;
    }

    public int getCount()
    {
        return m_iNewCount;
    }
}

package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWFilterOption;

import java.util.Collections;
import java.util.Set;

/**
 * The text and the checked options a CTW filters its nodes by.
 */
public class CTWFilterDefinition implements ICTWFilterDefinition
{
    private final String m_strTextFilterDescriptor;
    private final Set<ICTWFilterOption> m_ActiveFilterOptions;

    /**
     * @param strTextFilterDescriptor the text filter; null counts as no text
     * @param activeFilterOptions     the checked options; null counts as none
     */
    public CTWFilterDefinition(final String strTextFilterDescriptor, final Set<ICTWFilterOption> activeFilterOptions)
    {
        this.m_strTextFilterDescriptor = (strTextFilterDescriptor == null) ? "" : strTextFilterDescriptor.trim(); //$NON-NLS-1$
        this.m_ActiveFilterOptions = (activeFilterOptions == null) ? Collections.<ICTWFilterOption>emptySet()
                : Collections.unmodifiableSet(activeFilterOptions);
    }

    @Override
    public String getTextFilterDescriptor()
    {
        return this.m_strTextFilterDescriptor;
    }

    @Override
    public Set<ICTWFilterOption> getActiveFilterOptions()
    {
        return this.m_ActiveFilterOptions;
    }
}

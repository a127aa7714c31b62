package com.prironix.commons.ui.ctw;

import java.util.Set;

/**
 * The filter a CTW (comfort tree widget) applies to its nodes: the text typed in its filter field
 * and the options checked in its pop-up filter.
 */
public interface ICTWFilterDefinition
{
    /**
     * @return the text filter, trimmed; an empty String when no text is entered (never null)
     */
    public String getTextFilterDescriptor();

    /**
     * @return the checked filter options; an empty set when none is checked (never null)
     */
    public Set<ICTWFilterOption> getActiveFilterOptions();
}

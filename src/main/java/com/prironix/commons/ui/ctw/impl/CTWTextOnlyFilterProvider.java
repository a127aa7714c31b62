package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWFilterOption;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Offers only the text filter, with no options and nothing checked by default. The empty
 * collections returned are immutable.
 */
public class CTWTextOnlyFilterProvider implements ICTWFilterProvider
{

    /**
     * Returns an empty list, as this filter-provider contains no filter options
     */
    @Override
    public List<ICTWFilterOption> getRootFilterOptions()
    {
        return Collections.<ICTWFilterOption>emptyList();
    }

    /**
     * Returns an empty set, as this filter-provider contains no filter options
     */
    @Override
    public Set<ICTWFilterOption> getDefaultCheckedFilterOptions()
    {
        return Collections.<ICTWFilterOption>emptySet();
    }

    /**
     * Always returns true
     */
    @Override
    public boolean useTextFilter()
    {
        return true;
    }

}

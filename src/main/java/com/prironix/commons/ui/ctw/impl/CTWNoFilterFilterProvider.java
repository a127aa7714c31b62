package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWFilterOption;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Placeholder provider: no options, nothing checked, and no text filter. The returned collections
 * are immutable, so callers must not add to them.
 */
public class CTWNoFilterFilterProvider implements ICTWFilterProvider
{

    /**
     * Always returns an empty list, as this is no real {@link ICTWFilterProvider} but only a
     * placeholder.
     */
    @Override
    public List<ICTWFilterOption> getRootFilterOptions()
    {
        return Collections.<ICTWFilterOption>emptyList();
    }

    /**
     * Always returns an empty set, as this is no real {@link ICTWFilterProvider} but only a
     * placeholder.
     */
    @Override
    public Set<ICTWFilterOption> getDefaultCheckedFilterOptions()
    {
        return Collections.<ICTWFilterOption>emptySet();
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean useTextFilter()
    {
        return false;
    }

}

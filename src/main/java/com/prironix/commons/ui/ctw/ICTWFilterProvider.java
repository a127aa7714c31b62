/*
 * Declares a filter provider's root filter options, the options checked by default, and whether
 * text filtering applies.
 */
package com.prironix.commons.ui.ctw;

import java.util.List;
import java.util.Set;

public interface ICTWFilterProvider
{

    public abstract List<ICTWFilterOption> getRootFilterOptions();

    public abstract Set<ICTWFilterOption> getDefaultCheckedFilterOptions();

    public abstract boolean useTextFilter();

}

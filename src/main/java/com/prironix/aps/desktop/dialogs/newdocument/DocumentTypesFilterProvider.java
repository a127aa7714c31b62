/*
 * Tells the tree which filters to offer: a text filter, which DocumentCTWNode matches against
 * title, type and number, and one favorites option at the root. That option is unchecked by
 * default, so all document types show at first.
 */
package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.commons.ui.ctw.ICTWFilterOption;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This class provides the filter options of the new document dialog
 *
 */
public class DocumentTypesFilterProvider
    implements ICTWFilterProvider
{
    @Override
    public List<ICTWFilterOption> getRootFilterOptions()
    {
        // A new list is built on each call, so changes a caller makes to it affect no other
        // caller.
        List<ICTWFilterOption> rootFilterOptions = new ArrayList<>();
        rootFilterOptions.add(new DocumentTypesFavoriteFilterOption());
        return rootFilterOptions;
    }

    @Override
    public Set<ICTWFilterOption> getDefaultCheckedFilterOptions()
    {
        return Collections.emptySet();
    }

    @Override
    public boolean useTextFilter()
    {
        return true;
    }

}

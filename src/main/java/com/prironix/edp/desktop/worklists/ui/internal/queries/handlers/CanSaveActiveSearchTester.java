/*
 * Decides whether the active search can be saved. The test passes only when a search query is
 * active and that query is not already in the custom query list.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.handlers;

import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;
import com.prironix.edp.desktop.worklists.ui.queries.QueryListUIManager;

import org.eclipse.core.expressions.PropertyTester;

public class CanSaveActiveSearchTester extends PropertyTester
{
    private final QueryListUIManager m_queryListUiManager = QueryListUIManager.getInstance();
    
    @Override
    public boolean test(Object objReceiver, String strProperty, Object[] args, Object objExpectedValue)
    {
        IQueryListEntry activeSearchQuery = m_queryListUiManager.getActiveSearchQuery();
        if (activeSearchQuery == null)
        {
            return false;
        }
        else
        {
            // Receiver, property, arguments and expected value are all ignored. The answer rests
            // only on the manager's current state, so a query that is already saved reports false.
            return !m_queryListUiManager.isQueryInList(QueryListKey.QUERYLIST_CUSTOM, activeSearchQuery);
        }
    }
}

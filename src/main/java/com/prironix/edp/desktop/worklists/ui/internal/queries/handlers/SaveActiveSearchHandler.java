/*
 * Saves the active search by appending it to the custom query list. CanSaveActiveSearchTester
 * reads the same two pieces of state from the same manager singleton.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries.handlers;

import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListKey;
import com.prironix.edp.desktop.worklists.ui.queries.QueryListUIManager;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class SaveActiveSearchHandler extends AbstractHandler
{
    private final QueryListUIManager m_queryListUiManager = QueryListUIManager.getInstance();
    
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IQueryListEntry queryListEntry = m_queryListUiManager.getActiveSearchQuery();
        // With no active search there is nothing to add, so the command does nothing.
        if (queryListEntry != null)
        {
            // The entry is wrapped in an immutable one-element list. This handler does not check
            // whether the entry is already in the list, so any duplicate handling is left to
            // addEntriesToQueryList.
            m_queryListUiManager.addEntriesToQueryList(QueryListKey.QUERYLIST_CUSTOM, List.of(queryListEntry));
        }
        
        return null;
    }
}

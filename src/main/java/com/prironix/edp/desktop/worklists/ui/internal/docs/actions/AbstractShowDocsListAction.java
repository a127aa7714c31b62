/*
 * Base command handler that opens the doc list view for the key a subclass returns from
 * getDocListToShow.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs.actions;

import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractShowDocsListAction extends AbstractHandler {

    protected abstract DocListKey getDocListToShow();

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        DocListUIManager.getInstance().showDocListView(getDocListToShow());

        // Always returns null, since the command produces no result value.
        return null;
    }

}

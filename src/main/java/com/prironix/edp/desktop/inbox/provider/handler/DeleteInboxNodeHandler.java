/*
 * Command handler that finds the open inbox view on the active page and has it delete its selected
 * node. The selection is read by the view itself, not by this handler.
 */
package com.prironix.edp.desktop.inbox.provider.handler;

import com.prironix.edp.desktop.inbox.InboxView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to delete selected node in inbox.
 *
 */
public class DeleteInboxNodeHandler extends AbstractHandler
{
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        // Lookup is by view id. If that view is not open, findView returns null and the instanceof
        // check below skips the call.
        IWorkbenchPart part = HandlerUtil.getActiveSite(event).getPage().findView("com.prironix.edp.desktop.inbox.view");
        if(part instanceof InboxView)
            ((InboxView)part).deleteSelectedNode();
        return null;
    }
}

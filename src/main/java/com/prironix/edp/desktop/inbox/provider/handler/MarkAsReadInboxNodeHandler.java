/*
 * Command handler that marks the selected nodes of the open inbox view as read by delegating to
 * that view. If the view is not open on the active page, nothing happens.
 */
package com.prironix.edp.desktop.inbox.provider.handler;

import com.prironix.edp.desktop.inbox.InboxView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to mark selected node as read in inbox.
 *
 */
public class MarkAsReadInboxNodeHandler extends AbstractHandler
{
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IWorkbenchPart part = HandlerUtil.getActiveSite(event).getPage().findView("com.prironix.edp.desktop.inbox.view");
        // Only reached when findView found the inbox view, since null fails this instanceof test.
        if(part instanceof InboxView)
            ((InboxView)part).markSelectedNodesAsRead();
        return null;
    }
}

/*
 * Command handler that opens or executes the selected inbox files by delegating to the open inbox
 * view on the active page. If that view is not open, the command does nothing.
 */
package com.prironix.edp.desktop.inbox.provider.handler;

import com.prironix.edp.desktop.inbox.InboxView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to open/execute file.
 *
 */
public class OpenInboxFileHandler extends AbstractHandler
{
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IWorkbenchPart part = HandlerUtil.getActiveSite(event).getPage().findView("com.prironix.edp.desktop.inbox.view");
        // A null result from findView fails this test, so a closed view means no call.
        if(part instanceof InboxView)
            ((InboxView)part).openSelectedFiles();
        return null;
    }
}

/*
 * Command handler that finds the inbox view on the active page and asks it to delete all of its
 * nodes. It also overrides isEnabled so that the command is never disabled by the selection or the
 * active part.
 */
package com.prironix.edp.desktop.inbox.provider.handler;

import com.prironix.edp.desktop.inbox.InboxView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to delete all nodes in inbox.
 *
 */
public class DeleteAllInboxNodeHandler extends AbstractHandler
{
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IWorkbenchPart part = HandlerUtil.getActiveSite(event).getPage().findView("com.prironix.edp.desktop.inbox.view");
        // findView returns null when the view is not open on the page. A null or other part fails
        // this instanceof test, and the command then does nothing.
        if(part instanceof InboxView)
            ((InboxView)part).deleteAll();
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        // Fixed true, so the command stays enabled even with an empty selection.
        return true;
    }
}

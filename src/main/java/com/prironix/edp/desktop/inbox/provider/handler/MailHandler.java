/*
 * Command handler that starts mail generation by finding the open inbox view on the active page
 * and calling its sendMail. If that view is not open, nothing happens.
 */
package com.prironix.edp.desktop.inbox.provider.handler;

import com.prironix.edp.desktop.inbox.InboxView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to start the mail generation.
 *
 */
public class MailHandler extends AbstractHandler
{
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IWorkbenchPart part = HandlerUtil.getActiveSite(event).getPage().findView("com.prironix.edp.desktop.inbox.view");
        if(part instanceof InboxView)
            ((InboxView)part).sendMail();
        // The handler returns null; any result of sending stays inside the view.
        return null;
    }
}

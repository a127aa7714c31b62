/*
 * Command handler that refreshes the shared inbox model singleton directly, without looking up the
 * inbox view. It also overrides isEnabled so the command is always available.
 */
package com.prironix.edp.desktop.inbox.provider.handler;

import com.prironix.edp.desktop.inbox.provider.InboxModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler to refresh model.<br/>
 *
 */
public class RefreshHandler extends AbstractHandler
{

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent evt) throws ExecutionException
    {
        InboxModel.getInstance().refresh();
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        // Always enabled, whatever the selection or active part.
        return true;
    }
}

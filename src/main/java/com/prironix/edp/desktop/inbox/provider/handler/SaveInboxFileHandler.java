/*
 * Command handler that saves inbox entries to the file system through the open inbox view. It
 * picks the single-file or multi-file save from the page selection. One selected non-folder node
 * goes to saveSelectedFile. One folder, one element of another type, or several elements go to
 * saveSelectedFiles. An empty or non-structured selection, or a closed view, saves nothing.
 */
package com.prironix.edp.desktop.inbox.provider.handler;

import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.desktop.inbox.InboxView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to store selected files at file system in selected target.
 *
 */
public class SaveInboxFileHandler extends AbstractHandler
{
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IWorkbenchPart part = HandlerUtil.getActiveSite(event).getPage().findView("com.prironix.edp.desktop.inbox.view"); //$NON-NLS-1$
        // The selection comes from the page, which reports the active part's selection, not
        // necessarily the inbox view's own.
        ISelection selection = HandlerUtil.getActiveSite(event).getPage().getSelection();
        if(part instanceof InboxView && selection instanceof IStructuredSelection)
        {
            IStructuredSelection strucSelection = (IStructuredSelection) selection;
            // A size of 0 matches neither branch, so nothing is saved.
            if(strucSelection.size() == 1)
            {
                // For example, one selected file node calls saveSelectedFile, while one selected
                // folder node calls saveSelectedFiles.
                if(strucSelection.getFirstElement() instanceof IDynDataNodeInfo && !((IDynDataNodeInfo)strucSelection.getFirstElement()).isFolderNode())
                    ((InboxView)part).saveSelectedFile();
                else
                    ((InboxView)part).saveSelectedFiles();
            }
            else if(strucSelection.size() > 1)
                ((InboxView)part).saveSelectedFiles();
        }
        return null;
    }
}

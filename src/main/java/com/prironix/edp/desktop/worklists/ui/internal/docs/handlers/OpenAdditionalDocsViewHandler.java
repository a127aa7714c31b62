package com.prironix.edp.desktop.worklists.ui.internal.docs.handlers;

import com.prironix.edp.desktop.worklists.ui.docs.IDocsView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens another instance of the docs view beside the open ones (command
 * com.prironix.edp.desktop.worklists.docsview.openadditional). Each instance gets its own secondary
 * id.
 */
public class OpenAdditionalDocsViewHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		try
		{
			HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage()
					.showView(IDocsView.ID, Long.toString(System.currentTimeMillis()), IWorkbenchPage.VIEW_ACTIVATE);
		}
		catch (PartInitException e)
		{
			throw new ExecutionException("Failed to open DocsView!", e);
		}
		return null;
	}
}

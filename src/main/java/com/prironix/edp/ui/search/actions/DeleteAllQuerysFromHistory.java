/*
 * Command handler that clears the whole query history, but only while the active workbench part is
 * a SearchHistoryView.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.ui.search.view.SearchHistoryView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteAllQuerysFromHistory extends AbstractHandler
{
	public Object execute(ExecutionEvent p_Event) throws ExecutionException {
		final IWorkbenchPart part = HandlerUtil.getActivePart(p_Event);

		// When any other part, or none, is active, the command does nothing and the history is
		// left as it is.
		if(part instanceof SearchHistoryView)
		{
			SearchHistoryView view = (SearchHistoryView) part;
			view.handleDeleteAllClicked();
		}		
		return null;
	}
}

/*
 * Command handler that makes the selected history entry's query the current search, acting only
 * when a SearchHistoryView is the active part.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.ui.search.view.SearchHistoryView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class UseSelectedQueryAsCurrentSearch extends AbstractHandler
{	
	public Object execute(ExecutionEvent p_Event) throws ExecutionException {
		final IWorkbenchPart part = HandlerUtil.getActivePart(p_Event);

		if(part instanceof SearchHistoryView)
		{
			SearchHistoryView view = (SearchHistoryView) part;
			// The query elements are applied under a busy indicator, and nothing happens without a
			// selected entry.
			view.handleUseSelectedAsSearchClicked();
		}		
		return null;
	}
}

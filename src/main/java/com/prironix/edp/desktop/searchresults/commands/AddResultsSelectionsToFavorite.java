/*
 * Command handler that asks the active part to add its selected results to favorites. It does this
 * only when that part is a ResultsView; otherwise it does nothing. It returns null in both cases.
 */
package com.prironix.edp.desktop.searchresults.commands;

import com.prironix.edp.desktop.searchresults.view.ResultsView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class AddResultsSelectionsToFavorite extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof ResultsView)
			((ResultsView) part).addSelectionsToFavorite();

		return null;
	}

}

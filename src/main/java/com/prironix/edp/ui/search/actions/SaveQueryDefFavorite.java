package com.prironix.edp.ui.search.actions;

import com.prironix.edp.ui.search.view.SearchView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Class for calling the save-favorite handler of the {@link SearchView}
 * for the current query definition.
 *
 */
public class SaveQueryDefFavorite extends AbstractHandler {
	
	public Object execute(ExecutionEvent evt) throws ExecutionException {
		// The view is found through the active site's page, so saving works when another part is
		// active. If the view is not open, nothing happens.
		IViewPart ip = HandlerUtil.getActiveSite(evt).getPage().findView("com.prironix.edp.ui.search.view.searchview"); //$NON-NLS-1$

		if (ip instanceof SearchView) {
			SearchView sv = (SearchView)ip;
			sv.handleSaveQueryDefFavoriteClicked();
		}
		
		return null;
	}
}

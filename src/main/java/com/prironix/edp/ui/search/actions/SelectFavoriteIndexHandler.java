/*
 * Command handler that opens the search view and selects a favorite search index picked by
 * keyboard shortcut. The command parameter holds a key stroke string, which is parsed and looked
 * up in the shared indices manager. If an entry matches, the search view is shown, activated and
 * told to select it. A missing parameter, an unparsable key stroke or a view that fails to open is
 * logged, and execute always returns null.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.ui.search.model.SearchIndexEntry;
import com.prironix.edp.ui.search.model.SearchIndicesManager;
import com.prironix.edp.ui.search.view.SearchView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SelectFavoriteIndexHandler extends AbstractHandler {

	private static final Logger	LOGGER											= LogManager.getLogger();

	private static final String	COMMANDPARAMETER_SELECTFAVORITEINDEX				= "com.prironix.edp.ui.search.selectFavoriteIndexCommandParameter";						//$NON-NLS-1$

	public Object execute(final ExecutionEvent evt) throws ExecutionException {
		final String strSelectFavoriteIndexValue = evt.getParameter(COMMANDPARAMETER_SELECTFAVORITEINDEX);
		if (strSelectFavoriteIndexValue == null) {
			LOGGER.error("Missing command parameter: " + COMMANDPARAMETER_SELECTFAVORITEINDEX); //$NON-NLS-1$
			return null;
		}

		KeyStroke shortCut;
		try {
			// For example, a parameter such as "M1+1" parses into a key stroke, while text that is
			// not a valid key stroke goes to the ParseException branch.
			shortCut = KeyStroke.getInstance(strSelectFavoriteIndexValue);
			final SearchIndexEntry searchIndexEntry = SearchIndicesManager.getInstance().getIndexEntry(shortCut);
			// No matching entry means nothing happens and nothing is logged.
			if (searchIndexEntry != null) {
				try {
					IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					IViewPart viewPart = activePage.showView("com.prironix.edp.ui.search.view.searchview"); //$NON-NLS-1$
					if (viewPart instanceof SearchView) {
						SearchView searchView = (SearchView) viewPart;
						activePage.activate(searchView);
						searchView.selectIndexEntry(searchIndexEntry);
					}
				} catch (PartInitException e) {
					LOGGER.error("Failed to open SearchView", e); //$NON-NLS-1$
				}
			}
		} catch (ParseException e) {
			LOGGER.error("Failed to parse key binding: " + strSelectFavoriteIndexValue, e); //$NON-NLS-1$
		}
		return null;
	}

}

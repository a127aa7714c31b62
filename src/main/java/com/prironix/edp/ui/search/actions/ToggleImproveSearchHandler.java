/*
 * Command handler that flips improved (refined) search and pushes the new state to the shared
 * search model, the three search-related views and the persisted view settings under a fixed key
 * and property. A view not yet on the page is created so it picks up the state. A failure for one
 * view is logged without stopping the others. The handler is enabled only while the active session
 * is initialized.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.ui.core.Activator;
import com.prironix.edp.ui.search.model.SearchModel;
import com.prironix.edp.ui.search.view.IRefinableSearch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class ToggleImproveSearchHandler extends AbstractHandler {

	public static final String	VIEW_SETTINGS_KEY					= "ToggleImproveSearchHandler";	//$NON-NLS-1$

	public static final String	PROPKEY_REFINE_SEARCH				= "RefineSearch";							//$NON-NLS-1$

	private static final Logger	LOGGER								= LogManager.getLogger();

	@Override
	public Object execute(ExecutionEvent evt) throws ExecutionException {
		// toggleCommandState flips the stored command state and returns the old value, so negating
		// it gives the new one: an old false yields true.
		boolean bStateState = !HandlerUtil.toggleCommandState(evt.getCommand());

		SearchModel.getInstance().setImprovedSearch(bStateState);
		toggleForView("com.prironix.edp.ui.search.view.searchview", bStateState); //$NON-NLS-1$
		toggleForView("com.prironix.edp.ui.search.view.searchtreeview", bStateState); //$NON-NLS-1$
		toggleForView("com.prironix.edp.ui.descManagement.view.descList", bStateState); //$NON-NLS-1$

		ISsyViewSettings viewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
		viewSettings.putBoolean(PROPKEY_REFINE_SEARCH, bStateState);
		return null;
	}

	private void toggleForView(String strViewId, boolean newState) {

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart part = page.findView(strViewId);
		if (part == null) {
			try {
				// VIEW_CREATE creates the view without activating it, so toggling does not move
				// focus.
				part = page.showView(strViewId, null, IWorkbenchPage.VIEW_CREATE);
			} catch (PartInitException e) {
				LOGGER.error("Failed to create view : " + strViewId, e); //$NON-NLS-1$
				return;
			}
		}

		try {
			if (part instanceof IRefinableSearch) {
				IRefinableSearch refinableSearch = (IRefinableSearch) part;
				refinableSearch.setUseRefinedSearch(newState);
			} else {
				LOGGER.warn("Improved search cannot be toggled for view + " + part + " with ID " + strViewId + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		} catch (RuntimeException e) {
			LOGGER.error("Error toggling improved-search for view : " + strViewId, e); //$NON-NLS-1$
		}
	}

	@Override
	public boolean isEnabled() {
		boolean result = false;
		result = EDPSessionManager.getActiveSession().isInitialized();
		return result;
	}

}

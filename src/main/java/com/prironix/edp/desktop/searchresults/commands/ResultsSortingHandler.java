package com.prironix.edp.desktop.searchresults.commands;

import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.desktop.searchresults.view.ResultsView;
import com.prironix.edp.ui.search.model.ISearchModel;
import com.prironix.edp.ui.search.model.SearchModel;

import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Command handler to sort the search results.<br>
 * If the sorting parameter was set the given sort option is applied,
 * otherwise we switch to the next sort option.
 */
public class ResultsSortingHandler extends AbstractHandler implements IElementUpdater {

	/**
	 * ID of this handler.
	 */
	public static final String ID = "com.prironix.edp.desktop.searchresults.commands.resultsSorting"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent evt) {
		IWorkbenchPart part = HandlerUtil.getActivePart(evt);
		// Acts only when the results view is the active part. Otherwise nothing changes and null
		// is returned.
		if (part instanceof ResultsView view) {
			String strCurrentState = SearchModel.getInstance().getSortOption().getUniqueKey();
			// A null parameter means the command ran without a radio state; then the handler
			// cycles to the next option.
			String strEvtState = evt.getParameter("org.eclipse.ui.commands.radioStateParameter"); //$NON-NLS-1$
			if (strEvtState != null){
				// just in case a new state is chosen
				if (!strCurrentState.equals(strEvtState)) {
					view.handleSortOptionSelected(SearchModel.getInstance().getSortOptionByUniqueKey(strEvtState));
				}
			} else {
				// no parameter with state given, just jump to the next sort option
				jumpToNextSortOption(view, evt);
			}

			//refresh the elements of this command so the radio states are updated
			IServiceLocator serviceLocator = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			ICommandService svc = serviceLocator.getService(ICommandService.class);
			// Refreshing makes updateElement run for each item of this command, so the checked
			// radio follows the new option.
			svc.refreshElements(ID, null);
		}
		return null;
	}

	/**
	 * Jumps to the next sort option.<br>
	 * Looks for the active sort option in the list and selects the one after it,
	 * wrapping around to the first one after the last.
	 * @param view Objects displaying results.
	 * @param evt Execution event that is fired.
	 */
	private void jumpToNextSortOption(ResultsView view, ExecutionEvent evt) {
		SortOption activeSortOption = SearchModel.getInstance().getSortOption();
		List<SortOption> sortOptions = SearchModel.getInstance().getSortOptions();
		SortOption nextSortOption = null;
		// With three options and the active one at index 2, the next is index 0. nextSortOption
		// stays null when the active key is not found in the list.
		for (int i = 0; i < sortOptions.size(); i++) {
			if(sortOptions.get(i).getUniqueKey().equals(activeSortOption.getUniqueKey())) {
				if(i+1 == sortOptions.size()) {
					nextSortOption = sortOptions.get(0);
				} else {
					nextSortOption = sortOptions.get(i+1);
				}
			}
		}
		view.handleSortOptionSelected(nextSortOption);
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {
		ISearchModel searchModel = SearchModel.getInstance();
		String strCurState = searchModel.getSortOption().getUniqueKey();
		String strSortKey = (String) parameters.get("org.eclipse.ui.commands.radioStateParameter"); //$NON-NLS-1$

		// Items that carry no radio parameter keep their checked state.
		if (strSortKey != null){
			if (strCurState.equals(strSortKey)) {
				element.setChecked(true);
			}
			else {
				element.setChecked(false);
			}
		}
	}
}

/*
 * Base command handler that switches the sort key of a query list view and keeps radio-style menu
 * items in step. execute acts on the active part: given a radio-state parameter it applies the
 * named QueryListSortKey, and without one it moves to the next key constant. It then refreshes the
 * subclass's command so the workbench calls updateElement. updateElement finds the subclass's view
 * by ID and checks each item whose radio parameter equals the current key's string form exactly.
 * Subclasses supply only the command and view IDs.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

import com.prironix.edp.privatestore.querylist.QueryListSortKey;
import com.prironix.edp.privatestore.ui.querylist.views.AbstractQueryListView;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.RadioState;
import org.eclipse.ui.menus.UIElement;

public abstract class AbstractQueryListSorting extends AbstractHandler implements IElementUpdater {

	protected abstract String getID();
	protected abstract String getViewID();

	
	public Object execute(ExecutionEvent event) {

		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		if (activePart instanceof AbstractQueryListView) {

			AbstractQueryListView clv = (AbstractQueryListView) activePart;

			// Used only to skip changeSorting when the requested key is already active.
			String oldState = clv.getSortKey().toString();

			String newState = event.getParameter("org.eclipse.ui.commands.radioStateParameter");

			if (newState != null) {

				if (!oldState.equals(newState)) {
					// Upper-cased for QueryListSortKey.valueOf; an unknown name makes valueOf
					// throw IllegalArgumentException.
					clv.changeSorting(QueryListSortKey.valueOf(newState.toUpperCase()));
				}

			}
			else {
				// No radio parameter, so the handler steps to the next sort key instead.
				this.jumpToNextSortOption(clv);
			}


			ICommandService iCS = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
			// Triggers updateElement on every item of this command so the check marks follow the
			// new key.
			iCS.refreshElements(this.getID(), null);
		}

		return null;
	}
	
	/**
	 * Example with keys X, Y and current Y: the match is at i=1, i+1 equals the length 2, so the
	 * result wraps to X. A current key found nowhere leaves null, which is passed to
	 * changeSorting.
	 */
	private void jumpToNextSortOption(AbstractQueryListView clv) {
		
		QueryListSortKey curKey = clv.getSortKey();
		QueryListSortKey[] keyArr = QueryListSortKey.values();
		
		QueryListSortKey newKey = null;
		
		for (int i=0; i<keyArr.length; i++) {
			if (keyArr[i].equals(curKey)) {
				if ((i + 1) == keyArr.length) {
					newKey = keyArr[0];
				}
				else {
					newKey = keyArr[i + 1];
				}
			}
			
		}
		
		clv.changeSorting(newKey);
	
	}
	
	public void updateElement(UIElement element, Map parameters) {


		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		IWorkbenchPage page = activeWindow.getActivePage();
		IViewPart currPart = page.findView(this.getViewID());
		

		if (currPart instanceof AbstractQueryListView) {
			AbstractQueryListView clv = (AbstractQueryListView) currPart;

			// Unlike the grouping handler, this compares without lower-casing, so the parameter
			// must match the key's toString exactly.
			String oldState = (clv.getSortKey()).toString();
			String newState = (String) parameters.get(RadioState.PARAMETER_ID);

			// Items without a radio parameter keep their current check state.
			if (newState != null) {

				if (oldState.equals(newState)) {
					element.setChecked(true);
				}

				else {
					element.setChecked(false);
				}


			}

		}


	}

}

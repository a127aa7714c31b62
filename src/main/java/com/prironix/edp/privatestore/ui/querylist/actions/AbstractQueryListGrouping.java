/*
 * Base command handler that switches the grouping of a query list view and keeps radio-style menu
 * items in step. execute acts on the active part: given a radio-state parameter it sets the named
 * Group, and without one it moves to the next Group constant. It then has the command service
 * refresh the subclass's command, which calls back updateElement. updateElement finds the
 * subclass's view by ID and checks each item whose radio parameter equals the view's current group
 * in lower case.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

import com.prironix.edp.privatestore.common.Group;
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

public abstract class AbstractQueryListGrouping extends AbstractHandler implements IElementUpdater {

	protected abstract String getID();
	protected abstract String getViewID();

	
	public Object execute(ExecutionEvent event) {

		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		if (activePart instanceof AbstractQueryListView) {

			AbstractQueryListView clv = (AbstractQueryListView) activePart;

			// Compared with the raw parameter only to skip a redundant changeGroup call.
			String oldState = clv.getGroup().toString();

			String newState = event.getParameter("org.eclipse.ui.commands.radioStateParameter");

			if (newState != null) {

				if (!oldState.equals(newState)) {
					// The parameter is upper-cased for Group.valueOf; a name matching no constant
					// makes valueOf throw IllegalArgumentException.
					clv.changeGroup(Group.valueOf(newState.toUpperCase()));
				}

			}
			else {
				// No radio parameter, so the handler cycles through the groups instead.
				this.jumpToNextGroupOption(clv);
			}


			ICommandService iCS = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
			// Without this refresh the menu check marks would keep showing the previous group.
			iCS.refreshElements(this.getID(), null);
		}

		return null;
	}
	
	/**
	 * Example with constants A, B, C and current C: the match is at i=2, i+1 equals the length 3,
	 * so the result wraps to A. If nothing matches, null is passed to changeGroup.
	 */
	private void jumpToNextGroupOption(AbstractQueryListView clv) {
		
		Group curGrp = clv.getGroup();
		Group[] grpArr = Group.values();
		
		Group newGrp = null;
		
		for (int i=0; i<grpArr.length; i++) {
			if (grpArr[i].equals(curGrp)) {
				if ((i + 1) == grpArr.length) {
					newGrp = grpArr[0];
				}
				else {
					newGrp = grpArr[i + 1];
				}
			}
			
		}
		
		clv.changeGroup(newGrp);
	
	}
	
	public void updateElement(UIElement element, Map parameters) {


		IWorkbench workbench = PlatformUI.getWorkbench();

		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		IWorkbenchPage page = activeWindow.getActivePage();
		IViewPart currPart = page.findView(this.getViewID());
		

		if (currPart instanceof AbstractQueryListView) {
			AbstractQueryListView clv = (AbstractQueryListView) currPart;

			// The empty-string prefix turns a null group into "null" instead of throwing.
			String oldState = ("" + clv.getGroup()).toLowerCase();
			String newState = (String) parameters.get(RadioState.PARAMETER_ID);

			// Items that carry no radio parameter are left unchanged.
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

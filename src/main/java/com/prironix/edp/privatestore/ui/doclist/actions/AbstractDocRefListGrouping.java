/*
 * Switches how an AbstractDocRefListView groups its entries when a radio-style menu command runs,
 * and keeps the radio checkmarks in step with the view. execute takes the Group from the command's
 * radio parameter, or steps to the next Group when none is given. It then has the command service
 * refresh the subclass's command, which calls updateElement for each menu entry. Subclasses only
 * supply the command ID and the view ID.
 */
package com.prironix.edp.privatestore.ui.doclist.actions;

import com.prironix.edp.privatestore.common.Group;
import com.prironix.edp.privatestore.ui.doclist.views.AbstractDocRefListView;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.services.IServiceLocator;

/**
 * This class represents a handler for the (radio style) menu entries for the
 * grouping of document entries in the corresponding view.
 */
public abstract class AbstractDocRefListGrouping extends AbstractHandler implements IElementUpdater {

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent p_executionEvent) {
		IWorkbenchPart workbenchPart = HandlerUtil.getActivePart(p_executionEvent);
		if (workbenchPart instanceof AbstractDocRefListView) {
			AbstractDocRefListView docListView = (AbstractDocRefListView) workbenchPart;

			String oldGrouping = docListView.getGroup().toString();
			String newGrouping = p_executionEvent
					.getParameter("org.eclipse.ui.commands.radioStateParameter"); 

			if (newGrouping != null) {
				if (!oldGrouping.equals(newGrouping)) {
					// The parameter is upper-cased before Group.valueOf, so it must name a Group
					// constant ignoring case; any other value makes valueOf throw
					// IllegalArgumentException.
					docListView.changeGroup(Group.valueOf(newGrouping.toUpperCase()));
				}
			} else {
				jumpToNextGroupOption(docListView);
			}

			ICommandService service  = ((IServiceLocator) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()).getService(ICommandService.class);
			// Refreshing by command ID makes the workbench call updateElement on each entry, so
			// the checked radio item follows the new grouping.
			service.refreshElements(getID(), null);
		}
		return null;
	}

	private void jumpToNextGroupOption(AbstractDocRefListView p_docListView) {

		Group currentGroup = p_docListView.getGroup();
		Group targetGroup = null;
		Group[] groups = Group.values();
		// Cycles through the constants in declaration order and wraps around: with three constants
		// and the current one at index 2, i + 1 equals 3, so index 0 is chosen. If no constant
		// equals the current group, changeGroup receives null.
		for (int i = 0; i < groups.length; i++) {
			if (groups[i].equals(currentGroup)) {
				if (i + 1 == groups.length) {
					targetGroup = groups[0];
				} else {
					targetGroup = groups[i + 1];
				}
			}
		}
		p_docListView.changeGroup(targetGroup);
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.ui.commands.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
	 */
	public void updateElement(UIElement element, Map parameters) {

		// updateElement gets no event, so the view is found by its ID on the active page instead
		// of being taken from the active part.
		IViewPart workbenchPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().
									getActivePage().findView(getViewID());
		if (workbenchPart instanceof AbstractDocRefListView) {
			AbstractDocRefListView docListView = (AbstractDocRefListView) workbenchPart;

			// The current group is lower-cased for the comparison, so the radio parameters are
			// matched in lower case. An entry without a radio parameter keeps its checked state.
			String currentGroup = String.valueOf(docListView.getGroup()).toLowerCase();
			String parameterGroup = (String) parameters
					.get("org.eclipse.ui.commands.radioStateParameter"); 

			if (parameterGroup != null) {
				if (currentGroup.equals(parameterGroup)) {
					element.setChecked(true);
				} else {
					element.setChecked(false);
				}
			}
		}
	}

	/**
	 * Provide the id of the handler.
	 */
	protected abstract String getID();
	
	/**
	 * Provide the view id.
	 */
	protected abstract String getViewID();
}

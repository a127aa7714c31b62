/*
 * Changes the sort order of an AbstractDocRefListView when a radio-style menu command runs, and
 * keeps the radio checkmarks in step with the view. execute takes the DocRefListSortKey from the
 * command's radio parameter, or moves to the next key when none is given. It then refreshes the
 * subclass's command so that updateElement re-marks each entry. Subclasses only supply the command
 * ID and the view ID.
 */
package com.prironix.edp.privatestore.ui.doclist.actions;

import com.prironix.edp.privatestore.doclist.DocRefListSortKey;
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
 * sorting of document entries in the corresponding view.
 */
public abstract class AbstractDocRefListSorting extends AbstractHandler implements IElementUpdater {

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent p_executionEvent) {
		IWorkbenchPart workbenchPart = HandlerUtil.getActivePart(p_executionEvent);
		if (workbenchPart instanceof AbstractDocRefListView) {
			AbstractDocRefListView docListView = (AbstractDocRefListView) workbenchPart;

			String oldSorting = docListView.getSortKey().toString();
			String newSorting = p_executionEvent
					.getParameter("org.eclipse.ui.commands.radioStateParameter"); 
			if (newSorting != null) {
				if (!oldSorting.equals(newSorting)) {
					// The parameter is upper-cased before DocRefListSortKey.valueOf, so it must
					// name a constant ignoring case; an unknown name makes valueOf throw
					// IllegalArgumentException.
					docListView.changeSorting(DocRefListSortKey.valueOf(newSorting.toUpperCase()));
				}
			} else {
				jumpToNextSortOption(docListView);
			}

			ICommandService service = ((IServiceLocator) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()).getService(ICommandService.class);
			// This refresh triggers updateElement on every menu entry of the command, so the
			// checked radio item matches the new sort key.
			service.refreshElements(getID(), null);
		}
		return null;
	}

	private void jumpToNextSortOption(AbstractDocRefListView p_docListView) {

		DocRefListSortKey currentSorting = p_docListView.getSortKey();
		DocRefListSortKey targetSorting = null;
		DocRefListSortKey[] sortings = DocRefListSortKey.values();
		// Wraps around in declaration order: with four keys and the current one at index 3, i + 1
		// equals 4, so index 0 is chosen. If no key equals the current one, changeSorting receives
		// null.
		for (int i = 0; i < sortings.length; i++) {
			if (sortings[i].equals(currentSorting)) {
				if (i + 1 == sortings.length) {
					targetSorting = sortings[0];
				} else {
					targetSorting = sortings[i + 1];
				}
			}
		}
		p_docListView.changeSorting(targetSorting);
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.ui.commands.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
	 */
	public void updateElement(UIElement element, Map parameters) {

		// No event is passed to updateElement, so the view is looked up on the active page by the
		// subclass's view ID.
		IViewPart workbenchPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().
									getActivePage().findView(getViewID());
		if (workbenchPart instanceof AbstractDocRefListView) {
			AbstractDocRefListView docListView = (AbstractDocRefListView) workbenchPart;

			// Unlike the grouping handler, the key's toString is not lower-cased here, so an entry
			// is checked only when its radio parameter equals that text exactly. An entry without
			// the parameter is left unchanged.
			String currentSorting = docListView.getSortKey().toString();
			String parameterSorting = (String) parameters
					.get("org.eclipse.ui.commands.radioStateParameter"); 

			if (parameterSorting != null) {
				if (currentSorting.equals(parameterSorting)) {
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

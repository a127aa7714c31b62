/*
 * Command handler for the search tree view's tree-node search. It also sets the command's tooltip
 * and icon to match the improved-search flag. Execute acts only when the active part is the search
 * tree view. Enablement asks that view, found on the active page, whether the search can run.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.search.SearchviewMessages;
import com.prironix.edp.ui.search.model.SearchModel;
import com.prironix.edp.ui.search.view.SearchTreeView;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class TreeNodeSearchHandler extends AbstractHandler implements IElementUpdater {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The part comes from the event, so running the command while another part is active does
		// nothing, even if isEnabled returned true.
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof SearchTreeView) {
			final SearchTreeView searchTreeView = ((SearchTreeView) part);
			searchTreeView.handleTreeNodeSearch();
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		// Looks the view up on the page whether or not it has focus. Returns false when the view
		// is not open, or when there is no active window or page.
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		final IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null) {
			return false;
		}
		final IWorkbenchPart part = page.findView("com.prironix.edp.ui.search.view.searchtreeview"); //$NON-NLS-1$
		if (part instanceof SearchTreeView) {
			return ((SearchTreeView) part).canExecuteTreeNodeSearch();
		}
		return false;
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {
		// The shared flag is read at each update, so the element shows the refined tooltip and
		// icon only while improved search is on.
		if (SearchModel.getInstance().isImprovedSearch()) {
			element.setTooltip(SearchviewMessages.getInstance()
					.getStaticText("TreeNodeSearchHandler_TreeNodeSearchRefined_Tooltip")); //$NON-NLS-1$
			element.setIcon(UIImageRegistry.getInstance().getImageDescriptor("view.searchTree.button.search.refined")); //$NON-NLS-1$
		} else {
			element.setTooltip(SearchviewMessages.getInstance()
					.getStaticText("TreeNodeSearchHandler_TreeNodeSearch_Tooltip")); //$NON-NLS-1$
			element.setIcon(UIImageRegistry.getInstance().getImageDescriptor("view.searchTree.button.search")); //$NON-NLS-1$
		}
	}
}

/*
 * Command handler for the search action of the descriptor search view. execute forwards to the
 * view when it is the active part. isEnabled looks the view up by id on the active page, so
 * enablement does not depend on the view having focus. updateElement switches the tooltip and icon
 * between plain and refined search according to the shared search model.
 */
package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.descriptorSearch.DescriptorSearchMessages;
import com.prironix.edp.ui.descriptorSearch.view.DescriptorSearchView;
import com.prironix.edp.ui.search.model.SearchModel;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class DescriptorSearchHandler extends AbstractHandler implements IElementUpdater {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		// Execution still requires the view to be the active part, unlike the enablement check
		// below.
		if (activePart instanceof DescriptorSearchView) {
			DescriptorSearchView descSearchView = (DescriptorSearchView) activePart;
			descSearchView.handleDescriptorSearch();
		}
		return null;
	}
	
	@Override
	public boolean isEnabled() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // A missing active window or page disables the command instead of throwing.
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        if (page == null) {
            return false;
        }
        // findView returns null when the view is not open in this page, and the instanceof check
        // below turns that into false.
        IViewPart descListView = page
            .findView("com.prironix.edp.ui.descManagement.view.descList");
        if (descListView instanceof DescriptorSearchView) {
            return ((DescriptorSearchView) descListView).canExecuteDescriptorSearch();
        }
        return false;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void updateElement(UIElement element, Map parameters) {
		// The refined variant is chosen whenever the search model reports improved search mode;
		// the texts and images are looked up by key in the message and image registries.
		if (SearchModel.getInstance().isImprovedSearch()) {
			element.setTooltip(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchHandler_DescriptorSearchRefined_Tooltip")); //$NON-NLS-1$
			element.setIcon(UIImageRegistry.getInstance().getImageDescriptor("view.descList.button.search.refined")); //$NON-NLS-1$
		} else {
			element.setTooltip(DescriptorSearchMessages.getInstance().getStaticText("DescriptorSearchHandler_DescriptorSearch_Tooltip")); //$NON-NLS-1$
			element.setIcon(UIImageRegistry.getInstance().getImageDescriptor("view.descList.button.search")); //$NON-NLS-1$
		}
	}
}

/*
 * Command handler that resets the descriptor search view. It is enabled only while the shared
 * search model reports an active filter, and executing it further requires that view to be the
 * active workbench part.
 */
package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.edp.ui.descriptorSearch.view.DescriptorSearchView;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorSearchModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ResetDescriptorsViewHandler extends AbstractHandler {


	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		if (activePart instanceof DescriptorSearchView) {
			DescriptorSearchView descSearchView = (DescriptorSearchView) activePart;
			descSearchView.resetView();
		}
		return null;
	}
	

	@Override
	public boolean isEnabled() {
		// Enablement reads the model singleton, not the view, so it holds no matter which part has
		// focus.
		return DescriptorSearchModel.getInstance().isFilterActive();
	}

	
}

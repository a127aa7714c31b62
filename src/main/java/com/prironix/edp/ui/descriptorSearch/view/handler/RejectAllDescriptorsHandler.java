/*
 * Command handler that, when the descriptor search view is the active workbench part, tells it to
 * reject all of its descriptors; running it from any other part does nothing.
 */
package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.edp.ui.descriptorSearch.view.DescriptorSearchView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class RejectAllDescriptorsHandler extends AbstractHandler {

	public RejectAllDescriptorsHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		// The instanceof test also guards against a null active part before the cast.
		if (activePart instanceof DescriptorSearchView) {
			DescriptorSearchView descSearchView = (DescriptorSearchView) activePart;
			descSearchView.rejectAllDescriptors();
		}
		
		return null;
	}
}

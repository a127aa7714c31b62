/*
 * Command handler that forwards a reject request for the descriptor currently selected in the
 * descriptor search view, acting only while that view is the active workbench part.
 */
package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.edp.ui.descriptorSearch.view.DescriptorSearchView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class RejectDescriptorHandler extends AbstractHandler {

	public RejectDescriptorHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		// A null or unrelated active part fails the check, so no view method is called.
		if (activePart instanceof DescriptorSearchView) {
			DescriptorSearchView descSearchView = (DescriptorSearchView) activePart;
			descSearchView.handleRejectSelectedDescriptor();
		}
		
		return null;
	}
}

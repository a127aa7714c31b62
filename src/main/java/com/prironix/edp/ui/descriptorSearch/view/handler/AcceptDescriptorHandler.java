/*
 * Command handler that passes an accept request for the currently selected descriptor to the
 * descriptor search view, but only when that view is the active workbench part; otherwise it does
 * nothing.
 */
package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.edp.ui.descriptorSearch.view.DescriptorSearchView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class AcceptDescriptorHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		// A null or unrelated active part fails this check, so no view method runs.
		if (activePart instanceof DescriptorSearchView) {
			DescriptorSearchView descSearchView = (DescriptorSearchView) activePart;
			descSearchView.handleAcceptSelectedDescriptor();
		}
		
		return null;
	}

	
}

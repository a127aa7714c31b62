/*
 * Command handler that, when the active workbench part is the descriptor search view, has that
 * view accept all of its descriptors; with any other part active, the command returns without
 * effect.
 */
package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.edp.ui.descriptorSearch.view.DescriptorSearchView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class AcceptAllDescriptorsHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		// The instanceof test is also false for a null active part, so the cast below cannot fail.
		if (activePart instanceof DescriptorSearchView) {
			DescriptorSearchView descSearchView = (DescriptorSearchView) activePart;
			descSearchView.acceptAllDescriptors();
		}
		
		return null;
	}

}

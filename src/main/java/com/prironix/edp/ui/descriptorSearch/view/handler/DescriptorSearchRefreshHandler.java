/*
 * Command handler that refreshes the shared descriptor search model singleton, whichever workbench
 * part is active; it adds no enablement logic of its own.
 */
package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorSearchModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DescriptorSearchRefreshHandler extends AbstractHandler {

	public DescriptorSearchRefreshHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		DescriptorSearchModel.getInstance().refresh();
		return null;
	}
}

package com.prironix.edp.ui.descriptorSearch.view.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Always reports itself enabled, independent of view or model state.
 */
public class MassOperationsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}
}

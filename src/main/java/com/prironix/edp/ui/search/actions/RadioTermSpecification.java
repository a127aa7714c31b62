/*
 * Command handler whose execute does no work and always returns null, whatever the event.
 */
package com.prironix.edp.ui.search.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RadioTermSpecification extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent evt) throws ExecutionException {
		return null;
	}

}

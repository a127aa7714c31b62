/*
 * Command handler that looks up the picture navigator view in the active page and asks it to apply
 * the media of a folder.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.aps.desktop.navigator.part.LocalRessourceNavigator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ApplyAllMediaFromFolderCommand extends AbstractHandler {
	/**
	 * {@inheritDoc}
	 */
	public Object execute(ExecutionEvent evt) throws ExecutionException {
		LocalRessourceNavigator localRsrcNavigator = (LocalRessourceNavigator) HandlerUtil.getActiveWorkbenchWindow(evt).getActivePage()
				.findView("com.prironix.aps.desktop.navigator.part.pictureview");
		// The handler needs that view to be open; otherwise it fails with an exception instead of
		// doing nothing.
		if (localRsrcNavigator == null) {
			throw new IllegalStateException("Local resource navigator view does not exist.");
		}
		localRsrcNavigator.handleApplyMediaFromFolder();
		return null;
	}
}

/*
 * Command handler that toggles the preview of the local resource navigator when that navigator is
 * the active part.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.aps.desktop.navigator.part.LocalRessourceNavigator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class NavigatorViewShowHidePreviewCommandHandler extends AbstractHandler {
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IWorkbenchPart viewPart = HandlerUtil.getActivePart(event);
		// Any other active part, or none, makes the command do nothing. It returns null in every
		// case.
		if (viewPart instanceof LocalRessourceNavigator) {
			final LocalRessourceNavigator navigator =
				(LocalRessourceNavigator) viewPart;
			navigator.handleTogglePreviewClicked();
		}
		return null;
	}
}

package com.prironix.aps.desktop.navigator.actions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
 * Opens an editor for the selected file when an element of the navigator is double clicked.
 */
public class ContentDoubleClickAction extends CommonActionProvider {

	private static final Logger LOGGER = LogManager.getLogger();

	private DoubleClickAction doubleClickAction;

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		doubleClickAction = new DoubleClickAction();
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
		// The navigator runs its Open handler on a double click, on Enter and on the Open command,
		// so DoubleClickAction.run opens the editor on each of them, once.
		actionBars.setGlobalActionHandler("org.eclipse.ui.navigator.Open", doubleClickAction); //$NON-NLS-1$
	}

	private class DoubleClickAction extends Action implements IDoubleClickListener {
		@Override
		public void run() {
			doubleClick(null);
		}

		public void doubleClick(DoubleClickEvent event) {

			OpenEditorForSelectedFileCommand aic = new OpenEditorForSelectedFileCommand();

			try {
				// A null event is accepted because the command never reads it and takes the
				// selection from the navigator view itself.
				aic.execute(null);
			} catch (ExecutionException e) {
				LOGGER.error("Double click action could not be executed.", e);//$NON-NLS-1$
			}
		}
	}
}

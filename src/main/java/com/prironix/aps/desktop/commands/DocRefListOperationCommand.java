/*
 * Lets the user configure a bulk operation over a document-reference list view and then hands it
 * on to mass-operation creation. The handler opens two wizards in turn on the active part's shell.
 * The second opens only if the first ends with OK, and nothing happens when the active part is not
 * a list view.
 */
package com.prironix.aps.desktop.commands;

import com.prironix.aps.desktop.wizards.docreflist.DocRefListOperationWizard;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.MassOpCreationWizard;
import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class DocRefListOperationCommand extends AbstractHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);

		if (activePart instanceof IDocRefListView) {

			IDocRefListView docRefListView = (IDocRefListView) activePart;

			DocRefListOperationWizard wizard = new DocRefListOperationWizard(docRefListView, activePart.getTitle());
			WizardDialog dialog = new WizardDialog(activePart.getSite().getShell(), wizard);

			// Cancelling or closing the first wizard ends the command. Only on OK is its bulk
			// operation read and passed to the second wizard.
			if (dialog.open() == IDialogConstants.OK_ID) {
				MassOpCreationWizard massOpWizard = new MassOpCreationWizard(wizard.getBulkOperation(), null, false, true);
				WizardDialog dialog2 = new WizardDialog(activePart.getSite().getShell(), massOpWizard);
				dialog2.open();
			}
		}

		return null;
	}
}

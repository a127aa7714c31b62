/*
 * Command handler that opens the descriptor list export wizard from the descriptor search view.
 * execute takes the current descriptor selection from the workbench selection service, initialises
 * the wizard with it and shows it in a wizard dialog. isEnabled follows the search model's
 * availability flag rather than the active part.
 */
package com.prironix.edp.ui.descriptorSearch.view.handler;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.edp.ui.descriptorSearch.APSDescriptorSelection;
import com.prironix.edp.ui.descriptorSearch.view.DescriptorSearchView;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorSearchModel;
import com.prironix.edp.ui.wizards.descriptorListExport.AbstractDescriptorListExportWizard;
import com.prironix.edp.ui.wizards.descriptorListExport.DescriptorListExportWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExportDescriptorListHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {


		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		// The wizard opens only with the search view active; from any other part the command has
		// no effect.
		if (activePart instanceof DescriptorSearchView) {
			// The selection may be null when there is no active window or the selection is not a
			// descriptor selection, and init receives it as is.
			APSDescriptorSelection selection = getActiveWorkbenchSelection();
			AbstractDescriptorListExportWizard descriptorListExportWizard = new DescriptorListExportWizard();
			descriptorListExportWizard.init(PlatformUI.getWorkbench(), selection);
			// The dialog's parent is the active shell of the calling thread's display.
			SSYWizardDialog wizardDialog = new SSYWizardDialog(Display.getCurrent().getActiveShell(), descriptorListExportWizard);
			wizardDialog.open();
		}
		return null;
	}

	/**
	 * Gets the descriptor selection of the active workbench window.
	 * 
	 * @return APSDescriptorSelection, or null if there is none
	 */
	private APSDescriptorSelection getActiveWorkbenchSelection() {
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (workbenchWindow == null) {
			return null;
		}
		ISelection workbenchSelection = workbenchWindow.getSelectionService().getSelection();
		// Any other selection type yields null rather than a cast failure.
		if (workbenchSelection instanceof APSDescriptorSelection) {
			return (APSDescriptorSelection) workbenchSelection;
		}
		return null;
	}
	
	@Override
	public boolean isEnabled() {
		return DescriptorSearchModel.getInstance().isDescriptorSearchAvailable();
	}
}

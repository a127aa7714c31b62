package com.prironix.edp.desktop.jm.wizards.massOp.actions;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.MassOpManagementDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * Entry of the Jobs menu that opens the management dialog of the saved mass operations.
 */
public class OpenMassOpManagementAction extends Action
{
	public OpenMassOpManagementAction()
	{
		super(Messages.getInstance().getStaticText("MassOperation_OpenMassOpManagementAction_Title"), //$NON-NLS-1$
				EDPImageRegistry.getInstance().getImageDescriptor("massOp.wizardIcon")); //$NON-NLS-1$
	}

	@Override
	public void run()
	{
		new MassOpManagementDialog(Display.getDefault().getActiveShell()).open();
	}
}

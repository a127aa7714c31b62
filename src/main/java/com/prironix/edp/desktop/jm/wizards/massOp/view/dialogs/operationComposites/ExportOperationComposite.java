/*
 * Shows a single hint label stating that the export operation takes no parameters. Validation
 * always passes, getOperation returns a fresh ExportOperation, and updateOperationConfiguration
 * ignores its argument because there is nothing to restore into the form.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ExportOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ExportOperationComposite extends AbstractOperationComposite<ExportOperation>
{
	public ExportOperationComposite(Composite parentComposite, DefineSingleOperationPagePresenter presenter) 
	{
		super(parentComposite, presenter);
		
		createControls(this);
	}

	@Override
	public ValidationState validateInput() 
	{
		// There is no input to check, so the result is always OK with an empty message.
		return new ValidationState(ValidationState.STATUS_OK, "");
	}

	@Override
	public boolean forceDocTypeEnabled() 
	{
		return false;
	}

	@Override
	public ExportOperation getOperation() 
	{
		// A new instance on each call; nothing from the form feeds into it.
		return new ExportOperation();
	}

	@Override
	protected void updateOperationConfiguration(ExportOperation exportOperation) 
	{
		/* Nothing to be set */
	}
	
	private void createControls(Composite parentComposite) 
	{
		// The grid has five columns; the only control, the hint label, takes the first cell and
		// grabs the spare width.
		GridLayout gridLayout = new GridLayout(5, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		
		/* UI */
		Label lblExportHint = new Label(parentComposite, SWT.NONE);
		lblExportHint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lblExportHint.setText(Messages.getInstance().getStaticText("MassOperation_ExportOperation_NoParameter_UserHint"));
	}
}

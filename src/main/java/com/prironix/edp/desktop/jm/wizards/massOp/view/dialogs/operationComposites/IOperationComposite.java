/*
 * An editor panel for one mass operation. It loads an existing operation, exposes its widgets, and
 * checks its input as a ValidationState. It returns the edited result as an AbstractOperation.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AbstractOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;

import org.eclipse.swt.widgets.Composite;

public interface IOperationComposite {

    public AbstractOperation getOperation();

    public Composite getComposite();

    public ValidationState validateInput();

    public void setOperation(IOperation operation);

    public boolean forceDocTypeEnabled();

}

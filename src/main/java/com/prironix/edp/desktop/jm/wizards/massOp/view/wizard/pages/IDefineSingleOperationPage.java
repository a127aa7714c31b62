/*
 * View contract for the single-operation page: a presenter supplies the operation tree, updates it
 * from a chosen node, and asks the page for its ValidationState.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.OperationInput;

public interface IDefineSingleOperationPage extends IModelbasedPage
{
	void setOperations(OperationInput input);

	void updateOperation(ICTWNode node);

	ValidationState checkPageValid();

	void setTitle(String string);

	void setDescription(String string);
}

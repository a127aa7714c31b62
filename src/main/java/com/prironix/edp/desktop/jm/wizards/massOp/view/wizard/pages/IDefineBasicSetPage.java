/*
 * View contract that lets a presenter supply the subset tree input, select a node in it, and set
 * the page's title and description.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.SubsetInput;

public interface IDefineBasicSetPage extends IModelbasedPage
{

	void setSubsets(SubsetInput input);

	void selectNode(ICTWNode node);

	void setTitle(String string);

	void setDescription(String string);
}

/*
 * View contract that lets a presenter hand the filter page its FilterInput and set its title and
 * description.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.FilterInput;

public interface IDefineFilterPage extends IModelbasedPage
{
	void setInput(FilterInput input);

	void setTitle(String string);

	void setDescription(String string);
	
}

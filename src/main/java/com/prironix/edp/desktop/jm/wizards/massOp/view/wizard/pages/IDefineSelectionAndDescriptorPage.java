/*
 * View contract for choosing how documents are selected. A presenter gets and sets the selection
 * mode, the name of the descriptor list and its raw byte content, and supplies the query tree
 * input and node selection.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.QueryElementInput;

public interface IDefineSelectionAndDescriptorPage extends IModelbasedPage
{
	String getDescriptorListName();

	void setDescriptorListName(String strDescriptorListName);

	SelectionMode getSelectionMode();

	void setSelectionMode(SelectionMode mode);

	void setInput(QueryElementInput input);

	void selectNode(ICTWNode node);

	byte[] getDescriptorList();

	void setDescriptorList(byte[] baDescriptorList);

	void setTitle(String string);

	void setDescription(String string);
}

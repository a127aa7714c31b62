/*
 * View contract through which DescriptionWizardPagePresenter reads and writes the operation name,
 * description, category and bulk/reviser mode, and sets the page title and description.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;

public interface IDescriptionWizardPage extends IModelbasedPage
{

	String getOpName();

	String getOpDescription();

	String getCategory();
	
	boolean isBulkMode();

	void setOpName(String strName);

	void setOpDescription(String strDescription);

	void setBulkMode(boolean bBulkMode);
	
	void setCategory(String strCategory);

	void setTitle(String string);

	void setDescription(String string);
}

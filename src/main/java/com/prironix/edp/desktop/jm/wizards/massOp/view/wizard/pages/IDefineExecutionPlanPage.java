/*
 * View contract for the execution plan page. A presenter reads and writes the choice between
 * manual and automatic execution, the menu-entry and run-after-creation options, the deferral
 * flag, the repeat flag and interval, and the execution date.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;

import java.util.Date;

public interface IDefineExecutionPlanPage extends IModelbasedPage
{

	boolean isDelayed();

	boolean isManualExecution();

	boolean isAutomaticExecution();

	boolean executeAfterCreation();

	boolean createMenuEntry();

	boolean isRepeat();

	int getRepeatDuration();

	void setManualExecution(boolean bExecuteManually, boolean bCreateMenuEntry);

	void setAutomaticExecution(boolean bExecuteAfterCreation);

	void setDeferred(boolean bExecuteImmediately);

	void setRepeatDuration(int iInterval);

	void setRepeat(boolean bRepeatEnabled);

	void setExecutionDate(Date trigger);

	Date getExecutionDate();

	void setTitle(String strTitle);

	void setDescription(String strDescription);

}

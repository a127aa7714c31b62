/*
 * Declares what callers can ask of a mass operation creation wizard: showing error and info
 * messages, enabling Finish, and reaching its execution plan, description and privilege pages.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard;

import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.AssignExecutionPrivilegePage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDefineExecutionPlanPage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IDescriptionWizardPage;

public interface IMassOpCreationWizard {
	
	public void showErrorMessage(String strErrorMessage);
	
	public void showInfoMessage(String strInfoMessage);

	/**
	 * In MassOpCreationWizard this stores the flag that canFinish returns, until the next page
	 * change recomputes it.
	 */
	public void setCanFinish(boolean bCanFinish);
	
	public IDefineExecutionPlanPage getExecutionPlanPage();
	
	public IDescriptionWizardPage getDescriptionWizardPage();
	
	public AssignExecutionPrivilegePage getAssignExecutionPrivilegePage();

}

/*
 * Single-page wizard that turns the page's name, title and description into a
 * PrivilegeDataTransferObject on finish; getNewPrivilegeData returns null until performFinish has
 * run.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.PrivilegeDataTransferObject;

import org.eclipse.jface.wizard.Wizard;

public class CreatePrivilegeWizard extends Wizard 
{
	private static final String TITLE = EDDEditorMessages.CreatePrivilegeWizard_wizardtitle;

	private CreatePrivilegeWizardPage m_PrivsWizardPage;
	private PrivilegeDataTransferObject m_NewPrivilegeData;
	
	public CreatePrivilegeWizard() 
	{
		super();
		this.setWindowTitle(TITLE);
	}
	
	public PrivilegeDataTransferObject getNewPrivilegeData()
	{
		return m_NewPrivilegeData;
	}
	
	 public void addPages() 
	 {
		 m_PrivsWizardPage = new CreatePrivilegeWizardPage();
		 addPage(m_PrivsWizardPage);    
	 }
	 
	 public boolean performFinish() 
	 {
		 // Finishing always succeeds here, because the page stays incomplete, and so blocks
		 // finish, until its fields pass its own check.
		 m_NewPrivilegeData = new PrivilegeDataTransferObject(m_PrivsWizardPage.getName(), m_PrivsWizardPage.getPrivTitle(), m_PrivsWizardPage.getPrivDescription());
		 return true;
	 }
}

package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.wizard.Wizard;

/**
 * This Wizard lets the user choose a privilege, which can be set upon the node
 * 
 */
public class NodePrivilegeWizard extends Wizard {
	private final DocStructurePresenter m_Presenter;
	private NodePrivilegeWizardPage m_NodePrivilegeWizardPage;
	/**
	 * Stays null until performFinish runs, so read it only after the dialog has been finished.
	 */
	private String m_strPrivilege;

	public NodePrivilegeWizard(DocStructurePresenter presenter) {
		super();
		setWindowTitle(EDDEditorMessages.NodePrivilegeWizard_wizardtitle);
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("privilege_big")); //$NON-NLS-1$
		this.m_Presenter = presenter;
	}

	/**
	 * Getter
	 * 
	 * @return the Id of the choosen privilege
	 */
	public String getPrivilege() {
		return m_strPrivilege;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		// performFinish reads this field, so the page must exist before Finish can be pressed.
		m_NodePrivilegeWizardPage = new NodePrivilegeWizardPage(m_Presenter);
		addPage(m_NodePrivilegeWizardPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Takes the key of the row last selected on the page. Returning true lets the dialog
		// close.
		m_strPrivilege = m_NodePrivilegeWizardPage.getPrivilege();
		return true;
	}
}

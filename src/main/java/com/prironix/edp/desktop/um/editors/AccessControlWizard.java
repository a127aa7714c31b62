/*
 * One-page wizard that asks for a node name and, on finish, keeps that name so the caller can read
 * it through getNewNodeData.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;

import org.eclipse.jface.wizard.Wizard;

public class AccessControlWizard extends Wizard {

	private static final String TITLE =
			Messages.getInstance().getStaticText("AccessControlWizard_wizardtitle");

	private AccessControlWizardPage m_AccessControlWizardPage;

	private Object m_NewNodeData;
	

	public AccessControlWizard () {
		super();
		setWindowTitle(TITLE);
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("folder_add"));
	}
	

	/**
	 * Returns null until performFinish has run.
	 */
	public Object getNewNodeData () {
		return m_NewNodeData;
	}

	
	@Override
	public void addPages () {
		m_AccessControlWizardPage = new AccessControlWizardPage();
		addPage(m_AccessControlWizardPage);
	}

	
	@Override
	public boolean performFinish () {
		// Copies the text field's current content. Finish is only offered while the page is
		// complete, which its listener allows only for a nonblank name without a slash.
		m_NewNodeData = m_AccessControlWizardPage.getNodeName();
		return true;
	}

}

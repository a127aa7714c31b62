package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.AccessControlPresenter;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard that allows adding unrelated groups, which are filtered by the content provider.
 * 
 * @see NodeGroupWizardPage
 * @see NodeUnrelatedGroupsContentProvider
 */
public class NodeGroupWizard extends Wizard {

	// variables
	private static final String TITLE = Messages.NodeGroupWizard_wizardtitle;
	private NodeGroupWizardPage m_NodeGroupWizardPage;
	private final AccessControlPresenter m_AccessControlPresenter;
	/**
	 * Null until performFinish runs. Cancelling leaves it null.
	 */
	private Object[] m_NewNodeGroups;

	/**
	 * See {@link AccessControlPresenter}.
	 * 
	 * @param accessControlPresenter
	 *            the presenter
	 */
	public NodeGroupWizard(AccessControlPresenter accessControlPresenter) {
		super();
		setWindowTitle(TITLE);
		this.m_AccessControlPresenter = accessControlPresenter;
	}

	/**
	 * @return the collection of group selected in the wizard page
	 */
	public Object[] getNewNodeGroups() {
		return m_NewNodeGroups;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		m_NodeGroupWizardPage = new NodeGroupWizardPage(m_AccessControlPresenter);
		addPage(m_NodeGroupWizardPage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Copies the page's last stored selection. Finish is enabled only once the page is
		// complete.
		m_NewNodeGroups = m_NodeGroupWizardPage.getNewNodeGroups();

		// Always true, so the dialog closes after copying.
		return true;
	}
}

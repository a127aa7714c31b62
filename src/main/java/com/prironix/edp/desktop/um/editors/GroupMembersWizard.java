package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupMembersPresenter;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard that allows adding unrelated group members, which are filtered by the content provider.
 * 
 * @see GroupMembersWizardPage
 * @see UnrelatedMembersContentProvider
 */
public class GroupMembersWizard extends Wizard {

	// variables
	private static final String TITLE = Messages.GroupMembersWizard_wizardtitle;
	private GroupMembersWizardPage m_GroupMembersWizardPage;
	private final GroupMembersPresenter m_GroupMembersPresenter;
	/**
	 * Null until performFinish runs, so it stays null when the wizard is cancelled.
	 */
	private Object[] m_GroupMembers;

	/**
	 * See {@link GroupMembersPresenter}.
	 * 
	 * @param groupMembersPresenter
	 *            the presenter
	 */
	public GroupMembersWizard(GroupMembersPresenter groupMembersPresenter) {
		super();
		setWindowTitle(TITLE);
		this.m_GroupMembersPresenter = groupMembersPresenter;
	}

	/**
	 * @return the collection of group members selected in the wizard page
	 */
	public Object[] getGroupMembers() {
		return m_GroupMembers;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		m_GroupMembersWizardPage = new GroupMembersWizardPage(m_GroupMembersPresenter);
		addPage(m_GroupMembersWizardPage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Takes over the page's last stored selection. JFace enables Finish only once the page is
		// complete, which needs a non-empty selection or a double click.
		m_GroupMembers = m_GroupMembersWizardPage.getGroupMembers();
		// Always reports success, so the dialog closes with whatever the page holds.
		return true;
	}
}

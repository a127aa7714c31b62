package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupDetailsPresenter;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard that allows adding privileges, which are filtered by the content provider.
 * 
 * @see GroupPrivilegesWizardPage
 * @see UnrelatedPrivilegesContentProvider
 */
public class GroupPrivilegesWizard extends Wizard {

	// variables
	private static final String TITLE = Messages.GroupPrivilegesWizard_wizardtitle;
	/**
	 * The presenter providing the active group.
	 */
	private final GroupDetailsPresenter m_GroupDetailsPresenter;
	/**
	 * The wizard page where the user is prompted to select/filter the collection of privileges.
	 */
	private GroupPrivilegesWizardPage m_GroupPrivilegesWizardPage;
	/**
	 * The selected collection of privileges, which is the result of this wizard.
	 */
	private Object[] m_GroupPrivileges;

	/**
	 * See {@link GroupDetailsPresenter}.
	 * 
	 * @param groupDetailsPresenter
	 *            the presenter
	 */
	public GroupPrivilegesWizard(GroupDetailsPresenter groupDetailsPresenter) {
		// The default page image applies to every page that sets no image of its own.
		super();
		// set the window title
		setWindowTitle(TITLE);
		// set the image
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("privilege_add"));

		this.m_GroupDetailsPresenter = groupDetailsPresenter;
	}

	/**
	 * @return the selected collection of group privileges selected in the wizard page
	 */
	public Object[] getGroupPrivileges() {
		// Null until performFinish runs. Cancelling leaves it null.
		return m_GroupPrivileges;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		m_GroupPrivilegesWizardPage = new GroupPrivilegesWizardPage(m_GroupDetailsPresenter);
		addPage(m_GroupPrivilegesWizardPage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// set the array containing the group privileges selected in the wizard page table
		// the selected collection array is the outbound data of this wizard
		m_GroupPrivileges = m_GroupPrivilegesWizardPage.getGroupPrivileges();
		// Always true, so the dialog closes with the page's stored selection. Finish is reachable
		// only after the page was marked complete.
		return true;
	}
}

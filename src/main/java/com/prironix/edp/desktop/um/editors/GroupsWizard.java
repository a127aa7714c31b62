package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupDataTransferObject;

import org.eclipse.jface.wizard.Wizard;

/**
 * This class implements the wizard to add (create) a new <i>EDP group</i>.
 *
 */
public class GroupsWizard extends Wizard {

    private final static String TITLE= Messages.getInstance().getStaticText("GroupsWizard_title");

    private GroupsWizardPage m_GroupsWizardPage;
    private Object m_NewGroupData;

    /**
     * Standard SWT constructor.
     * */
    public GroupsWizard() {
        setWindowTitle(TITLE);
        setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("create_group"));
    }

    /**
     * @return Object containing created group's data
     */
    public Object getNewGroupData() {
        // Null until performFinish has run.
        return m_NewGroupData;
    }

    /**
     * adds desired page to this wizard.
     */
    @Override
    public void addPages() {
        m_GroupsWizardPage= new GroupsWizardPage();
        addPage(m_GroupsWizardPage);
    }

    @Override
    public boolean performFinish() {
        // The page is complete only when name, title and description are all non-empty, so Finish
        // only reaches this point with three non-empty values. Returning true closes the wizard.
        m_NewGroupData= new GroupDataTransferObject(m_GroupsWizardPage.getGroupName(), m_GroupsWizardPage.getGroupTitle(), m_GroupsWizardPage.getGroupDescription());
        return true;
    }
}

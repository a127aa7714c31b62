package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.PrivilegeDataTransferObject;

import org.eclipse.jface.wizard.Wizard;

/**
 * This class implements the wizard to add (create) a new <i>EDP privilege</i>.
 *
 */
public class PrivilegesWizard extends Wizard {

    private final static String TITLE= Messages.getInstance().getStaticText("PrivilegesWizard_wizardtitle");

    private PrivilegesWizardPage m_PrivsWizardPage;
    private Object m_NewPrivilegeData;

    /**
     * Standard SWT constructor.
     * */
    public PrivilegesWizard() {
        setWindowTitle(TITLE);
        setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("privilege_add"));
    }

    /**
     * @return Object containing created privileges data
     */
    public Object getNewPrivilegeData() {
        // Null until performFinish has run.
        return m_NewPrivilegeData;
    }

    /**
     * adds desired page to this wizard.
     */
    @Override
    public void addPages() {
        m_PrivsWizardPage= new PrivilegesWizardPage();
        // The wizard has this single page, so Finish reads every value from it.
        addPage(m_PrivsWizardPage);
    }

    /**
     *
     * @return always true
     */
    @Override
    public boolean performFinish() {

        // Builds the result from the page's name, title and description. Returning true closes the
        // wizard.
        m_NewPrivilegeData= new PrivilegeDataTransferObject(m_PrivsWizardPage.getPrivilegeName(), m_PrivsWizardPage.getPrivilegeTitle(),
            m_PrivsWizardPage.getPrivilegeDescription());
        return true;
    }
}

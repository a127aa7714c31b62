/*
 * Runs a one-page wizard that asks for a project name and a target directory. addPages creates the
 * page, and performFinish copies both entries into fields when Finish is pressed and records the
 * directory as the active session's last used import path. Callers then read the results through
 * getName and getDir.
 */
package com.prironix.aps.desktop.navigator.wizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard zum Anlegen eines neuen Projektes
 *
 */
public class NewProjectWizard extends Wizard implements INewWizard {  
    private NewProjectWizardPage m_page;
    private String m_strName;
    private String m_strDir;
        
    @Override
    public void addPages() {
        m_page = new NewProjectWizardPage();
        addPage(m_page);
    }

    /**
     * Konstruktor
     */
    public NewProjectWizard() {        
        setWindowTitle(Messages.getInstance().getStaticText("NewProjectWizard_window_title")); //$NON-NLS-1$
        setNeedsProgressMonitor(true);
    }

    /**
     * performFinish
     * 
     * @return <code>true</code> wenn die Seite zulässig ist und <code>false</code> sonst.
     * 
     */
    @Override
    public boolean performFinish() {
        m_strName = m_page.getName();
        m_strDir = m_page.getDirectory();
        
        // Returning false keeps the wizard open, so an empty name or directory blocks Finish; the
        // fields still hold the rejected values.
        if (m_strName.isEmpty() || m_strDir.isEmpty()) {
            return false;
        }
        
        //Pfad merken
        EDPSessionManager.getActiveSession().setLastUsedImportPath(m_strDir);
        return true;
    }
    
    /**
     * Null until performFinish has run.
     */
    public String getName() {
        return m_strName;
    }

    public String getDir() {
        return m_strDir;
    }

    /**
     * init
     * 
     * @param workbench Eclipse workbench
     * @param selection Selektion
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {

    }
}

/*
 * Runs a one-page wizard that asks for a new name for a given workspace resource, choosing the
 * project or file window title by whether the resource is an IProject. performFinish takes the
 * text typed on the page and keeps it for getNewProjectName; the wizard itself renames nothing.
 */
package com.prironix.aps.desktop.navigator.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class RenameWizard extends Wizard implements INewWizard {
    public static String ID = "com.prironix.edp.desktop.wizards.RenameImageProjectWizard"; //$NON-NLS-1$
    
    private static final String WINDOWTITLE_RENAMEPROJECT = Messages.getInstance().getStaticText("RenameWizard_windowtitle_renameproject"); //$NON-NLS-1$
    private static final String WINDOWTITLE_RENAMEFILE = Messages.getInstance().getStaticText("RenameWizard_windowtitle_renamefile"); //$NON-NLS-1$
    private static final String ERRORMESSAGE_FAILEDRENAMEDIRECTORY = Messages.getInstance().getStaticText("RenameWizard_errormessage_failedrenamedirectory"); //$NON-NLS-1$

    private String m_strProjectName;
    
	// Page
	private RenameWizardPage m_Page;
	
	// Resource
	private final IResource m_Resource;

	/**
	 * Konstruktor
	 */
	public RenameWizard(IResource project) {
		setNeedsProgressMonitor(true);
		
		// Any non-project resource, including null, gets the file title.
		if (project instanceof IProject) {
	        setWindowTitle(RenameWizard.WINDOWTITLE_RENAMEPROJECT);
		} else {
            setWindowTitle(RenameWizard.WINDOWTITLE_RENAMEFILE);
		}
		
		m_Resource = project;
	}

	/**
	 * performFinish 
	 * 
	 * @return <code>true</code> wenn die Seite zulässig ist und <code>false</code> sonst.
	 * 
	 */
	@Override
	public boolean performFinish() {
	    // An exception while reading the page is caught and shown as the error message instead of
	    // escaping; returning false keeps the wizard open.
	    try {
	        m_strProjectName = m_Page.getNewProjectName();
	        // Any non-null text, even an empty string, finishes the wizard.
	        if (m_strProjectName != null) {
	            return true;
	        } else {
	            m_Page.setErrorMessage(RenameWizard.ERRORMESSAGE_FAILEDRENAMEDIRECTORY);
	        }
	    } catch (Exception e) {
	        m_Page.setErrorMessage(RenameWizard.ERRORMESSAGE_FAILEDRENAMEDIRECTORY);
	    }
	    
        return false;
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

	/**
	 * Anlegen der Pages
	 */
	@Override
	public void addPages() {
		// The page gets the same resource so it can show its current name and the matching title.
		m_Page = new RenameWizardPage(m_Resource);

		addPage(m_Page);
	}
	
	/**
	 * getNewProjectName
	 * 
	 * @return neuer Projektname
	 */
	public String getNewProjectName() {
	    // Null until performFinish has read a name from the page.
	    return m_strProjectName;
	}
}

/*
 * Collects the repeatable elements the user picks on a single page and keeps them for the caller
 * after the wizard closes. The constructor stores the input node, addPages builds the page from
 * it, and performFinish copies the page's selection into m_SelectionKeys, which getSelectionKeys
 * returns; that field is null until performFinish has run.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.wizards_new;

import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElement;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to add one or more groups to the current APS-document.
 */
public class AddGroupWizzard_new extends Wizard implements INewWizard {
	
	public static String ID = "com.prironix.edp.desktop.wizards.addgroup"; //$NON-NLS-1$

	private Vector<RepeatableElement> m_SelectionKeys;
	private final IEDNode m_Input;

	private AddGroupWizzardPage_new m_Page;
	
	public AddGroupWizzard_new(IEDNode input) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.AddGroupWizzard_new_wizardtitle);
		m_Input = input;
	}

	@Override
	public boolean performFinish() {
		try {
			m_SelectionKeys = m_Page.getSelectedElements();
			// An empty selection keeps the wizard open and shows an error on the page instead of
			// finishing.
			if(m_SelectionKeys.size() == 0)
			{
				m_Page.setErrorMessage(Messages.AddGroupWizzard_new_wizardpagemessage_noselection);
				return false;
			}
			else
			{
				return true;
			}
		}
		catch(Exception e)
		{
			// Any exception while reading the selection also keeps the wizard open, shown as an
			// invalid-selection error.
			m_Page.setErrorMessage(Messages.AddGroupWizzard_new_wizardpagemessage_invalidselection);  
			return false;
		}
	}


	/**
	 * The workbench and selection are ignored; the input node comes only through the constructor.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void addPages() {
		m_Page = new AddGroupWizzardPage_new(m_Input);
		
		addPage(m_Page);    
	}
	public Vector<RepeatableElement> getSelectionKeys()
	{
		return (m_SelectionKeys);
	}

}

/*
 * Shows the current name of a workspace resource and a text field for its new name in a two-column
 * grid. The project or file title and description are chosen by whether the resource is an
 * IProject. The constructor stores the resource that createControl later reads, and
 * getNewProjectName returns whatever the field holds, so it must only be called after
 * createControl.
 */
package com.prironix.aps.desktop.navigator.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RenameWizardPage extends WizardPage {
    private static final String TITLE = Messages.getInstance().getStaticText("RenameWizardPage_title"); // Wizard titel //$NON-NLS-1$
    
    private static final String TITLE_RENAMEPROJECT = Messages.getInstance().getStaticText("RenameWizardPage_title_renameproject"); //$NON-NLS-1$
    private static final String DESCRIPTION_RENAMEPROJECT = Messages.getInstance().getStaticText("RenameWizardPage_description_renameproject"); //$NON-NLS-1$
    private static final String TITLE_RENAMEFILE = Messages.getInstance().getStaticText("RenameWizardPage_title_renamefile"); //$NON-NLS-1$
    private static final String DESCRIPTION_RENAMEFILE = Messages.getInstance().getStaticText("RenameWizardPage_description_renamefile"); //$NON-NLS-1$
    
    private static final String LABEL_CURRENTNAME = Messages.getInstance().getStaticText("RenameWizardPage_label_currentname"); //$NON-NLS-1$
    private static final String LABEL_NEWNAME = Messages.getInstance().getStaticText("RenameWizardPage_label_newname"); //$NON-NLS-1$

	// Text fuer neuen Projekt-Namen
	private Text m_NewName;
	
	private IResource m_Resource;

	/**
	 * Composite
	 */
	private Composite container;

	/**
	 * Konstruktor
	 * 
	 * @param pageName p
	 */
	protected RenameWizardPage(String pageName) {
		// Sets only the page name; title, description and resource stay unset.
		super(pageName);
	}
	
	/**
	 * Konstruktor
	 * 
	 * @param resource Ressource
	 */
	public RenameWizardPage(IResource resource) {
		// TITLE serves only as the page's name here; setTitle below picks the text shown.
		super(RenameWizardPage.TITLE);
		
		// Null or any non-project resource falls into the file branch.
		if (resource instanceof IProject) {
	        setTitle(RenameWizardPage.TITLE_RENAMEPROJECT);
	        setDescription(RenameWizardPage.DESCRIPTION_RENAMEPROJECT);
		} else {
            setTitle(RenameWizardPage.TITLE_RENAMEFILE);
            setDescription(RenameWizardPage.DESCRIPTION_RENAMEFILE);		    
		}
		
		m_Resource = resource;
	}

	/**
	 * createControl
	 * 
	 * @param parent p
	 */
	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// numColumns is set after setLayout, which still works because GridLayout reads it at
		// layout time; each row holds a label and a value.
		layout.numColumns = 2;
		setControl(container);

		// Aktueller Name
		{
			Label label_ID = new Label(container, SWT.NONE);
			label_ID.setLayoutData(new GridData());
			label_ID.setText(RenameWizardPage.LABEL_CURRENTNAME);

			Label label_ID_value = new Label(container, SWT.NONE);
			label_ID_value.setLayoutData(new GridData());
			// m_Resource must be non-null here; its name is shown read-only as a label.
			label_ID_value.setText(m_Resource.getName());
		}

		// ProjektName
		{
			Label label_URL = new Label(container, SWT.NONE);
			label_URL.setLayoutData(new GridData());
			label_URL.setText(RenameWizardPage.LABEL_NEWNAME);

			// The new-name field starts empty, not prefilled with the current name.
			m_NewName = new Text(container, SWT.BORDER);
			GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false);
			m_NewName.setLayoutData(gd_text);
		}

		// The page is complete from the start, so Finish can be pressed with an empty field.
		setPageComplete(true);
	}
	
	/**
     * getNewProjectName
     * 
     * @return aktuell gesetzter Name
     */
    public String getNewProjectName() {
        return m_NewName.getText();
    }
}

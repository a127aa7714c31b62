/*
 * Wraps a single ProcessorEditorWizardPage to create or edit a processor's XSL file path and its
 * description. Values given to the constructor prefill the page in addPages; performFinish copies
 * the page's results back into the fields, which callers then read through the getters.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

public class ProcessorEditorWizard extends Wizard {

	private static final String WINDOW_TITLE = Messages.getInstance().getStaticText("ManageProcessorWizard_wizardtitle"); //$NON-NLS-1$

	private ProcessorEditorWizardPage m_Page;
	private String m_strProcessorPath;
	private String m_strDescription;
	
	
	public ProcessorEditorWizard() {
        setNeedsProgressMonitor(true);
		setWindowTitle(WINDOW_TITLE);
		ImageDescriptor image = EDPImageRegistry.getInstance().getImageDescriptor("reportConfiguration"); //$NON-NLS-1$
		setDefaultPageImageDescriptor(image);

	}
	
	public ProcessorEditorWizard(String strProcessor, String strDescription) {
        setNeedsProgressMonitor(true);
		setWindowTitle(WINDOW_TITLE);
		m_strProcessorPath = strProcessor;
		m_strDescription = strDescription;
		ImageDescriptor image = EDPImageRegistry.getInstance().getImageDescriptor("reportConfiguration"); //$NON-NLS-1$
		setDefaultPageImageDescriptor(image);

	}
	
	/**
	 * The page returns null for the processor unless a new file was picked, so finishing in edit
	 * mode without a new pick leaves getProcessorPath returning null, not the original path.
	 */
	@Override
	public boolean performFinish() {

		m_strProcessorPath = m_Page.getProcessor();
		m_strDescription = m_Page.getDescriptionText();

		return true;
	}
	
	@Override
    public void addPages() {

		// The page is built here, after the constructor has set the initial values it prefills.
		m_Page = new ProcessorEditorWizardPage(m_strProcessorPath, m_strDescription);
		addPage(m_Page);
		
	}
	
	public String getDescription() {
		return m_strDescription;
	}

	public String getProcessorPath() {
		return m_strProcessorPath;
	}

}

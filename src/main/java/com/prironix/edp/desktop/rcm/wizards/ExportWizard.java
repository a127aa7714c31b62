/*
 * A single-page wizard whose performFinish copies the page's path into m_strPath and always
 * returns true. getPath returns that path after the wizard closes, or null if it was cancelled.
 * Subclasses replace the page by overriding addPages and assigning the protected m_Page.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

public class ExportWizard extends Wizard
{
	protected static final String		WINDOW_TITLE	= Messages.getInstance().getStaticText("ExportWizard_wizardtitle");	//$NON-NLS-1$

	/**
	 * Must be set in addPages before performFinish reads it.
	 */
	protected ExportWizardPage	m_Page;

	private String				m_strPath;

	public ExportWizard()
	{
		setNeedsProgressMonitor(true);
		setWindowTitle(WINDOW_TITLE);

		final ImageDescriptor image = EDPImageRegistry.getInstance().getImageDescriptor("reportConfiguration"); //$NON-NLS-1$
		setDefaultPageImageDescriptor(image);
	}

	@Override
	public boolean performFinish()
	{
		m_strPath = m_Page.getPath();
		return true;
	}

	@Override
	public void addPages()
	{
		m_Page = new ExportFilesWizardPage();
		addPage(m_Page);
	}

	public String getPath()
	{
		return m_strPath;
	}
}

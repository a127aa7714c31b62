/*
 * A single-page import wizard built like ExportWizard. On Finish it copies the ImportWizardPage's
 * path into m_strPath and always returns true. getPath returns that path afterwards, or null if
 * the wizard was cancelled. The page field is private, so subclasses cannot swap the page.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

public class ImportWizard extends Wizard
{
	private static final String	WINDOW_TITLE	= Messages.getInstance().getStaticText("ImportWizard_wizardtitle");//$NON-NLS-1$

	private ImportWizardPage	m_Page;

	private String				m_strPath;

	public ImportWizard()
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
		m_Page = new ImportWizardPage();
		addPage(m_Page);
	}

	public String getPath()
	{
		return m_strPath;
	}
}

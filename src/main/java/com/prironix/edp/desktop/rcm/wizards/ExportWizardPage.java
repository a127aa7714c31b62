/*
 * An abstract base for export pages. It sets the page name and the title from the same message
 * key, and declares getPath, which ExportWizard.performFinish reads on Finish.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class ExportWizardPage extends WizardPage
{
	protected static final String	SUPER_TITLE		= Messages.getInstance().getStaticText("ExportWizardPage_pagetitle");	//$NON-NLS-1$	
	protected static final String	WINDOW_TITLE	= Messages.getInstance().getStaticText("ExportWizardPage_pagetitle");	//$NON-NLS-1$

	protected Label		m_pathLabel;
	protected Text		m_pathText;

	public ExportWizardPage()
	{
		super(SUPER_TITLE);
		setTitle(WINDOW_TITLE);
	}

	public abstract String getPath();
}

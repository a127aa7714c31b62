/*
 * Import wizard that sends each zip file chosen on its single page to the model for import.
 * performFinish revalidates the page, then imports the files in the page's sorted order, creating
 * a new model for each file. The first failure stops the loop, shows an error dialog with the
 * exception message and keeps the wizard open, so any files before it have already been imported.
 */
package com.prironix.edp.desktop.rcm.genericwizards;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;
import com.prironix.edp.desktop.rcm.model.ReportConfigurationEditorModel;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportRCWizard
	extends Wizard
	implements IImportWizard
	{
	public static final String ID = "com.prironix.edp.desktop.wizards.rcimport.ImportRCWizard";
	/**
	 * Resolved once when the class loads, so the dialog title reflects the bundle at that moment.
	 */
	private static final String SAVE_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Save_Failed");
	private ImportRCWizardPage m_WizardPage;

	public ImportRCWizard()
		{
		}

	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
		{
		// nothing to do here
		}

	/**
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish()
		{
		// Fails when no file has been chosen, which keeps the wizard open.
		if (!m_WizardPage.checkPageComplete())
			{
			return false;
			}
		try
			{
			for (String strImportFilePath : m_WizardPage.getImportFiles())
				{				
				new ReportConfigurationEditorModel().importReportConfiguration(strImportFilePath);
				}
			}
		catch (RequestException e)
			{
			// TODO correct error message
			SsyMessageDialog.openError(super.getShell(), SAVE_FAILED, e.getMessage());
			return false;
			}
		return true;
		}

	/**
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages()
		{
		m_WizardPage = new ImportRCWizardPage();
		super.addPage(m_WizardPage);
		
		super.setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardImportIcon"));
		
		super.setWindowTitle(Messages.getInstance().getStaticText("ImportRCWizard_wizardtitle"));
		}
	}

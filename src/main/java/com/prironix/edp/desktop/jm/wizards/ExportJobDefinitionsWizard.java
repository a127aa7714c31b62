package com.prironix.edp.desktop.jm.wizards;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.contollers.ExportJobDefinitionsData;
import com.prironix.edp.desktop.jm.contollers.IJobDefinitionsWizard;
import com.prironix.edp.desktop.jm.contollers.JobDefinitionsController;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This is a wizard to export job definitions to an export package
 * file. <br>
 */
public class ExportJobDefinitionsWizard extends Wizard 
							implements IExportWizard, IJobDefinitionsWizard {

	/// The id of this wizard
	public static final String ID = 
			"com.prironix.edp.desktop.jm.wizards.exportjobdefinitionswizard"; //$NON-NLS-1$
	
	/// The title of this wizard
	private static final String WINDOW_TITLE = Messages.getInstance().getStaticText(
			"ExportJobDefinitionsWizard_window_title"); //$NON-NLS-1$
	/// The information title for the successful export operation
	private static final String INFOTITLE_EXPORTSUCCESSFUL = 
			Messages.getInstance().getStaticText(
			"ExportJobDefinitionsWizard_infotitle_exportsuccessful"); //$NON-NLS-1$
	/// The message for an single successful export operation
	private static final String INFOMESSAGE_EXPORTSUCCESSFULSINGLE = 
			Messages.getInstance().getStaticText(
			"ExportJobDefinitionsWizard_infomessage_exportsuccessfulsingle"); //$NON-NLS-1$
	/// The error title for the failed export operation
	private static final String ERRORTITLE_EXPORTFAILED = Messages.getInstance().getStaticText(
			"ExportJobDefinitionsWizard_errortitle_exportfailed"); //$NON-NLS-1$
	/// The message for a failed export operation
	private static final String ERRORMESSAGE_EXPORTFAILED = Messages.getInstance().getStaticText(
			"ExportJobDefinitionsWizard_errormessage_exportfailed"); //$NON-NLS-1$
	/// The title for unexpected export errors
	private static final String ERRORTITLE_UNEXPECTED = Messages.getInstance().getStaticText(
			"ExportJobDefinitionsWizard_errortitle_unexpected"); //$NON-NLS-1$
	/// The message for unexpected export errors
	private static final String ERRORMESSAGE_UNEXPECTED = Messages.getInstance().getStaticText(
			"ExportJobDefinitionsWizard_errormessage_unexpected"); //$NON-NLS-1$

	/// The main controller
	private final JobDefinitionsController m_JobDefsController = 
										new JobDefinitionsController(this);
	/// The first Wizard page
	private SelectExportJobDefinitionsWizardPage m_SelectExportJobDefsWizardPage;
	/// The second Wizard page
	private ExportJobDefinitionsOptionWizardPage m_ExportJobDefsWizardPage;
	
	/** 
	 * Constructor
	 */
	public ExportJobDefinitionsWizard() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, 
	 * org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(WINDOW_TITLE);
	}

	/**
	 * Add the pages to this wizard.
	 */
	@Override
	public void addPages() {
		// Page order is the wizard order: job definitions are chosen first, target file and
		// password second.
		m_SelectExportJobDefsWizardPage = new SelectExportJobDefinitionsWizardPage(
																	m_JobDefsController);
		m_ExportJobDefsWizardPage = new ExportJobDefinitionsOptionWizardPage();
		addPage(m_SelectExportJobDefsWizardPage);
		addPage(m_ExportJobDefsWizardPage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// The export runs synchronously on the UI thread behind a busy cursor; the pages' widgets
		// are read inside the runnable, so they must still exist at this point.
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			
			@Override
			public void run() {
				List<JobDefinition> exportJobDefs 
						= m_SelectExportJobDefsWizardPage.getExportJobDefinitions();
				String strTargetFilePath = m_ExportJobDefsWizardPage.getTargetFilePath();
				boolean bPasswordProtected = m_ExportJobDefsWizardPage
																.isPasswordProtected();
				
				ExportJobDefinitionsData data = null;
				// The password is passed only when protection is on; otherwise the three-argument
				// constructor is used and any typed password is dropped.
				if (bPasswordProtected) {
					data = new ExportJobDefinitionsData(exportJobDefs,
											strTargetFilePath,
											bPasswordProtected,
											m_ExportJobDefsWizardPage.getPassword());
				} else {
					data = new ExportJobDefinitionsData(exportJobDefs, strTargetFilePath,
														bPasswordProtected);
				}
				// No result comes back here; the controller was built with this wizard and can
				// report through the IJobDefinitionsWizard methods below.
				m_JobDefsController.exportJobDefinitions(data);
			}
		});
		// Always true, so the dialog closes whatever the export outcome.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.jm.contollers.IJobDefinitionsWizard
	 * 			#infoOperationSuccessful(int)
	 */
	@Override
	public void infoOperationSuccessful(int iCount) {
		String strInfoMessage;
		// Only exactly one gets the singular text; every other count, zero included, is formatted
		// into the multi message, e.g. 3 gives that text with 3 inserted.
		if (1 == iCount) {
			strInfoMessage = INFOMESSAGE_EXPORTSUCCESSFULSINGLE;
		} else {
			strInfoMessage = Messages.getInstance().getStaticText(
						"ExportJobDefinitionsWizard_infomessage_exportsuccessfulmulti", //$NON-NLS-1$
						new Object[] {Integer.valueOf(iCount)});
		}
		SsyMessageDialog.openInformation(getShell(), INFOTITLE_EXPORTSUCCESSFUL, 
				strInfoMessage);
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.jm.contollers.IJobDefinitionsWizard
	 * 			#warnOperationFailed(int)
	 */
	@Override
	public void warnOperationFailed(int iCount) {
		// iCount is not used; the failure message is the same for any count.
		SsyMessageDialog.openError(getShell(), ERRORTITLE_EXPORTFAILED, 
				ERRORMESSAGE_EXPORTFAILED);
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.jm.contollers.IJobDefinitionsWizard
	 * 				#warnUnexpectedError()
	 */
	@Override
	public void warnUnexpectedError() {
		SsyMessageDialog.openError(getShell(), ERRORTITLE_UNEXPECTED, 
				ERRORMESSAGE_UNEXPECTED);
	}

}

/*
 * Drives a three-page import wizard: a source-file page, a password page and a page for picking
 * job definitions, all sharing one JobDefinitionsController that is given this wizard as its
 * callback target. getNextPage skips the password page when the controller reports the file as
 * unprotected. It also hands the selection page an ImportJobDefinitionsInput built from the file
 * path and any password. Finishing schedules an ImportJobDefinitionsJob in the background, and
 * conflicts, success, failure and unexpected errors come back through the IJobDefinitionsWizard
 * methods. Those methods move to the SWT UI thread before opening any dialog.
 */
package com.prironix.edp.desktop.jm.wizards;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.contollers.IJobDefinitionsWizard;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionData;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionSelect;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionsInput;
import com.prironix.edp.desktop.jm.contollers.JobDefinitionsController;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ImportJobDefinitionsWizard extends Wizard implements IImportWizard, IJobDefinitionsWizard {

	/* fields static */
	public final static String ID = "com.prironix.edp.desktop.jm.wizards.importjobdefinitionswizard"; //$NON-NLS-1$
	/**
	 * Also used as the title of each conflict dialog opened by JobDefinitionsConflictsResolver.
	 */
	private final static String WINDOW_TITLE = Messages.getInstance().getStaticText("ImportJobDefinitionsWizard_window_title"); //$NON-NLS-1$
	
	private final static String INFOTITLE_IMPORTSUCCESSFUL = Messages.getInstance().getStaticText("ImportJobDefinitionsWizard_infotitle_importsuccessful"); //$NON-NLS-1$
	private final static String INFOMESSAGE_IMPORTSUCCESSFULSINGLE = Messages.getInstance().getStaticText("ImportJobDefinitionsWizard_infomessage_importsuccessfulsingle"); //$NON-NLS-1$
	private final static String ERRORTITLE_IMPORTFAILED = Messages.getInstance().getStaticText("ImportJobDefinitionsWizard_errortitle_importfailed"); //$NON-NLS-1$
	private final static String ERRORMESSAGE_SINGLEIMPORTFAILED = Messages.getInstance().getStaticText("ImportJobDefinitionsWizard_errormessage_singleimportfailed"); //$NON-NLS-1$
	private final static String ERRORTITLE_UNEXPECTED = Messages.getInstance().getStaticText("ImportJobDefinitionsWizard_errortitle_unexpected"); //$NON-NLS-1$
	private final static String ERRORMESSAGE_UNEXPECTED = Messages.getInstance().getStaticText("ImportJobDefinitionsWizard_errormessage_unexpected"); //$NON-NLS-1$

	/* fields */
	private final JobDefinitionsController m_JobDefsController;
	
	/**
	 * Pages are created in addPages, not the constructor, so these stay null until the wizard asks
	 * for its pages; getNextPage compares against them with equals.
	 */
	private JobDefintionsRequesterWizardPage m_JobDefsRequesterWizardPage;
	private PasswordRequesterWizardPage m_PwdRequesterWizardPage;
	private SelectImportJobDefinitonsWizardPage m_SelectImportJobDefsWizardPage;

	/* constructors */
	public ImportJobDefinitionsWizard() {
		super();
		// The controller is given this wizard so it can call back the IJobDefinitionsWizard
		// methods; the password and selection pages share this same instance.
		m_JobDefsController = new JobDefinitionsController(this);
	}

	/* methods */
	public void showImportJobDefintionsConflics(final List<ImportJobDefinitionData> conflictedDataList) {
		// syncExec runs the resolver on the UI thread and blocks the calling thread until every
		// conflict dialog has closed and the follow-up job is scheduled.
		Display.getDefault().syncExec(new JobDefinitionsConflictsResolver(conflictedDataList));
	}


	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only the window title is set here; the pages come later from addPages.
		setWindowTitle(WINDOW_TITLE);
	}

	@Override
	public void addPages() {
      m_JobDefsRequesterWizardPage = new JobDefintionsRequesterWizardPage();
	   m_PwdRequesterWizardPage = new PasswordRequesterWizardPage(m_JobDefsController);
      m_SelectImportJobDefsWizardPage = new SelectImportJobDefinitonsWizardPage(m_JobDefsController);
      
      // The order of addPage sets the default sequence that super.getNextPage follows: source
      // file, then password, then selection.
      addPage(m_JobDefsRequesterWizardPage);
      addPage(m_PwdRequesterWizardPage);
      addPage(m_SelectImportJobDefsWizardPage);
	}

	@Override
	public IWizardPage getNextPage(final IWizardPage page) {
		// Starts from the default sequence; the two blocks below may replace this result or
		// prepare the page it names.
		IWizardPage nextPage = super.getNextPage(page);
		
		// skip the password page if the source file is not password protected
		if(page.equals(m_JobDefsRequesterWizardPage)) {
			final String strSourceFilePath = m_JobDefsRequesterWizardPage.getSourceFilePath();
			// Protected file: the default next page, the password page, is kept and marked
			// incomplete so the wizard does not treat it as done.
			if(m_JobDefsController.isSourceFilePasswordProtected(strSourceFilePath)) {
			   m_PwdRequesterWizardPage.setSourceFilePath(strSourceFilePath);
			   m_PwdRequesterWizardPage.setPageComplete(false); // should force a request for a password
			} else {
	         // Unprotected file: jumps straight to the selection page and marks the skipped
	         // password page complete, so the wizard's check that all pages are complete is not
	         // held up by it.
	         nextPage = m_SelectImportJobDefsWizardPage;
	         m_PwdRequesterWizardPage.setPageComplete(true); // force use without password
			}
		}
		
		// pass the import input to the selection page
		if(nextPage != null && nextPage.equals(m_SelectImportJobDefsWizardPage)) {
         final String strSourceFilePath = m_JobDefsRequesterWizardPage.getSourceFilePath();
         final ImportJobDefinitionsInput input = new ImportJobDefinitionsInput(strSourceFilePath);
		   final boolean bPasswordProtected = m_JobDefsController.isSourceFilePasswordProtected(strSourceFilePath);
		   input.setSourceFilePasswordProtected(bPasswordProtected);
		   // The password is read only for protected files, so text left on the password page is
		   // not passed for an unprotected file.
		   if (bPasswordProtected) {
            input.setSourceFilePassword(m_PwdRequesterWizardPage.getPassword());
		   }
		   m_SelectImportJobDefsWizardPage.setImportJobDefintionsInput(input);
		}

		return nextPage;
	}

	@Override
	public boolean performFinish() {
	   // The job gets the definitions picked on the selection page and the flag true; the conflict
	   // resolver schedules the same job class with false.
	   final ImportJobDefinitionsJob job = new ImportJobDefinitionsJob(
	         this,
	         m_JobDefsController,
	         m_SelectImportJobDefsWizardPage.getImportJobDefinitions(),
	         true);
      // A user, non-system job, so the Eclipse Jobs UI shows it and its progress instead of hiding
      // it.
      job.setUser(true);
      job.setSystem(false);
      job.schedule();
	   
		// Returns true at once, so the wizard closes while the import still runs; results arrive
		// later through the callbacks below.
		return true;
	}

	@Override
	public void infoOperationSuccessful(final int iCount) {
	   final String strInfoMessage;
		// A count of exactly 1 uses the fixed singular text; any other count, including 0, is
		// formatted into the plural message.
		if(1 == iCount) {
			strInfoMessage = INFOMESSAGE_IMPORTSUCCESSFULSINGLE;
		}
		else {
			strInfoMessage = Messages.getInstance().getStaticText(
					"ImportJobDefinitionsWizard_infomessage_importsuccessfulmulti", //$NON-NLS-1$
					iCount);
		}

		// asyncExec lets this be called from a job thread without blocking it, and the dialog
		// opens later on the UI thread. Its parent is the active workbench window's shell, while
		// the error dialogs below use the display's active shell.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				SsyMessageDialog.openInformation(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						INFOTITLE_IMPORTSUCCESSFUL,
						strInfoMessage);
			}
		});
	}

	@Override
	public void warnOperationFailed(final int iCount) {
	   final String strErromessage;
		if(1 == iCount) {
			strErromessage = ERRORMESSAGE_SINGLEIMPORTFAILED;
		}
		else {
			strErromessage = Messages.getInstance().getStaticText(
					"ImportJobDefinitionsWizard_erromessage_multiimportfailed", //$NON-NLS-1$
					iCount);
		}
		
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				SsyMessageDialog.openError(
						Display.getDefault().getActiveShell(),
						ERRORTITLE_IMPORTFAILED,
						strErromessage);
			}
		});
	}

	@Override
	public void warnUnexpectedError() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				SsyMessageDialog.openError(
						Display.getDefault().getActiveShell(),
						ERRORTITLE_UNEXPECTED,
						ERRORMESSAGE_UNEXPECTED);
			}
		});
	}

	// definition of local inner class
	private class JobDefinitionsConflictsResolver implements Runnable {
		/**
		 * The conflicted entries as given by the caller; each resolved entry is changed in place
		 * through setSelect and setNewName before it is passed on.
		 */
		private final List<ImportJobDefinitionData> m_ConflictedDataList;
		
		/* constructors */
		public JobDefinitionsConflictsResolver(final List<ImportJobDefinitionData> conflictedDataList) {
			m_ConflictedDataList = conflictedDataList;
		}
		
		/* methods */
		@Override
		public void run() {
			// bOK turns false when a dialog is closed without OK, which ends the loop;
			// bResolveNextConflicts turns true once the user asks to apply the current choice to
			// all remaining conflicts.
			boolean bOK = true;
			boolean bResolveNextConflicts = false;
			final List<ImportJobDefinitionData> resolveImportJobDefs = new Vector<ImportJobDefinitionData>();
			// Each dialog answer replaces this before it can be reused, so entries handled without
			// a dialog get the last answer given.
			ImportJobDefinitionSelect select = ImportJobDefinitionSelect.getDefaultValue();
			
			final int iLen = m_ConflictedDataList.size();
			for(int iIndex = 0; iIndex < iLen && bOK; iIndex++) {
				final ImportJobDefinitionData conflictedData = m_ConflictedDataList.get(iIndex);
				if(bResolveNextConflicts) {
				   // adjust select to all other conflicted ImportJobDefinitionData
				   conflictedData.setSelect(select);
				   resolveImportJobDefs.add(conflictedData);
				}
				else {
					final Shell shell = Display.getDefault().getActiveShell();
					// The number of conflicts still left after this one, shown in the dialog's
					// checkbox label. With 3 conflicts, the first dialog gets 3 - (0 + 1) = 2, and
					// the last gets 0, which hides the checkbox.
					final int iLeftConflicts = iLen - (iIndex + 1);
					final JobDefinitionsConflictsResolverDialog dialog = new JobDefinitionsConflictsResolverDialog(shell, WINDOW_TITLE, conflictedData, iLeftConflicts);
					// Dialog.OK is 0, which matches the dialog's single button id; closing by Esc
					// or the window gives -1 and ends the loop.
					if(Dialog.OK == dialog.open()) {
						bResolveNextConflicts = dialog.canResolveNextConflicts();
						select = dialog.getSelect();
						conflictedData.setSelect(select);
						// Only a manual duplicate carries a typed name; the dialog disables the
						// resolve-next checkbox for that choice, so a manual name is never copied
						// to later entries.
						if(ImportJobDefinitionSelect.MANUALDUPLICATE == select) {
						   conflictedData.setNewName(dialog.getNewName());
						}
						resolveImportJobDefs.add(conflictedData);
						bOK = true;
					}
					else {
						bOK = false;
					}
				}
			}
			
			// Scheduled even when the loop stopped early, with only the entries resolved before
			// the cancelled dialog; if the first dialog is cancelled the list is empty.
			final ImportJobDefinitionsJob job = new ImportJobDefinitionsJob(ImportJobDefinitionsWizard.this,
			      ImportJobDefinitionsWizard.this.m_JobDefsController, resolveImportJobDefs, false);
         job.setUser(true);
         job.setSystem(false);
         job.schedule();
		}

	}
	
}

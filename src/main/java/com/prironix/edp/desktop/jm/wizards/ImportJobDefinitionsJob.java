/*
 * Imports each item of the data list through the controller as a background job, with one
 * MassOperationToken shared by all imports and closed by notifyEndImportJobDefintion afterwards.
 * Items that are not imported become either conflicts or plain failures, depending on the
 * show-conflicts flag and the result's repeat flag, and ignored results are counted separately.
 * Unless the job was canceled, the wizard is then told about failures, successes and any
 * conflicts, in that order.
 */
package com.prironix.edp.desktop.jm.wizards;

import com.prironix.edp.desktop.common.MassOperationToken;
import com.prironix.edp.desktop.jm.contollers.ImportJobDefinitionData;
import com.prironix.edp.desktop.jm.contollers.ImportResultData;
import com.prironix.edp.desktop.jm.contollers.JobDefinitionsController;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that imports job definitions.
 * <br>
 */
public class ImportJobDefinitionsJob extends Job {

	/// The job definition controller
	private final JobDefinitionsController m_JobDefsController;
	/// The list of object to be imported
	private final List<ImportJobDefinitionData> m_ImportJobDefDataList;
	/// The wizard
	private final ImportJobDefinitionsWizard m_ImportJobDefsWizard;
	/// Shows the conflicts
	private final boolean m_bShowConflicts;

	/**
	 * Constructor	
	 * @param importJobDefinitionsWizard The wizard.
	 * @param jobDefsController The job definition controller
	 * @param importDataList The list of job definition data
	 * @param bShowConflicts true, if every failed import is treated as a conflict
	 */
	public ImportJobDefinitionsJob(ImportJobDefinitionsWizard importJobDefinitionsWizard,
								   JobDefinitionsController jobDefsController,
								   List<ImportJobDefinitionData> importDataList,
								   boolean bShowConflicts) {
		// The wizard's window title becomes the job name, which run later passes to the monitor as
		// the task name.
		super(importJobDefinitionsWizard.getWindowTitle());
		m_JobDefsController = jobDefsController;
		m_ImportJobDefDataList = importDataList;
		m_ImportJobDefsWizard = importJobDefinitionsWizard;
		m_bShowConflicts = bShowConflicts;
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;
		List<ImportJobDefinitionData> conflictedDataList = new Vector<ImportJobDefinitionData>();
		// A single token spans the whole batch, so the controller can treat all imports as one
		// mass operation until it is ended.
		MassOperationToken token = new MassOperationToken();
		
		int iCount = m_ImportJobDefDataList.size();
		int iFailedImported = 0;
		int iIgnoredImported = 0;
		monitor.beginTask(getName(), iCount);
		// Cancellation is checked after each item, so the loop stops only after the item that was
		// running when cancel was requested has finished.
		for (int iIndex = 0; iIndex < iCount && Status.OK_STATUS == status; iIndex++) {
			ImportJobDefinitionData data = m_ImportJobDefDataList.get(iIndex);
			ImportResultData resultData = m_JobDefsController.importJobDefinition(
																data, token);
			// With conflicts shown, every item that is not imported is a conflict; otherwise only
			// results flagged toRepeat are conflicts, and the rest count as failures.
			if (m_bShowConflicts && !resultData.isImported()) {
				conflictedDataList.add(data);
			} else 
			if (!m_bShowConflicts && !resultData.isImported() && resultData.toRepeat()) {
				conflictedDataList.add(data);
			} else 
			if (!m_bShowConflicts && !resultData.isImported() && !resultData.toRepeat()) {
				iFailedImported++;
			}
			if (resultData.isIgnored()) {
				iIgnoredImported++;
			}
			monitor.worked(1);
			if (monitor.isCanceled()) {
				status = Status.CANCEL_STATUS;
			}
		}
		// Runs before the status check, so the token is ended even when the job was canceled.
		m_JobDefsController.notifyEndImportJobDefintion(token);
		// On cancel, no failure, success or conflict message is shown.
		if (Status.OK_STATUS == status) {
			if (conflictedDataList.isEmpty()) {
				if (iFailedImported > 0) {
					m_ImportJobDefsWizard.warnOperationFailed(iFailedImported);
				} else {
					m_ImportJobDefsWizard.infoOperationSuccessful(iCount - iIgnoredImported);
				}
			} else {
				// Example: with 10 items, 3 conflicts, 2 failures and 1 ignored, iImportCount is 5
				// and success is reported for 4.
				int iImportCount = iCount - conflictedDataList.size() - iFailedImported;
				if (iFailedImported > 0) {
					m_ImportJobDefsWizard.warnOperationFailed(iFailedImported);
				}
				if (iImportCount > 0) {
					m_ImportJobDefsWizard.infoOperationSuccessful(iImportCount - 
																iIgnoredImported);
				}
				m_ImportJobDefsWizard.showImportJobDefintionsConflics(conflictedDataList);
			}
		}
		return status;
	}

}

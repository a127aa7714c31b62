/*
 * Builds and submits an ad hoc report job for the documents shown in a document-reference list
 * view or a search results view. execute gathers counts and document types from the active part
 * and lets the user configure the report in a dialog. It asks for confirmation at 100 or more
 * documents, then passes the chosen documents, parameters and dialog to executeJob. executeJob
 * turns the documents into a descriptor list, serializes the parameters into the Adhoc Report job
 * definition and starts the job with this handler as callback.
 */
package com.prironix.aps.desktop.commands;

import com.prironix.aps.desktop.dialogs.docreflist.AdHocReportJobDialog;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorparamsFactory;
import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;
import com.prironix.edp.desktop.jm.requests.ExecuteJobThread;
import com.prironix.edp.desktop.jm.requests.IExecJobCallbackHandler;
import com.prironix.edp.desktop.searchresults.view.ResultsView;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jettison.json.JSONException;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class DocRefListReportConfigurationHandler extends AbstractHandler
		implements IExecJobCallbackHandler {
	/**
	 * Key for the job definition in the manager's ad hoc job definitions. If there is no entry
	 * under it, executeJob submits nothing.
	 */
	public final static String ADHOC_REPORT_JOB_DEF = "Adhoc Report"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		BulkOperationExecutorParams boparams = null;
		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		AdHocReportJobDialog adHocReportJobDialog = null;

		List<DocRef> toReport = null;
		// Stays true unless the dialog is cancelled or the large-selection question is answered
		// no; when it is false, executeJob returns without a message. For an active part of
		// neither view type it stays true while everything else stays null, so executeJob shows
		// the not-all-parameters error.
		boolean continueReporting = true;

		if (activePart instanceof ResultsView
				|| activePart instanceof IDocRefListView) {
			if (activePart instanceof IDocRefListView) {
				IDocRefListView docRefListView = (IDocRefListView) activePart;

				int allDocsCount = docRefListView.getDocRefsCount();
				int selectedDocsCount = docRefListView.getSelectedDocRefsCount();
				Set<String> docTypesSelection = getDocTypes(docRefListView.getSelectedDocRefs());
				Set<String> docTypesAll = getDocTypes(docRefListView.getAllDocRefs());

				adHocReportJobDialog =new AdHocReportJobDialog(allDocsCount,
						selectedDocsCount, docTypesSelection, docTypesAll,
						Display.getCurrent().getActiveShell(),
						activePart.getTitle());
				if (adHocReportJobDialog.open() == IDialogConstants.OK_ID) {
					boparams = adHocReportJobDialog.getBulkOperation();
					// The confirmation count follows the dialog's all-or-selection choice. With
					// 150 documents in total and 20 selected, choosing the selection asks nothing,
					// while choosing all asks about 150.
					if (adHocReportJobDialog.isAllDocs()) {
						// The threshold is inclusive, so exactly 100 documents already prompts.
						// Declining leaves toReport null.
						if (allDocsCount >= 100) {
							continueReporting = showRealyAddDocsToMassOpDialog(allDocsCount);
						}
						if (continueReporting) {
							toReport = docRefListView.getAllDocRefs();
						}
					} else {
						if (selectedDocsCount >= 100) {
							continueReporting = showRealyAddDocsToMassOpDialog(selectedDocsCount);
						}
						if (continueReporting) {
							toReport = docRefListView.getSelectedDocRefs();
						}
					}
				} else {
					continueReporting = false;
				}
			}
			if (activePart instanceof ResultsView) {
				ResultsView resultsView = (ResultsView) activePart;

				int allDocsCount = resultsView.getDocRefsCount();
				int selectedDocsCount = resultsView.getSelectedDocRefsCount();
				// The selection's document types are always collected, but the whole table's only
				// when it holds at most 200 entries: 200 documents are scanned, while 201 give the
				// dialog null.
				Set<String> docTypesSelection = getDocTypes(resultsView.getSelectedDocRefsForReport());
				Set<String> docTypesAll = null;  // stays null if there are many documents in the table
				if (allDocsCount <= 200) {       // evaluating the doctypes has to be fast enough
					docTypesAll = getDocTypes(resultsView.getAllDocRefsForReport());
				}

				adHocReportJobDialog =new AdHocReportJobDialog(allDocsCount,
						selectedDocsCount, docTypesSelection, docTypesAll,
						Display.getCurrent().getActiveShell(), activePart.getTitle());

				if (adHocReportJobDialog.open() == IDialogConstants.OK_ID) {
					boparams = adHocReportJobDialog.getBulkOperation();
					if (adHocReportJobDialog.isAllDocs()) {
						if (allDocsCount >= 100) {
							continueReporting = showRealyAddDocsToMassOpDialog(allDocsCount);
						}
						if (continueReporting) {
							toReport = resultsView.getAllDocRefsForReport();
						}
					} else {
						if (selectedDocsCount >= 100) {
							continueReporting = showRealyAddDocsToMassOpDialog(selectedDocsCount);
						}
						if (continueReporting) {
							toReport = resultsView.getSelectedDocRefsForReport();
						}
					}
				} else {
					continueReporting = false;
				}
			}
		}
		executeJob(toReport, boparams, adHocReportJobDialog, continueReporting);

		return null;

	}

	/**
	 * @param docRefs
	 * @return Set of all doctypes of the docRefs List
	 */
	private Set<String> getDocTypes(List<DocRef> docRefs) {
		// Duplicates collapse in the set, so ten documents of two types yield two entries. An
		// empty list gives an empty set.
		Set<String>  res = new HashSet<String>();

		for (DocRef docRef : docRefs) {
			res.add(docRef.getDocType());
		}

		return res;
	}

	/**
	 * 
	 * @param toReport
	 *            Documents which should be reported
	 * @param boparams
	 *            user configured parameters for the MassOp
	 * @param adHocJobDialog
	 *            user Dialog to get selection label
	 * @param parametersSet
	 *            if false nothing will be reported without showing an error
	 * @throws ExecutionException
	 */
	private void executeJob(List<DocRef> toReport,
			BulkOperationExecutorParams boparams,
			AdHocReportJobDialog adHocJobDialog, boolean parametersSet)
			throws ExecutionException {

		JobDefinition jobNewMassOp = UserJobDefinitionsManager.getInstance()
				.getAdHocJobDefinitions().get(ADHOC_REPORT_JOB_DEF);

		// Nothing is submitted unless all five values are present and the list is not empty.
		// Otherwise the parametersSet flag alone decides between an error dialog and a silent
		// return.
		if ((boparams != null) && (toReport != null) && (!toReport.isEmpty())
				&& (adHocJobDialog != null) && (jobNewMassOp != null)) {
			StringBuilder sb = new StringBuilder();

			for (DocRef docRef : toReport) {
				// Each document becomes one line: a fixed prefix, its type, a space and its
				// number. Two documents give two lines joined by a newline.
				sb.append("xdbdtdn;" + docRef.getDocType() + " " + docRef.getDocNumber());
				sb.append("\n");
			}
			CollectorConfig collectorConfig = new CollectorConfig();
			collectorConfig
					.setDescriptorListName(adHocJobDialog.getSelectionLabel());
			// trim drops the newline after the last line, and getBytes encodes with the platform
			// default charset.
			collectorConfig.setDescriptorList(sb.toString().trim()
					.getBytes());
			collectorConfig.setSelectionMode(SelectionMode.Descriptor);

			// This is set before composing because compose serializes the parameters, collector
			// config included, into the bytes stored as the job's ad hoc details.
			boparams.setCollectorConfig(collectorConfig);
            
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				BulkOperationExecutorparamsFactory.compose(boparams, baos);
			} catch (JSONException | IOException e) {
				// A JSON or I/O failure during serialization reaches the command framework as an
				// ExecutionException, and no job is started.
				throw new ExecutionException("failed to compose massoperation", e); //$NON-NLS-1$
			}
			jobNewMassOp.setAdHocDetails(baos.toByteArray());

			// Execute a new JM Job
			try {
				// The handler itself is the callback: failures reported through jobExecutionFailed
				// show the submission-failed dialog, while an exception thrown here shows the
				// execution-failed one.
				new ExecuteJobThread(jobNewMassOp, this).run();
			} catch (Exception e) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						Messages.DocRefListReportConfigurationHandler_JobExecutionFailed_title,
						Messages.DocRefListReportConfigurationHandler_JobExecutionFailed_message);

				return;
			}

		} else if (parametersSet) {
			MessageDialog
					.openError(
							Display.getCurrent().getActiveShell(),
							Messages.DocRefListReportConfigurationHandler_NotAllParametersSet_title,
							Messages.DocRefListReportConfigurationHandler_NotAllParametersSet_message);
			return;
		}

	}

	/**
	 * @param selectedDocRefsCount
	 * @return true if the user clicked the `yes` button to add more than 100
	 *         documents
	 */
	private boolean showRealyAddDocsToMassOpDialog(int selectedDocRefsCount) {
		return MessageDialog
				.openQuestion(
						Display.getCurrent().getActiveShell(),
						Messages.DocRefListReportConfigurationHandler_Over100DocumentsQuestion_title,
						Messages.bind(
								Messages.DocRefListReportConfigurationHandler_Over100DocumentsQuestion_message,
								selectedDocRefsCount));
	}

	@Override
	public void jobExecuted(boolean sucessfull) {
	}

	/**
	 * Only the localized title and message are shown; the exception passed in is not displayed.
	 */
	@Override
	public void jobExecutionFailed(Exception e) {
		MessageDialog
				.openError(
						Display.getCurrent().getActiveShell(),
						Messages.DocRefListReportConfigurationHandler_JobSubmissionFailed_title,
						Messages.DocRefListReportConfigurationHandler_JobSubmissionFailed_message);
	}

	@Override
	public void jobExecutionTimedOut() {
	}

}

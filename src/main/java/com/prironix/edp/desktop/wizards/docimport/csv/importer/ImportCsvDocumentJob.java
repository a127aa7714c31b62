/*
 * Runs a CSV import in an Eclipse background job and reports the outcome to the user in a dialog.
 * run creates a CsvImporter with the job's monitor, then switches to the SWT display thread to
 * show a low-disk-space error, a generic error, or a success message carrying the document count
 * that the import stored in the shared configuration.
 */
package com.prironix.edp.desktop.wizards.docimport.csv.importer;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.dialogues.ErrorDialogues;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Import job to parse a CSV file and create all related documents.
 */
public class ImportCsvDocumentJob extends Job {
	private final CsvImportConfiguration m_CsvConfig;

	public ImportCsvDocumentJob(String name, CsvImportConfiguration csvConfig) {
		super(name);
		this.m_CsvConfig = csvConfig;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		CsvImporter importer = new CsvImporter(m_CsvConfig, monitor);
	
		try {
			importer.runImport();
		} catch (CsvImporter.CSVImportException e) {
			// Timeout-related failures get the dedicated disk-space dialog; every other
			// CSVImportException gets the generic error text.
			if (IEDPDocumentFactory.isTimeoutException(e)) {
				// syncExec runs the dialog code on the display thread, which SWT widgets require,
				// and waits for it to finish before the job continues.
				Display.getDefault().syncExec( new Runnable() {
					
					@Override
					public void run() {
						ErrorDialogues.showUnableToSaveDocumentsDueToLowDiscSpace();						
					}
				});				
			} else {
				Display.getDefault().syncExec( new Runnable() {
		            @Override
		            public void run() {
		                SsyMessageDialog.openError( Display.getDefault().getActiveShell(),
		                                            WizardMessages.getInstance().getStaticText( "ImportCsvDocumentJob_error_title" ),
		                                            WizardMessages.getInstance().getStaticText( "ImportCsvDocumentJob_error_msg" ) );
		            }
		        } );
			}
			
			// OK_STATUS is returned on failure too, so the job itself reports no error and the
			// dialog above is what informs the user.
			return Status.OK_STATUS;
		}
		Display.getDefault().syncExec( new Runnable() {
            @Override
            public void run() {
                SsyMessageDialog.openInformation( Display.getDefault().getActiveShell(),
                                                  WizardMessages.getInstance().getStaticText( "ImportCsvDocumentJob_success_title" ),
                                                  WizardMessages.getInstance().getStaticText( "ImportCsvDocumentJob_success_msg", new Object[] { m_CsvConfig.getTotalDocsCreated() } ) );
            }
        } );
		return Status.OK_STATUS;
	}
}

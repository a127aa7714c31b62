/*
 * Runs a user-visible Eclipse job that packs a document's media files and its main content stream
 * into a JobDescriptor for the document's type and number in the given upload mode. Each media URL
 * is opened and added under its paired name, and progress advances one unit per media. The main
 * stream is added last under the unique file name, and finish completes the descriptor. Any
 * exception is logged and shown in a dialog on the UI thread, where a TimeoutException is reported
 * as low disk space.
 */
package com.prironix.edp.desktop.services;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.desktop.uploadJob.JobDescriptor;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import com.prironix.edp.ui.dialogues.ErrorDialogues;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class ZipJob extends Job {

	protected static final Logger LOGGER = LogManager.getLogger();
	private final DTDN m_dtdn;
	private final String m_strUniqueFileName;
	private final List<Pair<URL, String>> m_medias;
	private final InputStream m_in;
	private final UploadMode m_UploadMode;

	public ZipJob(DTDN dtdn, String strUniqueFileName,
			List<Pair<URL, String>> medias, UploadMode uploadMode, ByteArrayInputStream inputStream) {
		super(Messages.getInstance().getStaticText("EDPDocumentFactory_openeditor_zipjob_zipjobtitle"));
		// Marks the job as user-initiated, so Eclipse shows its progress to the user.
		setUser(true);
		m_dtdn = dtdn;
		m_medias = medias;
		m_strUniqueFileName = strUniqueFileName;
		m_in = inputStream;
		m_UploadMode = uploadMode;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

	    // Total work equals the media count; adding the main stream and finishing report no units.
	    monitor.beginTask(Messages.getInstance().getStaticText("EDPDocumentFactory_openeditor_zipjob_zipjobdescription"), m_medias.size());
		try {
			JobDescriptor jobDescr = new JobDescriptor(m_dtdn.getDocType(), m_dtdn.getDocNumber(), m_UploadMode);
			for (Pair<URL, String> curMedia : m_medias) {
				// try-with-resources closes each media stream after it is added, even when adding
				// fails.
				try (InputStream is = curMedia.getValue1().openStream()) {
					jobDescr.addInputStream(is, curMedia.getValue2());
					monitor.worked(1);
				}
			}
			jobDescr.addInputStream(m_in, m_strUniqueFileName);
			jobDescr.finish();
		} catch (Exception e) {
			LOGGER.error("Error saving document",  e);
			// Dialogs must open on the SWT UI thread; syncExec blocks the job thread until the
			// dialog call returns.
			Display.getDefault().syncExec(new Runnable() {
				
				@Override
				public void run() {
					if (e instanceof TimeoutException) {
						ErrorDialogues.showUnableToSaveDocumentDueToLowDiscSpace(m_dtdn.getDocType(), m_dtdn.getDocNumber());
					} else {
						ErrorDialogues.showUnableToSaveDocumentDueToException(m_dtdn.getDocType(), m_dtdn.getDocNumber(), e);
					}
				}
			});
		}
		// OK_STATUS is also returned after a failure; the error reaches the user only through the
		// dialog.
		return Status.OK_STATUS;
	}

}

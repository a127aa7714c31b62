/*
 * Asks the user for a save location with an SWT file dialog run synchronously on the UI thread.
 * When given a progress monitor, it maps downloaded bytes onto a 100-unit task, or an
 * unknown-length task when the size is not positive. Without a monitor it reports nothing and
 * never reports cancellation.
 */
package com.prironix.edp.desktop.attachments;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

public class DefaultAttachmentDownloadCallback implements IAttachmentDownloadCallback {

	private final IProgressMonitor m_monitor;
	/**
	 * Stays -1 without a monitor; logProgress ignores calls while this is not positive.
	 */
	private long m_lDownloadTotalSize = -1;
	private long m_lWorked;
	private int m_iPercentageWorked = 0;
	
	public DefaultAttachmentDownloadCallback() {
		this(null);
	}
	
	public DefaultAttachmentDownloadCallback(IProgressMonitor monitor) {
		m_monitor = monitor;
	}
	
	public void startDownload(String strDownloadName, long lDownloadSize) {
		if(m_monitor != null) {
			m_lDownloadTotalSize = lDownloadSize;
			if(lDownloadSize <= 0) {
				m_monitor.beginTask(strDownloadName, IProgressMonitor.UNKNOWN);
			} else {
				m_monitor.beginTask(strDownloadName, 100);
			}
		}
	}

	public void logProgress(long lWorked) {
		if(m_monitor != null && m_lDownloadTotalSize > 0) {
			m_lWorked += lWorked;
			// Converts the running byte total to a whole percentage and passes only the increase,
			// since worked() takes increments. For example, with 5000 bytes, 2048 read gives 40%
			// and worked(40), and 4096 read gives 81% and worked(41).
			int iProgress = Math.toIntExact(m_lWorked * 100 / m_lDownloadTotalSize);
			m_monitor.worked(iProgress - m_iPercentageWorked);
			m_iPercentageWorked = iProgress;
		}
	}

	public boolean isCanceled() {
		if(m_monitor != null) {
			return m_monitor.isCanceled();
		} else {
			return false;
		}
	}

	public File getDownloadTargetFile(String strFileName) {
		GetDownloadTargetFileRunnable runnable = new GetDownloadTargetFileRunnable(strFileName);
		// syncExec blocks until the dialog closes, so the target can be read right after; it is
		// null if the dialog was cancelled.
		Display.getDefault().syncExec(runnable);
		return runnable.getTargetFile();
	}

	private class GetDownloadTargetFileRunnable implements Runnable {

		private File m_targetFile;
		private final String m_strFileName;
		
		public GetDownloadTargetFileRunnable(String strFileName) {
			m_strFileName = strFileName;
		}
		
		public void run() {
			FileDialog fd = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
			fd.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());
			fd.setFileName(m_strFileName);
			int iDotIndex = m_strFileName.indexOf(".");
			// The filter is "*" plus everything from the first dot, so archive.tar.gz gives
			// *.tar.gz and a name without a dot gives *.
			fd.setFilterExtensions(new String[]{"*" + (iDotIndex >= 0 ? m_strFileName.substring(iDotIndex, m_strFileName.length()) : "")});
			String strTargetFile = fd.open();
			if(strTargetFile != null) {
				m_targetFile = new File(strTargetFile);
				EDPSessionManager.getActiveSession().setLastUsedExportPath(m_targetFile.getParent());
			}
		}
		
		public File getTargetFile() {
			return m_targetFile;
		}
	}
}

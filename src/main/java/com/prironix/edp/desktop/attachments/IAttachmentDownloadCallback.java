/*
 * Download hooks: choose a target file, announce the size, report each read's byte count, and poll
 * for cancellation.
 */
package com.prironix.edp.desktop.attachments;

import java.io.File;

public interface IAttachmentDownloadCallback {
	public void startDownload(String strDownloadName, long lDownloadSize);
	public void logProgress(long lWorked);
	public File getDownloadTargetFile(String strFileName);
	public boolean isCanceled();
}

/*
 * Fetches attachments by medium ID through image-cache URLs, either into a file the callback picks
 * or into a temp folder root/normalized doc type/normalized doc number under the session's
 * attachments directory. A temp copy is then launched with the system program. Both paths stream
 * through downloadFileCore, which reports progress and hashes the bytes with MD5. Broker topics
 * and workbench part events drive the cleanup of the temp folders.
 */
package com.prironix.edp.desktop.attachments;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.ApacheRequestConfigFactory;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.documents.DocUIManager;
import com.prironix.edp.desktop.imagemanagement.ImageCache;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.DigestInputStream;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public final class AttachmentActionsManager implements EventHandler, IPartListener2 {

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Bytes per read from the download stream; each read is also one progress report.
	 */
	public static final int BUFFER_MAXSIZE = 2048;

	private static final String SIZE_MASTER = "master";

	private static AttachmentActionsManager s_Instance;
	private static final Object MUTEX = new Object();

	/**
	 * The first getInstance call needs an active workbench window, because the part listener is
	 * registered on it here along with three broker subscriptions.
	 */
	private AttachmentActionsManager() {
		EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/login", this);
		EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/uploadJob/uploadfinished", this);  
		EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange", this);  
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().addPartListener(this);
	}

	/**
	 * Double-checked creation: the unlocked read avoids locking once the instance exists, and the
	 * re-read under MUTEX keeps two racing threads from constructing and subscribing twice.
	 */
	public static AttachmentActionsManager getInstance() {
		AttachmentActionsManager instance = AttachmentActionsManager.s_Instance;
		if (instance == null) {
			synchronized (AttachmentActionsManager.MUTEX) {
				instance = AttachmentActionsManager.s_Instance;
				if (instance == null) {
					AttachmentActionsManager.s_Instance = instance = new AttachmentActionsManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Lets the callback choose the destination from the URL's file name, and a null target means
	 * nothing is downloaded. The missing-URL error goes through asyncExec, so the dialog opens on
	 * the UI thread whichever thread calls this.
	 */
	public void downloadAttachment(final String strAttachmentName, 
			final IAttachmentDownloadCallback callback) {
		URL attachmentURL = ImageCache.getInstance().getImageURLByMediumID(strAttachmentName, SIZE_MASTER);
		if(attachmentURL == null) {
			Display.getDefault().asyncExec(new Runnable() {

				public void run() {
					SsyMessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("MediaAttachmentActionsManager_Download_Error_AttachmentURL_Title"), Messages.getInstance().getStaticText("MediaAttachmentActionsManager_Download_Error_AttachmentURL_Message"));
				}
			});
			return;
		}
		File targetFile = callback.getDownloadTargetFile(getFileName(attachmentURL));
		if(targetFile != null) {
			// the attachmentURL could be expired
			if(ImageCache.getInstance().canURLExpire(attachmentURL)) {
				attachmentURL = ImageCache.getInstance().getImageURLByMediumID(strAttachmentName, SIZE_MASTER);
			}

			downloadFileCore(attachmentURL, targetFile, callback);
		}


	}


	/**
	 * Returns a container for the temp file, or null when the URL is missing or the download
	 * failed or was cancelled.
	 */
	public FileHashContainer openAttachmentExternal(String strAttachmentName, DTDN dtdn, IAttachmentDownloadCallback callback) throws IOException {
		return saveAndOpenAttachment(strAttachmentName, dtdn, callback);
	}

	/**
	 * Tries an exclusive lock on each existing edit-mode attachment, and a null lock or an
	 * IOException counts as another process holding the file. Missing files are skipped and the
	 * loop stops at the first hit. Opening with rw is needed because tryLock requires a writable
	 * channel, and closing the channel releases any lock taken.
	 */
	public boolean checkOpenHandlesOnEditedAttachments(IEDPDocument doc) {
		boolean bHandlesExist = false;
		Collection<FileHashContainer> editedFiles = doc.getOpenedAttachmentEditModeFiles().values();
		Iterator<FileHashContainer> itFiles = editedFiles.iterator();
		while(itFiles.hasNext() && !bHandlesExist) {
			File f = itFiles.next().getFile();
			FileChannel channel = null;
			RandomAccessFile raf = null;
			if(f.exists()) {
				try {
					raf = new RandomAccessFile(f,"rw");
					channel = raf.getChannel();
					FileLock lock = channel.tryLock();
					if(lock == null || !lock.isValid()) {
						bHandlesExist = true;
					}
				} catch(IOException ioEx) {
					bHandlesExist = true;
				} finally { 
					//release FileChannel
					if (channel != null) { 
						try { 
							channel.close(); 
						} catch (IOException ioEx) { 
							//ignore
						} 
					}
					//release RandomAccessFile
					if (raf != null) { 
						try { 
							raf.close(); 
						} catch (IOException ioEx) { 
							//ignore
						} 
					}
				}
			}
		}
		return bHandlesExist;
	}	

	/*
	 * (non-Javadoc)
	 * @see org.osgi.service.event.EventHandler#handleEvent(org.osgi.service.event.Event)
	 */
	public void handleEvent(Event event) {
		// On login the whole root is emptied. When an upload finishes, the folders of the DTDN in
		// the dtdn property are removed, and a property that is absent or of another type is
		// ignored. When an editor input changes, folders of documents that are no longer open are
		// pruned.
		if(event.getTopic().equals("com/prironix/edp/desktop/core/login")) {
			cleanUpAttachmentsDir();
		} else if(event.getTopic().equals("com/prironix/edp/desktop/uploadJob/uploadfinished")) {
			Object objDTDN = event.getProperty("dtdn");
			if(objDTDN instanceof DTDN) {
				deleteOpenedAttachmentsCore((DTDN) objDTDN);
			}
		}  else if(event.getTopic().equals("com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange")) {
			cleanupUnusedTempAttachments(DocUIManager.getInstance().getOpenDocumentEditors());
		}
	}


	/**
	 * getPart(false) avoids creating a part that was never restored, and the folders are removed
	 * only when no other editor for the same DTDN is still open.
	 */
	public void partClosed(IWorkbenchPartReference partRef) {
		IWorkbenchPart workbenchPart = partRef.getPart(false);
		if (workbenchPart instanceof StructuredDocumentEditor) {
			IEDPDocument document =  ((StructuredDocumentEditor)workbenchPart).getMyDocument();
			deleteOpenedAttachments(document.getDocTypeDocNumber());
		}

	}

	private void deleteOpenedAttachments(DTDN dtdn) {
		if(!DocUIManager.getInstance().areEditorsOpenForDTDN(dtdn)) {
			deleteOpenedAttachmentsCore(dtdn);
		}
	}

	/**
	 * Without a doc type, the whole root is emptied and its removal is attempted. Otherwise the
	 * doc-number folder is removed, then its doc-type parent. File.delete fails on a non-empty
	 * directory, so the parent stays while other documents of that type still have folders.
	 * getTempAttachmentFolder(dtdn) creates missing folders first.
	 */
	private void deleteOpenedAttachmentsCore(DTDN dtdn) {
		try {
			// Handles where DTDN has no DocType
			if(dtdn.getDocType() == null) {
				File attachmentDir = getTempAttachmentFolder();
				cleanDirCore(attachmentDir);
				attachmentDir.delete();
			// Handles where DTDN has a DocType
			} else {
				File attachmentsDir = getTempAttachmentFolder(dtdn);
				cleanDirCore(attachmentsDir);
				attachmentsDir.delete();
				File dtFolder = attachmentsDir.getParentFile();
				dtFolder.delete();
			}
		} catch(Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

	}

	/**
	 * Rebuilds a DTDN from each pair of folder names and empties the folders of documents that
	 * have no open editor. An IOException aborts the walk and is only logged.
	 */
	private void cleanupUnusedTempAttachments(List<IEDPDocument> openedDocuments) {
		try {
			File attachmentFolder = getTempAttachmentFolder();
			for (File docTypeFolder : listFolders(attachmentFolder)) {
				String strDocType = docTypeFolder.getName();
				for (File docNumberFolder : listFolders(docTypeFolder)) {
					String strDocNumber = docNumberFolder.getName();
					DTDN folderDTDN = new DTDN(strDocType, strDocNumber);
					if(!hasOpenedEditor(folderDTDN, openedDocuments)) {
						// Folder names are compared with the normalized names of the open documents,
						// so only folders of documents that are no longer open get cleaned.
						cleanDirCore(docNumberFolder);
					}
					// Runs for every folder but only succeeds on empty ones, so folders still
					// holding files of open documents stay.
					docNumberFolder.delete();
				}
				docTypeFolder.delete();
			}

		} catch(IOException e) {
			LOGGER.warn(String.format("Failed to cleanup attachments. Reason: %s", e.getMessage()));
		}
	}

	/**
	 * listFiles returns null when the path is missing or not a directory, and the empty array lets
	 * the caller loops run without a null check.
	 */
	private File[] listFolders(File f) {
		File[] folders = f.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		if(folders == null)
			return new File[] {};
		else
			return folders;
	}

	/**
	 * Plain equality covers documents whose type and number are already in folder form; otherwise
	 * both parts must be non-null and are normalized before comparing.
	 */
	private boolean hasOpenedEditor(DTDN dtdn, List<? extends IEDPDocument> openedDocuments) {
		for (IEDPDocument edpDoc : openedDocuments) {
			DTDN docDTDN = edpDoc.getDocTypeDocNumber();
			if(dtdn.equals(docDTDN) || (docDTDN != null && docDTDN.getDocType() != null && docDTDN.getDocNumber() != null
					&& dtdn.equals(new DTDN(FileUtils.getNormalizedFileName(docDTDN.getDocType()),
							FileUtils.getNormalizedFileName(docDTDN.getDocNumber()))))) {
				return true;
			}
		}
		return false;
	}

	private File getTempAttachmentFile(String strFileName, DTDN dtdn) throws IOException {
		return new File(getTempAttachmentFolder(dtdn), strFileName);
	}

	/**
	 * Creates both folder levels on demand. deleteOnExit runs in reverse registration order, so at
	 * exit the number folder, and any files registered later, go before the type folder, which can
	 * then be empty.
	 */
	private File getTempAttachmentFolder(DTDN dtdn) throws IOException {
		File f = new File(getTempAttachmentFolder(), FileUtils.getNormalizedFileName(dtdn.getDocType()));
		f.mkdirs();
		// delete the complete directory on exit in case its empty
		f.deleteOnExit();
		f = new File(f, FileUtils.getNormalizedFileName(dtdn.getDocNumber()));
		f.mkdirs();
		// delete the complete directory on exit in case its empty
		f.deleteOnExit();
		return f;
	}

	private File getTempAttachmentFolder() throws IOException {
		return new File(EDPSessionManager.getActiveSession().getMediaAttachmentsDir());
	}
	/**
	 * URL.getFile includes the query, so the text after the last '/' is cut at the first '?'. For
	 * example, /media/photo.png?sig=1 splits into "", media and photo.png?sig=1, which gives
	 * photo.png before normalization.
	 */
	private String getFileName(URL attachmentURL) {
		String strTemp[] = attachmentURL.getFile().split("/");
		String strFileName = strTemp[strTemp.length - 1];
		int iFirstIndexOfQueryParams = strFileName.indexOf("?");
		if (iFirstIndexOfQueryParams > 0) {
			strFileName = strFileName.substring(0, iFirstIndexOfQueryParams);
		}

		return FileUtils.getNormalizedFileName(strFileName);
	}

	/**
	 * Returns null before any request when the callback is already cancelled. A non-2xx status
	 * drains the entity and becomes an IOException. Each caught exception shows an error dialog
	 * through asyncExec and leaves the result null. Every read count is passed to logProgress,
	 * including the final -1 at end of stream.
	 */
	private FileHashContainer downloadFileCore(URL attachmentURL, File targetFile, IAttachmentDownloadCallback callback) {
		FileHashContainer fileHash = null;
		try {
			if(callback != null && callback.isCanceled()) 
				return null;
			HttpGet request = new HttpGet(attachmentURL.toURI());
			request.setConfig(ApacheRequestConfigFactory.getConfig(EDPSessionManager.getActiveSession()));
			CloseableHttpClient client = EDPSessionManager.getActiveSession().getClient();
			HttpResponse response = client.execute(request);
			HttpEntity httpEntity = response.getEntity();
			int iStatusCode = response.getStatusLine().getStatusCode();
			if (iStatusCode < 200 || iStatusCode >= 300) {
				EntityUtils.consumeQuietly(httpEntity);
				throw new IOException(response.getStatusLine().toString());
			}

			// DigestInputStream updates this digest as bytes are read, so digest() after the loop
			// covers everything read.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			try (InputStream is = new BufferedInputStream(httpEntity.getContent());
					DigestInputStream dis = new DigestInputStream(is,md5);
					FileOutputStream fos = new FileOutputStream(targetFile);) {
				if(callback != null) {
					callback.startDownload(targetFile.getName(), httpEntity.getContentLength());
				}
				byte[] buffer = new byte[BUFFER_MAXSIZE];
				int iBytesRead = dis.read(buffer, 0, BUFFER_MAXSIZE);
				if(callback != null) {
					callback.logProgress(iBytesRead);
				}
				while (-1 != iBytesRead) {
					if(callback != null && callback.isCanceled()) {
						break;
					}
					fos.write(buffer, 0, iBytesRead);
					iBytesRead = dis.read(buffer, 0, BUFFER_MAXSIZE);
					if(callback != null) {
						callback.logProgress(iBytesRead);
					}
				}
				fileHash = new FileHashContainer(targetFile, md5.digest());
			}
		} catch (IOException | URISyntaxException | KeyManagementException | NoSuchAlgorithmException | CertificateException ex) {
			Display.getDefault().asyncExec(() -> {
				SsyMessageDialog.openError(Display.getDefault().getActiveShell(), 
						Messages.getInstance().getStaticText("MediaAttachmentActionsManager_Download_attachtment"),
						ex.getLocalizedMessage());
			});
		}
		//delete an aborted download
		if(callback != null && callback.isCanceled()) {
			// Cancellation is checked again here, so a file cut short by the break, or finished
			// just before a late cancel, is deleted and null is returned.
			targetFile.delete();
			return null;
		} else {
			return fileHash;
		}
	}

	/**
	 * An existing temp file with the same DTDN and name is launched as it is, without downloading,
	 * so an earlier copy and any changes made to it are kept. The missing-URL dialog opens
	 * directly, not through asyncExec.
	 */
	private FileHashContainer saveAndOpenAttachment(String strAttachmentName, DTDN dtdn, 
			IAttachmentDownloadCallback callback) throws IOException {		
		FileHashContainer container = null;
		File targetFile;
		URL attachmentURL = ImageCache.getInstance().getImageURLByMediumID(strAttachmentName, SIZE_MASTER);
		if(attachmentURL == null) {
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("MediaAttachmentActionsManager_Download_Error_AttachmentURL_Title"), Messages.getInstance().getStaticText("MediaAttachmentActionsManager_Download_Error_AttachmentURL_Message"));
			return null;
		}
		// We can have expired URLs. Take a re-request if necessary
		if(ImageCache.getInstance().canURLExpire(attachmentURL)) {
			attachmentURL = ImageCache.getInstance().getImageURLByMediumID(strAttachmentName, SIZE_MASTER);
		}
		try {
			targetFile = getTempAttachmentFile(getFileName(attachmentURL), dtdn);
			// If the targetFile already exists, open it directly
			if (targetFile.exists()) {
				container = new FileHashContainer(targetFile);
				Program.launch(targetFile.getAbsolutePath());
				return container;
			} // otherwise download it first
			else {
				// mark target file to be deleted on exit
				targetFile.deleteOnExit();
				container = downloadFileCore(attachmentURL, targetFile, callback);
				if (container != null) {
					Program.launch(targetFile.getAbsolutePath());
					return container;
				} else {
					// downloadFileCore deletes only on cancel, so a partial file left by a failed
					// download is removed here.
					if (targetFile.exists()) {
						targetFile.delete();
					}
					return null;
				}
			}
		} catch(IOException e) {
			LOGGER.error("Attachment temp directory could not be created.", e);
			throw e;
		}
	}

	/**
	 * Empties the root but keeps it, since cleanDirCore never deletes its start directory.
	 * Failures, including a missing root, are ignored.
	 */
	public void cleanUpAttachmentsDir() {
		try {
			cleanDirCore(getTempAttachmentFolder());
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Deletes files as they are visited and directories after their contents, except the start
	 * directory, which is matched with isSameFile. The first failed deletion or unreadable
	 * directory aborts the walk with an IOException.
	 */
	private void cleanDirCore(File f) throws IOException {
		Files.walkFileTree(f.toPath(), new SimpleFileVisitor<Path>() {
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
					throws IOException {
				Files.delete(file);
				return FileVisitResult.CONTINUE;
			}

			public FileVisitResult postVisitDirectory(Path dir, IOException e)
					throws IOException {
				if (e == null) {
					if (!Files.isSameFile(dir, f.toPath())) {
						Files.delete(dir);
					}
					return FileVisitResult.CONTINUE;
				} else {
					// directory iteration failed
					throw e;
				}
			}
		});
	}

}

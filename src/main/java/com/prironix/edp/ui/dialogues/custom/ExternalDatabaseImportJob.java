/*
 * Downloads a zipped database descriptor from an external server, unpacks it into a temporary
 * directory and, once the unpacked files parse as a descriptor, replaces the directory that
 * getUserDescriptorDir derives from the server URL. Both run methods call importExternalDatabase,
 * which fetches the zip through the active session's HTTP client under a busy indicator. It shows
 * error dialogs for known network, TLS and file errors and rethrows anything else to the optional
 * uncaught-exception handler. When a certificate problem is accepted by the user, the import
 * restarts itself. The shared flag m_bNotCompleted records the outcome for completedSuccessfully
 * and decides whether cleanup deletes the temporary directory.
 */
package com.prironix.edp.ui.dialogues.custom;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.edp.clientsession.exceptions.EDPCertificateException;
import com.prironix.edp.clientsession.exceptions.EDPCertificateValidityException;
import com.prironix.edp.clientsession.requests.ApacheRequestConfigFactory;
import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.DbDescriptorReader;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.system.FileTools;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.ui.dialogues.DialogMessages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * This class runs the process necessary to download and integrate the descriptor
 * of an external edp database into the current session.
 */
public class ExternalDatabaseImportJob implements IRunnableWithProgress {

	private static final String JOB_NAME = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_jobname");
	
	//handled errors
	private static final String MESSAGEDIALOG_ERROR_TITLE   = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtitle_handlederror");
	/**
	 * These texts are NLS patterns: most are bound with the base URL, the file-not-found text with
	 * both the base URL and the full zip URL, and the bad-response text with the HTTP status code.
	 */
	private static final String MESSAGEDIALOG_MALFORMEDURL_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtext_malformedurl");
	private static final String MESSAGEDIALOG_TIMEOUT_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtext_timeout");
	private static final String MESSAGEDIALOG_UNKNOWNHOST_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtext_unknownhost");
	private static final String MESSAGEDIALOG_FILENOTFOUND_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtext_filenotfound");
	private static final String MESSAGEDIALOG_SSLERROR_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtext_sslerror");
	private static final String MESSAGEDIALOG_SSLCONNERR_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtext_sslconnerror");
	private static final String MESSAGEDIALOG_CANNOTREADDESCRIPTOR_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtext_cannotreaddescriptor");
	private static final String MESSAGEDIALOG_CONNERR_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtext_connerror");
	private static final String MESSAGEDIALOG_BADRESPONSE_TITLE   = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogtitle_badresponse");
	private static final String MESSAGEDIALOG_BADRESPONSE_MESSAGE = DialogMessages.getInstance().getStaticText("ExternalDatabasesImportJob_dialogmessage_badresponse");
	
	private static final String PATH_DBDESCR = "/edp-dbdescriptor.zip";
	
	/**
	 * Used both as the read chunk size and as the output stream's buffer size.
	 */
	private static final int BUFFER_SIZE = 2048;

	private final String m_strURL;
	private DbDescriptor m_OldDescriptor;
	/**
	 * Starts false, so completedSuccessfully reports true until a run has failed or been
	 * cancelled.
	 */
	private boolean m_bNotCompleted = false;
	private Thread.UncaughtExceptionHandler m_ExceptionHandler = null;
	/**
	 * Set before extraction begins, so it holds the intended directory even when the import later
	 * fails.
	 */
	private String m_strLastSelectedTargetDir = null;
	
	/**
	 * Creates a new ExternalDatabaseImportJob.
	 * 
	 * @param strURL the url of the external database
	 * */
	public ExternalDatabaseImportJob(String strURL)
	{
		m_strURL = createURL(strURL);
	}
	
	/**
	 * Creates a new ExternalDatabaseImportJob.
	 * 
	 * @param strURL the url of the external database
	 * @param exceptionHandler the handler that should be used
	 * */
	public ExternalDatabaseImportJob(String strURL, Thread.UncaughtExceptionHandler exceptionHandler) {
		this(strURL);
		m_ExceptionHandler = exceptionHandler;
	}
	
	/**
	 * Creates a new ExternalDatabaseImportJob.
	 * 
	 * @param descriptor the previous descriptor
	 * @param exceptionHandler the handler that should be used
	 * */
	public ExternalDatabaseImportJob(DbDescriptor descriptor, Thread.UncaughtExceptionHandler exceptionHandler) {
		// The previous descriptor's base URL goes through the same scheme check as a typed URL.
		this(descriptor.getBaseURL(), exceptionHandler);
		m_OldDescriptor = descriptor;
	}
	
	private String createURL(String strURL) {
		if (DbDescriptor.PATTERN_BASEURL.matcher(strURL).matches()) {
			return strURL;
		} else {
			return "https://" + strURL;
		}
	}
	
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Exceptions that importExternalDatabase rethrows go to the handler if one is set and are
		// otherwise dropped; those rethrown by its catch-all have already set the flag.
		try {
			importExternalDatabase(monitor);
		} catch (Exception e) {
			if (m_ExceptionHandler != null) {
				m_ExceptionHandler.uncaughtException(Thread.currentThread(), e);
			}
		}
	}
	
	/**
	 * Runs without UI progress: the EmptyMonitor never reports cancellation, so every zip entry is
	 * extracted.
	 */
	public void run() throws InvocationTargetException, InterruptedException {
		try {
			importExternalDatabase(new EmptyMonitor());
		} catch (Exception e) {
			m_bNotCompleted = true;
			if (m_ExceptionHandler != null) {
				m_ExceptionHandler.uncaughtException(Thread.currentThread(), e);
			}
		}
	}

	private void importExternalDatabase(IProgressMonitor progressMonitor) throws Exception {
		// Reset so that a repeated run or a certificate retry starts from a clean outcome.
		m_bNotCompleted = false;

		URL url = null;
		File targetDir = null;
		File tmpTargetDir = null;
		ZipInputStream in= null;
		
		try {	
			// The progress total is 100 units: 15 after the response arrives, 10 after the
			// temporary directory exists, then 15 for each zip entry.
			progressMonitor.beginTask(JOB_NAME, 100);
			
			url = new URL(m_strURL + PATH_DBDESCR);
			
			//may be an https
			URI uri = url.toURI();
			HttpGet httpGet = new HttpGet(uri);
			httpGet.setConfig(ApacheRequestConfigFactory.getConfig(EDPSessionManager.getActiveSession()));
			
			//execute the request while showing the busy indicator
			ExecuteRequestRunnable runnable = new ExecuteRequestRunnable(httpGet);
			// showWhile runs the request synchronously on this thread. The runnable stores the
			// response or the exception because Runnable.run cannot throw checked exceptions.
			BusyIndicator.showWhile(Display.getCurrent(), runnable);
			
			if (runnable.exception != null) {
				// Rethrowing here lets the typed catch clauses below handle request failures
				// exactly as if execute had thrown them directly.
				throw runnable.exception;
			}
			
			CloseableHttpResponse response = runnable.response;
			
			// Any status other than 200, such as 404, is shown with its code in a dialog and ends
			// the import as not completed before anything is written.
			if (response.getStatusLine().getStatusCode() != 200) {
				m_bNotCompleted = true;
				String message = NLS.bind(MESSAGEDIALOG_BADRESPONSE_MESSAGE, response.getStatusLine().getStatusCode());
				MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_BADRESPONSE_TITLE, message);
				response.close();
				return;
			}
			
			InputStream inS = response.getEntity().getContent();
			in = new ZipInputStream(new BufferedInputStream(inS));
			
			progressMonitor.internalWorked(15);
			
			// Derived from the base URL alone, not from the zip path.
			String targetDirName = EDPSessionInfo.getUserDescriptorDir(new URL(m_strURL).toURI());
			// The timestamp suffix keeps the download apart from the existing directory, which
			// stays untouched until the new files parse.
			String targetDirNameTmp = targetDirName + "_" + System.currentTimeMillis();
			
			//remember the target dir so it can be queried after the job has run
			m_strLastSelectedTargetDir = targetDirName;
			
			targetDir = new File(targetDirName);
			tmpTargetDir = new File(targetDirNameTmp);
			
			createDir(tmpTargetDir);
			progressMonitor.internalWorked(10);

			ZipEntry zipEntry;
    
			while ((zipEntry = in.getNextEntry()) != null) {
				if (!progressMonitor.isCanceled()) {
					progressMonitor.internalWorked(15);
					
					//write the zip entry in chunks
					byte buffer[] = new byte[BUFFER_SIZE];

					// An entry named "../x" resolves outside the temporary directory and is
					// skipped by the canonical-path check below. The appended separator also keeps
					// a sibling such as "desc_123x" from passing a prefix test against "desc_123".
					String newFile = targetDirNameTmp + ISystemProperties.FILE_SEPARATOR + zipEntry.getName();
					
					//skip entries that would be written outside the temporary directory
					if (!new File(newFile).getCanonicalPath().startsWith(tmpTargetDir.getCanonicalPath() + File.separator)) {
						continue;
					}
					
					try (BufferedOutputStream dest = 
							new BufferedOutputStream(new FileOutputStream(newFile), BUFFER_SIZE)) {
						
						int count;
						// Reads until the current entry ends; ZipInputStream returns -1 at the end
						// of each entry, not only at the end of the archive.
						while ((count = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
							dest.write(buffer, 0, count);
						}
						
					}
				} else {
					// Cancelling stops extraction, and the finally block then deletes the partial
					// temporary directory.
					m_bNotCompleted = true;
					return;
				}
			}
			
			// Only a parseable download replaces the old directory: the old one is deleted and
			// recreated, filled from the temporary copy, and the temporary copy is removed. The
			// flag stays false, so cleanup leaves the result in place.
			if (canParseDescriptor(tmpTargetDir)) {
				if (targetDir.exists()) {
					FileUtils.delete(targetDir);
				}
				
				targetDir.mkdir();
				
				//move temp directory into target directory
				FileUtils.copy(tmpTargetDir, targetDir, true);
				FileUtils.delete(tmpTargetDir);
				m_bNotCompleted = false;
				return;
				
			} else {
				//downloaded database cannot be used
				m_bNotCompleted = true;
				// A failed parse leaves the previous target directory intact, and cleanup removes
				// the temporary one.
				return;
			}
		} catch (MalformedURLException e) {
			//given url has a malformed form
			m_bNotCompleted = true;
			String message = NLS.bind(MESSAGEDIALOG_MALFORMEDURL_TEXT, m_strURL);
			MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_ERROR_TITLE, message);
		} catch (SocketTimeoutException e) {
			//timeout occured
			m_bNotCompleted = true;
			String message = NLS.bind(MESSAGEDIALOG_TIMEOUT_TEXT, m_strURL);
			MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_ERROR_TITLE, message);
		} catch (UnknownHostException e) {
			//specified host is unknown
			m_bNotCompleted = true;
			String message = NLS.bind(MESSAGEDIALOG_UNKNOWNHOST_TEXT, m_strURL);
			MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_ERROR_TITLE, message);
		} catch (FileNotFoundException e) {
			m_bNotCompleted = true;
			String message = NLS.bind(MESSAGEDIALOG_FILENOTFOUND_TEXT, new String[] {m_strURL, url.toString()});
			MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_ERROR_TITLE, message);
		} catch (SSLHandshakeException e) {
			//may be, we have an unknown / unverified EDP server certificate
			Throwable cause = e.getCause();
			// The failing certificate is shown to the user. On acceptance it is added to the
			// session's trusted certificates and the whole import restarts recursively.
			if (cause instanceof EDPCertificateException
					&& showAcceptCertificateDialog(((EDPCertificateException) cause).getCausingCertificate())) {
				EDPCertificateException ecEx = (EDPCertificateException)cause;
				EDPSessionManager.getActiveSession().addTrustedCert(ecEx.getCausingCertificate(), true);
				
				// The nested call resets and sets the flag itself. This frame's finally then reads
				// the flag the retry left, with in and tmpTargetDir still null here.
				importExternalDatabase(progressMonitor); //retry with the accepted certificate
				return;
			} else if (cause instanceof EDPCertificateValidityException
					&& showAcceptOutdatedCertificateDialog(((EDPCertificateValidityException)cause).getCausingCert())) {
				// Accepting an outdated certificate sets the session to allow expired
				// certificates, then the import retries the same way.
				EDPSessionManager.getActiveSession().setAllowExpiredCertificates(true);
				
				importExternalDatabase(progressMonitor); //retry with expired certificates allowed
				return;
			} else {
				m_bNotCompleted = true;
				// Declined certificates and handshake failures with any other cause end here.
				MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_ERROR_TITLE, MESSAGEDIALOG_SSLERROR_TEXT);
			}
		} catch (SSLPeerUnverifiedException e) {
			m_bNotCompleted = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_ERROR_TITLE, MESSAGEDIALOG_SSLCONNERR_TEXT);
		} catch (HttpHostConnectException e) {
			//server port may be wrong or the server is down
			m_bNotCompleted = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_ERROR_TITLE, MESSAGEDIALOG_CONNERR_TEXT);
		} catch (Exception e) {
			m_bNotCompleted = true;
			// Other exception types go back to the run methods and from there to the exception
			// handler.
			throw e; //goes to Exception handler
		} finally {
			// Closing in finally releases the response stream on every exit path, including
			// cancellation and a failed parse.
			if (in != null) {
				in.close();
			}
			
			// Deletes the temporary directory only when the import did not complete. cleanup
			// swallows its own errors, so an exception already in flight is not replaced.
			cleanup(tmpTargetDir, m_bNotCompleted);
		}
	}
	
	/**
	 * Any exception from parseDbDirectory counts as unparseable; the dialog names the temporary
	 * directory that was tested.
	 */
	private boolean canParseDescriptor(File descriptorDir) {
		boolean bSuccess = false;
		
		DbDescriptorReader descriptorReader = new DbDescriptorReader();
		try {
			descriptorReader.parseDbDirectory(descriptorDir, true);
			
			bSuccess = true;
		} catch (Exception e) {
			//descriptor cannot be parsed
		}
		
		if (!bSuccess) {
			String message = NLS.bind(MESSAGEDIALOG_CANNOTREADDESCRIPTOR_TEXT, descriptorDir);
			MessageDialog.openError(Display.getDefault().getActiveShell(), MESSAGEDIALOG_ERROR_TITLE, message);
		}
		
		return bSuccess;
	}
	
	/**
	 * Returns true only when the dialog closes with OK; cancelling or closing it declines the
	 * certificate.
	 */
	private boolean showAcceptCertificateDialog(X509Certificate causingCert) {
		AcceptCertificateDialog certDialog = new AcceptCertificateDialog(Display.getDefault().getActiveShell(), causingCert, m_strURL);
		if (certDialog.open() == AcceptCertificateDialog.OK) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean showAcceptOutdatedCertificateDialog(X509Certificate causingCert) {
		// Same dialog, built with the extra true argument for the certificate-validity case.
		AcceptCertificateDialog certDialog = new AcceptCertificateDialog(Display.getDefault().getActiveShell(), causingCert, m_strURL, true);
		if (certDialog.open() == AcceptCertificateDialog.OK) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @return boolean <code>true</code> if the dbdescriptor was download successfully. 
	 * otherwise false 
	 * */
	public boolean completedSuccessfully() {
		// Inverts the shared flag, so the result is meaningful only after a run has finished.
		return !m_bNotCompleted;
	}
	
	/**
	 * @return String returns the directory name into which the descriptor 
	 * has been downloaded.
	 * */
	public String getLastSelectedTargetDir() {
		return m_strLastSelectedTargetDir;
	}
	
	private void createDir(File dir) throws IOException {
		// Removes leftovers with the same name before creating the directory and any missing
		// parents.
		if (dir.exists()) {
			FileTools.deleteFile(dir);
		}
		
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	private void cleanup(File dir, boolean bCleanup) {
		// Called with the not-completed flag, so a successful import keeps its files.
		if (bCleanup) {
			try {
				FileTools.deleteFile(dir);
			} catch (Exception e) {
				//do nothing
			}
		}
	}
	
	/**
	 * Carries the request into BusyIndicator.showWhile and carries the result back out;
	 * importExternalDatabase reads its fields after showWhile returns.
	 */
	private class ExecuteRequestRunnable implements Runnable {
		private CloseableHttpResponse response = null;
		private final HttpGet request;
		private Exception exception;
		
		public ExecuteRequestRunnable(HttpGet request) {
			this.request = request;
		}

		@Override
		public void run() {
			try {
				response = EDPSessionManager.getActiveSession().getClient().execute(request);
			} catch (Exception e) {
				exception = e;
			}
		}
	}
	
	/**
	 * No-op monitor for run(); isCanceled always returns false.
	 */
	private class EmptyMonitor implements IProgressMonitor {

		public void beginTask(String name, int totalWork) {
			
		}

		public void done() {
			
		}

		public void internalWorked(double work) {
			
		}

		public boolean isCanceled() {
			return false;
		}

		public void setCanceled(boolean value) {
			
		}

		public void setTaskName(String name) {
			
		}

		public void subTask(String name) {
			
		}

		public void worked(int work) {
			
		}
		
	}
}

package com.prironix.aps.desktop;

import com.prironix.edp.clientsession.exceptions.EDPCertificateTrustException;
import com.prironix.edp.clientsession.exceptions.EDPCertificateValidityException;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.ICertificateExceptionCallback;
import com.prironix.edp.desktop.common.CertificateProblemDialog;
import com.prironix.edp.ui.dialogues.custom.AcceptCertificateDialog;

import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Implementation of the {@link ICertificateExceptionCallback}.<br>
 * Callback is called in case of {@link CertificateException}s.<br>
 * If it is possible, the exception will be resolved by the user, depending on the type of the exception.<br>
 * Different dialogs will be showed in case of the exception type.<br> 
 *
 * @see ICertificateExceptionCallback
 * 
 */
public class CertificateExceptionCallback implements ICertificateExceptionCallback 
{
	/*
	 * Lock-object for multi threaded situations 
	 * (only one thread may ask for accepting a certificate).
	 */
	private static final ReentrantLock MUTEX_CERTIFICATEPROBLEM = new ReentrantLock();
	
	@Override
	public boolean handleCertificateException(CertificateException exception, String strTargetUrl, boolean bForce) throws Exception
	{
		// A malformed URL throws out of the method before the lock is taken and before any dialog
		// opens.
		URL url = new URL(strTargetUrl);
		String strHost = url.getHost();
		
		// The whole decision runs under one static lock, including the modal dialog. A caller that
		// waited re-checks the session's trusted and untrusted lists, which an earlier answer may
		// have changed. The UI thread keeps running its events while it waits, so a thread that
		// holds the lock can still open its dialog through syncExec.
		if (Display.getCurrent() == null)
		{
			MUTEX_CERTIFICATEPROBLEM.lock();
		}
		else
		{
			while (!MUTEX_CERTIFICATEPROBLEM.tryLock(50, TimeUnit.MILLISECONDS))
			{
				while (Display.getCurrent().readAndDispatch())
				{
					// every pending event and syncExec runnable runs before the lock is tried again
				}
			}
		}
		try
		{
			if (exception instanceof EDPCertificateTrustException) 
			{
				X509Certificate causingCertificate = ((EDPCertificateTrustException)exception).getCausingCertificate();
				// An already trusted certificate is accepted even when bForce is set.
				if(EDPSessionManager.getActiveSession().isAlreadyTrusted(causingCertificate))
				{
					return true;
				}
				// bForce bypasses a remembered rejection and asks again.
				if(!bForce && EDPSessionManager.getActiveSession().isAlreadyUntrusted(causingCertificate))
				{
					return false;
				}
				else 
				{
					// show dialog and let user accept problematic certificate
					int iReturn = showAcceptCertificateDialog(causingCertificate, strHost, false);
					// OK stores the certificate as trusted. NO_ID remembers it as untrusted. Any
					// other code records nothing, so the next call asks again; both of these end
					// at the final return false.
					if(iReturn == Dialog.OK) 
					{
						// add certificate to keystore
						EDPSessionManager.getActiveSession().addTrustedCert(causingCertificate, true);
						
						// continue with normal web service procedures
						return true;
					}
					else if(iReturn == IDialogConstants.NO_ID) 
					{
						// Later calls without bForce now return false without showing a dialog.
						EDPSessionManager.getActiveSession().addUntrustedCert(causingCertificate);
					}
				}
			} 
			else if (exception instanceof EDPCertificateValidityException) 
			{
				X509Certificate causingCertificate = ((EDPCertificateValidityException)exception).getCausingCert();
				if(!bForce && EDPSessionManager.getActiveSession().isAlreadyUntrusted(causingCertificate))
				{
					return false;
				} 
				else 
				{
					// The dialog's return code is ignored; a validity problem always yields false.
					showAcceptCertificateDialog(causingCertificate, strHost, true);
					return false;
				}
			} 
			else 
			{
				// Other certificate exceptions show the trust manager provider's last used
				// certificate and always yield false.
				X509Certificate cert = EDPSessionManager.getActiveSession().getTrustManagerProvider().getLastUsedCertificate();
				showCertificateErrorDialog(cert, strHost);
				return false;
			}
		}
		finally
		{
			MUTEX_CERTIFICATEPROBLEM.unlock();
		}
		
		// Reached only when the trust dialog closes without OK.
		return false;
	}
	
	/**
	 * Open a modal dialog that shows all certificate infos and let the user accept or reject it.
	 * @param causingCert
	 * X509 certificate to be displayed
	 * @param strHost
	 * handshake host address
	 * @param bOutdated
	 * True, it the problem with the certificate was the validity period; 
	 * False, otherwise.
	 * @return
	 * The return code of the dialog instance.
	 */
	private int showAcceptCertificateDialog(X509Certificate causingCert, String strHost, boolean bOutdated)
	{
		int iReturnCode = Window.CANCEL;
		
		// SWT widgets must be created on the UI thread. From any other thread, syncExec blocks
		// until the dialog is closed, so its return code is available.
		if (Thread.currentThread() == Display.getDefault().getThread()) 
		{
			AcceptCertificateDialog dia = new AcceptCertificateDialog(Display.getDefault().getActiveShell(), causingCert, strHost, bOutdated);
			iReturnCode = dia.open();
		}
		else 
		{
			// open runnable
			OpenAcceptCertificateDialogRunnable runnable = new OpenAcceptCertificateDialogRunnable(causingCert, strHost, bOutdated);
			Display.getDefault().syncExec(runnable);
			// Read after syncExec returns, by which time run has completed and set the code.
			iReturnCode = runnable.getReturnCode();
		}
		
		return iReturnCode;
	}
	
	/**
	 * Runnable, that opens a dialog to accept or reject a certificate.
	 * 
	 */
	private static class OpenAcceptCertificateDialogRunnable implements Runnable 
	{
		private int m_iReturnCode;
		
		private final X509Certificate m_cert;
		
		private final String m_strHost;
		
		boolean m_bOutdated;
		
		protected OpenAcceptCertificateDialogRunnable(X509Certificate causingCert, String strHost, boolean bOutdated) 
		{
			m_cert = causingCert;
			m_strHost = strHost;
			m_bOutdated = bOutdated;
			
			// Stays CANCEL if run never executes.
			m_iReturnCode = Window.CANCEL;
		}
		
		public int getReturnCode() 
		{
			return m_iReturnCode;
		}		
		
		@Override
		public void run() 
		{
			Dialog dia = new AcceptCertificateDialog(Display.getDefault().getActiveShell(), m_cert, m_strHost, m_bOutdated);
			m_iReturnCode = dia.open();
		}	
		
	}
	
	/**
	 * Open a modal dialog that shows all certificate infos.
	 * @param causingCert
	 * X509 certificate to be displayed
	 * @param strHost
	 * handshake host address
	 * @return
	 * The return code of the dialog instance.
	 */
	private int showCertificateErrorDialog(X509Certificate causingCert, String strHost)
	{
		int iReturnCode = Window.CANCEL;
		
		if (Thread.currentThread() == Display.getDefault().getThread()) 
		{
			CertificateProblemDialog dia = new CertificateProblemDialog(Display.getDefault().getActiveShell(), causingCert, strHost);
			iReturnCode = dia.open();
		}
		else 
		{
			// open runnable
			OpenCertificateErrorDialogRunnable runnable = new OpenCertificateErrorDialogRunnable(causingCert, strHost);
			Display.getDefault().syncExec(runnable);
			iReturnCode = runnable.getReturnCode();
		}
		
		return iReturnCode;
	}
	
	/**
	 * Runnable, that opens a certificate error dialog.
	 * 
	 */
	private static class OpenCertificateErrorDialogRunnable implements Runnable 
	{
		private int m_iReturnCode;		
		
		private final X509Certificate m_cert;
		
		private final String m_strHost;
		
		protected OpenCertificateErrorDialogRunnable(X509Certificate causingCert, String strHost) 
		{
			m_cert = causingCert;
			m_strHost = strHost;
			
			m_iReturnCode = Window.CANCEL;
		}
		
		public int getReturnCode() 
		{
			return m_iReturnCode;
		}		
		
		@Override
		public void run() 
		{
			Dialog dia = new CertificateProblemDialog(Display.getDefault().getActiveShell(), m_cert, m_strHost);
			m_iReturnCode = dia.open();
		}	
		
	}
	
	
}

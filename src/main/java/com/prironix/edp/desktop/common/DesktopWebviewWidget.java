/*
 * Web view that opens clicked hyperlinks through an external-link handler and recovers from failed
 * requests. handleRequestException lets the active session try to resolve a certificate problem
 * taken from the failure's cause, and reloads the same URL if it did. Otherwise the failure is
 * logged. If the handling itself throws, an error dialog is queued on the UI thread.
 */
package com.prironix.edp.desktop.common;

import com.prironix.aps.desktop.helper.hyperlinkhandler.HyperlinkClickedHandler;
import com.prironix.aps.desktop.helper.hyperlinkhandler.OpenExternalHyperlinkClickedCallback;
import com.prironix.commons.ui.webView.WebViewWidget;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.ui.dialogues.MessageErrorDialog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DesktopWebviewWidget extends WebViewWidget {

  private static final Logger LOGGER = LogManager.getLogger();

  /**
   * Constructor
   * @param  parent  parent #Control
   * @param  iStyle  style like SWT.TOP|SWT.H_SCROLL
   */
  public DesktopWebviewWidget(final Composite parent, final int iStyle) {
    
    super(parent, iStyle);
    setLinkClickedEvent(new HyperlinkClickedHandler(new OpenExternalHyperlinkClickedCallback()));
  }

  /**
   * Handle a #Exception that has been thrown during the last request.
   * 
   * @param  exception  the #Exception.
   */
  public void handleRequestException(final Exception exception) {

    EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

    try {
      // The session is given the cause rather than the exception itself, plus the current URL; on
      // success, setting the URL to its current value reloads the page, so the request runs again.
      if(sessionInfo.tryHandleCertificateException(exception.getCause(), getURL(), false)) {
        // the certificate problem has been handled somehow.
        // re-trigger the request.
        setURL(getURL());
      }
      else {

        LOGGER.warn("Request " + getURL() + " failed.", exception);
      }
    }
    catch (Exception e) {
      
      // Any exception raised in the try block, including one raised while the session handles the
      // certificate, shows the dialog instead of reaching the caller.
      showFailedConnectionExceptionDialog(e);
    }
  }

  private void showFailedConnectionExceptionDialog(final Exception e) {
    
    // asyncExec moves the dialog onto the UI thread, so this works when called from a background
    // thread; the widget may already be disposed when it runs, hence the check.
    Display.getDefault().asyncExec(new Runnable() {
      public void run() {
        
        if(isDisposed()) {
          
          return;
        }
        final Shell activeShell = Display.getDefault().getActiveShell();
        // With no active shell, a temporary shell is created and then disposed in the finally
        // block once the dialog closes; a borrowed active shell is left open.
        final Shell shell = activeShell == null ? new Shell(Display.getDefault())
            : activeShell;
        final MessageErrorDialog dia = new MessageErrorDialog(shell, Messages.getInstance().getStaticText("DesktopWebviewWidget_ConnectionFailed_Title"),
            shell.getImage(), Messages.getInstance().getStaticText("DesktopWebviewWidget_ConnectionFailed_Message", new Object[]{getURL()}), SWT.ICON_ERROR , null,
            0, e.getClass().getName() + "\r\n" + e.getMessage());
        try {
          dia.open();
        }
        finally {
          if(activeShell == null) {
            shell.dispose();
          }
        }
      }
    });
  }
    
}

/*
 * Error dialog shown for a server certificate problem. Below the inherited message area it adds a
 * wrapping link text built from a localized template and the server URL. Selecting a link in that
 * text opens a details dialog for the certificate passed in, so the user can inspect it. OK is the
 * only button.
 */
package com.prironix.edp.desktop.common;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.ui.dialogues.custom.CertificateDetailsDialog;

import java.security.cert.X509Certificate;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class CertificateProblemDialog extends SsyMessageDialog {

  private final X509Certificate m_Cert;
  private final String m_strUrl;

  // ---------------------------------------------------------------------------
  //                                                       CertificateProblemDialog
  // ---------------------------------------------------------------------------
  /**
   * Constructor
   * @param  parent  Shell as parent
   * @param  strUrl  server URL causing problems, may be used as longer error message
   */
  public CertificateProblemDialog(final Shell parent, final X509Certificate cert, final String strUrl) {

    // The shell title is read from the localized bundle, and the dialog kind is set to ERROR.
    super(parent, Messages.getInstance().getStaticText("CertificateProblemDialog_dialogshelltitle"),
          null, null, MessageDialog.ERROR, 1, new String[]{IDialogConstants.OK_LABEL});
    m_Cert = cert;
    m_strUrl = strUrl;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // create OK button instead the default buttons
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
  }

  @Override
  protected Control createMessageArea(Composite composite) {

    Control cntrlMessageArea = super.createMessageArea(composite);

    String strInfo = Messages.getInstance().getStaticText(
        "CertificateProblemDialog_errormessagewithlink_certificateproblem",
        new Object[]{m_strUrl}
        );
    // The template is formatted with m_strUrl as its first argument; SWT.WRAP lets a long URL
    // break across lines.
    Link linkCertInfo = new Link(composite, SWT.WRAP | SWT.MULTI);
    linkCertInfo.setText(strInfo);
    // SWT fires widgetSelected when a hyperlink inside the Link text is clicked, so each click
    // opens a fresh details dialog over the parent shell.
    linkCertInfo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent event) {

        // show certificate details dialogue
        CertificateDetailsDialog certDetailsDialog = new CertificateDetailsDialog(getParentShell(), m_Cert);
        certDetailsDialog.open();
      }
    });
    // Returns the superclass's control, not the link, so callers get the standard message area.
    return cntrlMessageArea;
  }
}

/*
 * Asks the user whether to accept an X.509 certificate tied to a database descriptor. The
 * descriptor is shown in bold, and a link opens CertificateDetailsDialog for the same certificate.
 * A flag set at construction picks one of two modes. In normal mode the dialog shows a
 * warning-level message, an info text, the link and a yes/no question, with Yes, No and Cancel
 * buttons. In outdated mode it uses other titles, texts and icon, drops the question and offers
 * only Cancel. The caller reads the answer from the return code: OK_ID for Yes, NO_ID for No and
 * CANCEL_ID for Cancel.
 */
package com.prironix.edp.ui.dialogues.custom;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.dialogues.DialogMessages;

import java.security.cert.X509Certificate;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class AcceptCertificateDialog extends SsyTitleAreaDialog {
	
	/**
	 * Return code for the No button. The button's own listener sets it, because the JFace base
	 * dialog only reacts to the OK and Cancel ids when a button is pressed.
	 */
	public static final int NO_ID = 3;

	// variables related to data
	private final X509Certificate m_Cert;
	private final String m_strDbDescriptor;
	/**
	 * When true, the dialog cannot be answered with Yes or No. The three-argument constructor
	 * always sets it to false.
	 */
	private final boolean m_bOutdated;
	
	/**
	 * Constructor
	 * @param parentShell
	 * @param cert 
	 * @param strDbDescriptor 
	 */
	public AcceptCertificateDialog(Shell parentShell, X509Certificate cert,
			String strDbDescriptor) {
		super(parentShell);
		
		m_Cert = cert;
		m_strDbDescriptor = strDbDescriptor;
		m_bOutdated = false;
	}
	
	/**
	 * Constructor
	 * @param parentShell
	 * @param cert 
	 * @param strDbDescriptor 
	 * @param bOutdated 
	 */
	public AcceptCertificateDialog(Shell parentShell, X509Certificate cert,
			String strDbDescriptor, boolean bOutdated) {
		super(parentShell);

		m_Cert = cert;
		m_strDbDescriptor = strDbDescriptor;
		m_bOutdated = bOutdated;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText(DialogMessages.getInstance().getStaticText(
				"AcceptCertificateDialogShell_title"));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = createCompositeMain(parent, 1);
		
		// Only normal mode passes a warning level; the outdated branch uses the one-argument
		// setMessage, which shows the message without a level icon.
		if (!m_bOutdated) {
			setTitle(DialogMessages.getInstance().getStaticText(
					"AcceptCertificateDialog_title"));
			setMessage(DialogMessages.getInstance().getStaticText(
					"AcceptCertificateDialog_message"),
					IMessageProvider.WARNING);
			
			setTitleImage(UIImageRegistry.getInstance().getImage(
					"dialog.certificate.info"));
		} else {
			setTitle(DialogMessages.getInstance().getStaticText(
					"AcceptCertificateDialog_title_outdated"));
			setMessage(DialogMessages.getInstance().getStaticText(
					"AcceptCertificateDialog_message"));
			
			setTitleImage(UIImageRegistry.getInstance().getImage(
					"dialog.certificate.warn"));
		}
		
		// The widget is read-only and disabled so it cannot be edited or focused, and it copies
		// the parent background so it reads like a label. A StyledText is used instead of a Label
		// because it supports the bold range applied below.
		StyledText stextInfo = new StyledText(area, SWT.MULTI | SWT.WRAP);
		stextInfo.setEditable(false);
		stextInfo.setEnabled(false);
		stextInfo.setBackground(area.getBackground());
		GridData stextInfoLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		stextInfoLayoutData.verticalIndent = 8;
		stextInfo.setLayoutData(stextInfoLayoutData);
		String strInfo;
		if (!m_bOutdated) {
			strInfo = DialogMessages.getInstance().getStaticText(
					"AcceptCertificateDialog_infotext",
					(Object[]) new String[] {m_strDbDescriptor});
		} else {
			strInfo = DialogMessages.getInstance().getStaticText(
					"AcceptOutdatedCertificate_infotext",
					(Object[]) new String[] {m_strDbDescriptor});
		}
		stextInfo.setText(strInfo);
		// highlight the database descriptor in bold
		int iStart = strInfo.indexOf(m_strDbDescriptor);
		// indexOf finds only the first occurrence, and -1 skips styling when the localized text
		// lacks the descriptor. Example: text "Connect to sales?" with descriptor "sales" gives
		// start 11 and length 5.
		if (iStart != -1) {
			StyleRange sr = new StyleRange();
			sr.start = iStart;
			sr.length = m_strDbDescriptor.length();
			sr.fontStyle = SWT.BOLD;
			stextInfo.setStyleRange(sr);
		}
		
		Link linkCertInfo = new Link(area, SWT.MULTI | SWT.WRAP);
		if (!m_bOutdated) {
			linkCertInfo.setText(DialogMessages.getInstance().getStaticText(
					"AcceptCertificateDialog_linktext",
					(Object[]) new String[] {m_strDbDescriptor}));
		} else {
			linkCertInfo.setText(DialogMessages.getInstance().getStaticText(
					"AcceptCertificateDialog_linktext_outdated",
					(Object[]) new String[] {m_strDbDescriptor}));
		}
		GridData linkCertInfoLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		linkCertInfoLayoutData.verticalIndent = 6;
		linkCertInfo.setLayoutData(linkCertInfoLayoutData);
		
		// The question is shown only in normal mode, to match the Yes and No buttons that
		// createButtonsForButtonBar adds in the same mode.
		if (!m_bOutdated) {
			Label lblQuestion = new Label(area, SWT.WRAP);
			GridData lblQuestionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
			lblQuestionLayoutData.verticalIndent = 6;
			lblQuestion.setLayoutData(lblQuestionLayoutData);
			lblQuestion.setText(DialogMessages.getInstance().getStaticText(
					"AcceptCertificateDialog_questiontext",
					(Object[]) new String[] {m_strDbDescriptor}));
		}
		
		linkCertInfo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The details dialog is parented on this dialog's parent shell and shows the same
				// certificate. Its result is ignored, and this dialog stays open.
				CertificateDetailsDialog certDetailsDialog = new CertificateDetailsDialog(
						getParentShell(), m_Cert);
				certDetailsDialog.open();
			}
		});
		
		return area;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Yes reuses OK_ID, so the base dialog's OK handling closes it. Cancel is created in both
		// modes and is the only default button, so pressing Enter cancels.
		if (!m_bOutdated) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.YES_LABEL,
					false);
			Button btnNo = createButton(parent, NO_ID, IDialogConstants.NO_LABEL, false);
			
			btnNo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					setReturnCode(NO_ID);
					close();
				}
			});
		}
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// Sizes are given in dialog units, so 340 by 150 DLUs are converted to pixels from the
		// current font metrics and scale with the font.
		int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
		int iPixelVertical = convertVerticalDLUsToPixels(150);
		
		return new Point(iPixelHorizontal, iPixelVertical);
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		// not implemented
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
		// not implemented
	}
}

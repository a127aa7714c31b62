/*
 * Lets the user type or pick a document as a type and number separated by a space, shows its title
 * and last modification, and opens it with OK. A search combo bound to the xdbDTDN index offers
 * suggestions; its listeners check the text against XDBDTDN_PATTERN, enable or disable OK, and ask
 * OpenDocumentPresenter to load the document for the detail labels. The presenter keeps the
 * document currently shown and does the actual opening on OK, closing this dialog only when an
 * editor was opened.
 */
package com.prironix.aps.desktop.dialogs;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.clientsession.requests.implementations.search.SpecifyTerm;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.ui.search.combo.EDPSearchTextCombo;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OpenDocumentDialog extends SsyTitleAreaDialog {

	/**
	 * Created in the constructor and cleared in close; the combo listeners and buttonPressed call
	 * into it.
	 */
	private OpenDocumentPresenter m_presenter;

	private Composite m_cmpGeneral;
	private EDPSearchTextCombo m_QueryCombo;
	private Label m_lblDocTitle;
	private Label m_lblLastDocModification;

	/**
	 * Needs at least one non-space character, a space and at least one more character: "INV 4711"
	 * matches and the presenter later splits it at the first space into "INV" and "4711", while
	 * "INV" alone fails and keeps OK disabled.
	 */
	private static final Pattern XDBDTDN_PATTERN = Pattern.compile("\\S+ .+");
	private static final Logger LOGGER = LogManager.getLogger();

	public OpenDocumentDialog(Shell parentShell) {
		super(parentShell);
		// Application modal and resizable, with a close box but no minimize or maximize trim.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
		m_presenter = new OpenDocumentPresenter(this);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(APSImageRegistry.getInstance().getImage("OpenDocumentShellImage")); //$NON-NLS-1$
		newShell.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_ShellTitle"));
	}

	@Override
	protected Point getInitialSize() {

		// 340 by 150 dialog units are converted through the dialog font, so the size scales with
		// the user's font.
		int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
		int iPixelVertical = convertVerticalDLUsToPixels(150);

		return new Point(iPixelHorizontal, iPixelVertical);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		// OK starts disabled; only the modify listener enables it, once the query matches
		// XDBDTDN_PATTERN.
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void buttonPressed(int iButtonId) {
		if (iButtonId == IDialogConstants.OK_ID) {
			// The return code is set first so that, when the presenter closes the dialog after a
			// successful open, open() returns OK; if no editor opens, the dialog just stays open.
			setReturnCode(OK);
			m_presenter.confirmAction();
		} else {
			super.buttonPressed(iButtonId);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.getInstance().getStaticText("OpenDocumentDialog_DialogTitle"));
		setMessage(Messages.getInstance().getStaticText("OpenDocumentDialog_DialogMessage"));

		setTitleImage(APSImageRegistry.getInstance().getImage("OpenDocumentDialogImage")); //$NON-NLS-1$

		Composite mainCmp = createCompositeMain(parent, false);
		mainCmp.setLayout(new GridLayout(1, false));

		m_cmpGeneral = new Composite(mainCmp, SWT.NONE);
		GridLayout layoutCmpGeneral = new GridLayout(2, false);
		m_cmpGeneral.setLayout(layoutCmpGeneral);
		m_cmpGeneral.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label lblDocTypeAndNum = new Label(m_cmpGeneral, SWT.NONE);
		lblDocTypeAndNum.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_DocumentTypeAndNumber_Label"));
		m_QueryCombo = new EDPSearchTextCombo(m_cmpGeneral, SWT.BORDER);
		m_QueryCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_QueryCombo.setEmptySearchtextUserhint(Messages.getInstance().getStaticText("OpenDocumentDialog_SearchHint_Label"));
		m_QueryCombo.setNoSuggestsUserhint(Messages.getInstance().getStaticText("OpenDocumentDialog_NoSuggestions_Label"));
		// Suggestions are drawn from the active session's xdbDTDN index.
		m_QueryCombo.setIndex(EDPSessionManager.getActiveSession().getIndex("xdbDTDN"));
		m_QueryCombo.setSpecifyTerm(SpecifyTerm.WHOLE);

		Label lblDocTitle = new Label(m_cmpGeneral, SWT.NONE);
		lblDocTitle.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_DocumentTitle_Label"));
		m_lblDocTitle = new Label(m_cmpGeneral, SWT.NONE);
		// Both detail labels start with the no-document text in italics; updateDocDetailsLabels
		// and clearDocDetailsLabels switch them between this state and the document's values.
		m_lblDocTitle.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_NoDocumentSelected_Label"));
		m_lblDocTitle.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));

		Label lblLastDocModification = new Label(m_cmpGeneral, SWT.NONE);
		lblLastDocModification.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_DocumentUpdated_Label"));
		m_lblLastDocModification = new Label(m_cmpGeneral, SWT.NONE);
		m_lblLastDocModification.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_NoDocumentSelected_Label"));
		m_lblLastDocModification.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));

		Composite cmpInfo = new Composite(mainCmp, SWT.NONE);
		cmpInfo.setLayout(new GridLayout(2, false));
		cmpInfo.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));

		Label lblInfoImage = new Label(cmpInfo, SWT.NONE);
		lblInfoImage.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		GridData dataLblInfoImage = new GridData(SWT.NONE, SWT.TOP, false, false);
		lblInfoImage.setLayoutData(dataLblInfoImage);

		Label lblInfo = new Label(cmpInfo, SWT.WRAP);
		lblInfo.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_Info_Label"));
		GridData dataLblInfo = new GridData(SWT.FILL, SWT.TOP, true, false);
		lblInfo.setLayoutData(dataLblInfo);

		// Listeners are attached only after every label exists, because they write to
		// m_lblDocTitle and m_lblLastDocModification.
		initListeners();

		return mainCmp;
	}

	@Override
	public boolean close() {
		// Drops the presenter reference whenever the dialog closes, whether after a successful
		// open, Cancel or the close box.
		m_presenter = null;
		return super.close();
	}

	@Override
	protected Control createContents(Composite parent) {
		return super.createContents(parent);
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		// Nothing to do here
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
		// Nothing to do here
	}

	/**
	 * Raw combo text as typed or selected; the presenter parses it again on each call instead of
	 * caching it.
	 */
	public String getQuery() {
		return m_QueryCombo.getText();
	}

	private void initListeners() {
		m_QueryCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent parE) {
				// Only a selection made while the suggestion list is closed loads the document; a
				// DocNotAvailableException is only logged, leaving the labels unchanged.
				if (m_QueryCombo.isListClosed()) {
					try {
						m_presenter.setCurrentDocFromSuggest(m_presenter.getDocumentFromDB(getQuery()));
						updateDocDetailsLabels();
					} catch (DocNotAvailableException e) {
						LOGGER.error(e);
					}
				}
			}
		});

		m_QueryCombo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter while the suggestion list is still open and the text matches the pattern
				// loads the document the same way as a committed selection.
				if (e.keyCode == SWT.CR) {
					if (!m_QueryCombo.isListClosed() && XDBDTDN_PATTERN.matcher(getQuery()).matches()) {
						try {
							m_presenter.setCurrentDocFromSuggest(m_presenter.getDocumentFromDB(getQuery()));
							updateDocDetailsLabels();
						} catch (DocNotAvailableException exc) {
							LOGGER.error(exc);
						}
					}
				}
			}
		});

		m_QueryCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Any edit invalidates the document loaded earlier, so the stored document and its
				// labels are reset before the new text is checked.
				if (m_presenter.getCurrentDocFromSuggest() != null) {
					m_presenter.setCurrentDocFromSuggest(null);
					clearDocDetailsLabels();
				}
				Matcher matcher = XDBDTDN_PATTERN.matcher(getQuery());
				// Text equal to the empty-search hint counts as invalid even when it matches the
				// pattern.
				if (matcher.matches() && !getQuery().equals(Messages.getInstance().getStaticText("OpenDocumentDialog_SearchHint_Label"))) {
					setMessage(Messages.getInstance().getStaticText("OpenDocumentDialog_DialogMessage"));
					getButton(OK).setEnabled(true);
				} else {
					// Invalid text shows an error in the title area and disables OK, so OK can
					// only be pressed while the text matches XDBDTDN_PATTERN.
					setMessage(Messages.getInstance().getStaticText("OpenDocumentDialog_InvalidQuery_Message"), IMessageProvider.ERROR);
					getButton(OK).setEnabled(false);
				}
			}

		});
	}

	/**
	 * Restores the italic no-document state and lays out m_cmpGeneral again, since the label texts
	 * change length.
	 */
	private void clearDocDetailsLabels() {
		m_lblDocTitle.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_NoDocumentSelected_Label"));
		m_lblDocTitle.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));

		m_lblLastDocModification.setText(Messages.getInstance().getStaticText("OpenDocumentDialog_NoDocumentSelected_Label"));
		m_lblLastDocModification.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));

		m_cmpGeneral.layout();
	}

	/**
	 * Needs the presenter's current document to be set; shows its title and localized modification
	 * date in the normal font, then lays out the composite again for the new text widths.
	 */
	private void updateDocDetailsLabels() {
		m_lblDocTitle.setText(m_presenter.getCurrentDocFromSuggest().getTitle());
		m_lblDocTitle.setFont(JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT));

		String strLastModifiedDate = m_presenter.getCurrentDocFromSuggest().getDocumentModifiedDate().getValue();
		m_lblLastDocModification.setText(getFormattedDate(strLastModifiedDate));
		m_lblLastDocModification.setFont(JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT));

		m_cmpGeneral.layout();
	}

	private String getFormattedDate(String strDate) {
		Date date;
		try {
			date = TimeUtils.parseFromSSYDefaultAsDate(strDate);
		} catch (TimeStampParserException e) {
			LOGGER.error(e);
			// An unparsable timestamp is logged and replaced by Date(0), the epoch, so the label
			// shows a formatted date instead of failing.
			date = new Date(0);
		}
		return TimeUtils.formatToLocalized(date);
	}

}

/*
 * Drives the open-document dialog: it loads documents for the query text through the
 * single-document factory, keeps the document currently shown as a suggestion, and opens an editor
 * on confirmation. When a draft exists for the type and number and no editor is open for it, the
 * user chooses between the database and the draft; otherwise the database version opens directly.
 * The dialog is closed only after the factory returned an editor.
 */
package com.prironix.aps.desktop.dialogs;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.desktop.documents.DocUIManager;
import com.prironix.edp.desktop.documents.SourceOfDocumentDialog;
import com.prironix.edp.desktop.draft.model.DraftModel;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;

public class OpenDocumentPresenter {

	private final OpenDocumentDialog m_dialog;
	/**
	 * Document whose details the dialog shows; null when none is loaded or after the query text
	 * changed.
	 */
	private IEDPDocument m_currentDocFromSuggest;
	private final IEDPDocumentFactory m_docFactory;

	private static final String DOCUMENT_NOT_FOUND_TITLE = Messages.getInstance()
			.getStaticText("OpenDocumentDialog_DocumentNotFound_Title");
	private static final String DOCUMENT_NOT_FOUND_MESSAGE = Messages.getInstance()
			.getStaticText("OpenDocumentDialog_DocumentNotFound_Message");
	private static final String OPEN_DOCUMENT_FAILED_TITLE = Messages.getInstance()
			.getStaticText("OpenDocumentDialog_OpenDocumentFailed_Title");
	private static final String OPEN_DOCUMENT_FAILED_MESSAGE = Messages.getInstance()
			.getStaticText("OpenDocumentDialog_OpenDocumentFailed_Message");
	private static final Logger LOGGER = LogManager.getLogger();

	public OpenDocumentPresenter(OpenDocumentDialog dialog) {
		m_dialog = dialog;
		m_currentDocFromSuggest = null;
		m_docFactory = initDocFactory();
	}

	/**
	 * Any failure is logged and yields null, in which case getDocumentFromDB and getDraftDocument
	 * return null without loading anything.
	 */
	private IEDPDocumentFactory initDocFactory() {
		try {
			return EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
		} catch (Exception e) {
			LOGGER.error(e);
			return null;
		}
	}

	/**
	 * A DocNotAvailableException leads to the not-found message, and every other failure,
	 * including those from the source dialog or the editor factory, to the open-failed message;
	 * both are logged and the dialog stays open.
	 */
	public void confirmAction() {

		try {
			openDoc(m_dialog.getQuery());
		} catch (DocNotAvailableException e) {
			SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), DOCUMENT_NOT_FOUND_TITLE, DOCUMENT_NOT_FOUND_MESSAGE);
			LOGGER.error(e);
		} catch (Exception e) {
			SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), OPEN_DOCUMENT_FAILED_TITLE, OPEN_DOCUMENT_FAILED_MESSAGE);
			LOGGER.error(e);
		}
	}

	public IEDPDocument getCurrentDocFromSuggest() {
		return m_currentDocFromSuggest;
	}

	public void setCurrentDocFromSuggest(IEDPDocument doc) {
		m_currentDocFromSuggest = doc;
	}

	public void openDoc(String strQuery) throws Exception {
		// Splits at the first space, so "A B C" gives type "A" and number "B C"; the query needs a
		// space, which the dialog's pattern check ensures before OK is enabled.
		String strDocType = strQuery.substring(0, strQuery.indexOf(" "));
		String strDocNum = strQuery.substring(strQuery.indexOf(" ") + 1);

		IDTDN dtdn = new DTDN(strDocType, strDocNum);
		DraftInfo draftInfoForDTDN = DraftModel.getInstance().getDraftInfoForDTDN(dtdn);

		// The title for the source dialog comes from the database copy, so an unavailable document
		// fails here with DocNotAvailableException before any choice is offered.
		String strTitle = getDocumentFromDB(m_dialog.getQuery()).getTitle();
		if (draftInfoForDTDN != null && !DocUIManager.getInstance().areEditorsOpenForDTDN(dtdn)) {
			SourceOfDocumentDialog sourceOfDocumentDialog = new SourceOfDocumentDialog(Display.getDefault().getActiveShell(),
					strTitle, false);
			int iResult = sourceOfDocumentDialog.open();
			switch (iResult) {
			case SourceOfDocumentDialog.BUTTON_ID_FROMDB: {
				handleOpenDocFromDB();
				break;
			}
			case SourceOfDocumentDialog.BUTTON_ID_DRAFT: {
				handleOpenDocFromDraft();
				break;
			}
			// Closing the source dialog without a choice opens nothing and leaves the
			// open-document dialog showing.
			default: {
				break;
			}
			}
		} else {
			handleOpenDocFromDB();
		}
	}

	private void handleOpenDocFromDB() throws DocNotAvailableException, PartInitException {
		IEDPDocument doc = getDocumentFromDB(m_dialog.getQuery());
		// A null editor result keeps the dialog open so the user can retry or cancel.
		if (m_docFactory.openEditor(doc, EDPDocumentSelectionSource.OTHER) != null) {
			m_dialog.close();
		}
	}

	private void handleOpenDocFromDraft() throws Exception {
		IEDPDocument doc = getDraftDocument(m_dialog.getQuery());
		if (m_docFactory.openEditor(doc, EDPDocumentSelectionSource.DRAFT) != null) {
			m_dialog.close();
		}
	}

	public IEDPDocument getDocumentFromDB(String strQuery) throws DocNotAvailableException {

		IEDPDocument doc = null;

		String strDocType = strQuery.substring(0, strQuery.indexOf(" "));
		String strDocNum = strQuery.substring(strQuery.indexOf(" ") + 1);

		if (m_docFactory != null) {
			doc = m_docFactory.getDocument(strDocType, strDocNum, true);
		}
		return doc;
	}

	private IEDPDocument getDraftDocument(String strQuery) throws Exception {
		IEDPDocument doc = null;

		String strDocType = strQuery.substring(0, strQuery.indexOf(" "));
		String strDocNum = strQuery.substring(strQuery.indexOf(" ") + 1);

		// The draft is looked up again by type and number instead of reusing the lookup from
		// openDoc.
		DraftInfo draftInfo = DraftModel.getInstance().getDraftInfoForDTDN(new DTDN(strDocType, strDocNum));
		if (m_docFactory != null) {
			doc = m_docFactory.getDocumentFromDraft(draftInfo);
		}
		return doc;
	}

}

/*
 * Opens an editor for each document selected in a document-reference list view. It takes a
 * document factory from the editor factory registry and asks for confirmation when ten or more
 * documents are selected. It then loads and opens the documents one at a time. A document that is
 * not available produces a warning and is skipped, while any other failure stops the loop, shows
 * an error dialog and records a system message.
 */
package com.prironix.aps.desktop.commands;

import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.systemmessages.ExceptionSystemMessage;
import com.prironix.edp.desktop.systemmessages.ISystemMessage;
import com.prironix.edp.desktop.systemmessages.SystemMessageManager;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenDocumentCommand extends AbstractHandler {
	/**
	 * A selection of this size or larger needs confirmation: 10 documents prompt, while 9 open
	 * directly.
	 */
	private static final int SELECTIONSIZE_CRITICAL = 10;
	
	private static final String TITLE_SELECTIONSIZE_CRITICAL = Messages.OpenDocumentCommand_title_selectionsizecritical;
	private static final String MESSAGE_SELECTIONSIZE_CRITICAL = Messages.OpenDocumentCommand_message_selectionsizecritical;
	private static final String ERRORTITLE_FAILEDOPENEDITOR = Messages.OpenDocumentCommand_errortitle_failedopeneditor;
	private static final String ERRORMESSAGE_FAIlEDOPENEDITOR = Messages.OpenDocumentCommand_errormessage_failedopeneditor;
	/**
	 * Source tag attached to the system message logged when opening fails.
	 */
	private static final String SOURCE_DOCREFVIEW = "PrivatestoreUI-DocRefView";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);

		if (activePart instanceof IDocRefListView) {

			try {

				IEDPDocumentFactory factory = EditorFactoryRegistry.getInstance().getDocumentFactory(
						"edp.singledoc");

				// Without a factory for the single-document key, the command ends without any
				// message.
				if (factory == null)
					return null;

				List<DocRef> docRefs = ((IDocRefListView) activePart).getSelectedDocRefs();

				if (docRefs.size() >= SELECTIONSIZE_CRITICAL && !MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
						TITLE_SELECTIONSIZE_CRITICAL, Messages.bind(MESSAGE_SELECTIONSIZE_CRITICAL, docRefs.size()))) {
					return null;
				}

				for (DocRef docRef : docRefs) {
					IEDPDocument doc = null;

					try {
						// A missing document affects only its own turn of the loop. doc stays
						// null, so no editor opens for it, and the loop moves on to the next
						// reference.
						doc = factory.getDocument(docRef.getDocType(), docRef.getDocNumber(), true);
					} catch (DocNotAvailableException e) {
						WarningDialogues.showDocNotAvailable(docRef.getDocType(), docRef.getDocNumber());
					}

					if (doc != null) {
						factory.openEditor(doc);
					}
				}

			} catch (Exception e) {

				MessageDialog.openError(Display.getDefault().getActiveShell(), ERRORTITLE_FAILEDOPENEDITOR,
						ERRORMESSAGE_FAIlEDOPENEDITOR);

				// The dialog shows only fixed text, so the exception itself is also handed to the
				// system message manager as an error.
				SystemMessageManager.getInstance().addSystemMessage(
						new ExceptionSystemMessage(ISystemMessage.SystemMessageType.smError, ERRORTITLE_FAILEDOPENEDITOR, SOURCE_DOCREFVIEW, e));
			}

		}

		return null;

	}

}

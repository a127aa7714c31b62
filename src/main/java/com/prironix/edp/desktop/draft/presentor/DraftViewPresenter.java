/*
 * Connects a DraftView to the shared DraftModel and turns the user's actions on the selected
 * drafts into model calls or editor openings. The constructor registers the presenter as a model
 * listener under the draft directory key. Deleting asks for confirmation first, then caches the
 * view's selection, deletes each selected draft and restores the selection. When the model
 * changes, the view gets the model's current draft list at once and is refreshed later on the
 * display thread.
 */
package com.prironix.edp.desktop.draft.presentor;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.desktop.documents.DocUIManager;
import com.prironix.edp.desktop.draft.DraftMessages;
import com.prironix.edp.desktop.draft.model.DraftModel;
import com.prironix.edp.desktop.draft.view.DraftView;
import com.prironix.edp.desktop.services.DirectoryStateModel;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class DraftViewPresenter implements IModelChangedListener {

	private final DraftView m_MyView;

	public DraftViewPresenter(DraftView myView) {
		super();
		m_MyView = myView;
		// The listener key is the name of the draft directory constant, so the presenter is
		// registered for changes made under that key.
		DraftModel.getInstance().addModelChangedListener(DirectoryStateModel.DirectoryEnum.draft.toString(), this);
	}

	public boolean canSaveDraftInDB(DraftInfo draftInfo) {
		return DraftModel.getInstance().canSaveDraft(draftInfo);
	}

	public void handleDelete() {
		List<DraftInfo> drafts = m_MyView.getSelectedDrafts();
		// The drafts are deleted only when the confirmation dialog returns true.
		boolean bProceed = openConfirmDelete(drafts.size());

		if (bProceed) {
			// The selection is cached before any draft is removed and restored only after the
			// whole loop has finished.
			m_MyView.cacheNodeForSelection();
			for (int i = 0; i < drafts.size(); i++) {
				DraftModel.getInstance().deleteDraft(drafts.get(i));
			}
			m_MyView.restoreSelection();
		}
	}

	public void handleSave() {
		List<DraftInfo> drafts = m_MyView.getSelectedDrafts();
		for (int i = 0; i < drafts.size(); i++) {
			DraftModel.getInstance().saveDraft(drafts.get(i));
		}
	}

	public void handleOpen() {
		List<DraftInfo> drafts = m_MyView.getSelectedDrafts();
		for (int i = 0; i < drafts.size(); i++) {
			IDTDN dtdn = drafts.get(i).getDocTypeDocNumber();
			// Each selected draft is checked on its own, so in one call some drafts can open an
			// editor while others each show their own information dialog.
			if (!DocUIManager.getInstance().areEditorsOpenForDTDN(dtdn))
				handleEditCore(drafts.get(i));
			else
				openInformationDialog(drafts.get(i).getVisibleName());
		}
	}

	public List<DraftInfo> getDraftInfos() {
		return DraftModel.getInstance().getDraftInfos();
	}

	private void handleEditCore(DraftInfo draftInfo) {
		// The editor is opened with the DRAFT selection source.
		DocUIManager.getInstance().openEditor(draftInfo.getDocTypeDocNumber(), EDPDocumentSelectionSource.DRAFT);
	}

	private void openInformationDialog(String strTitleOfDoc) {
		SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
				DraftMessages.getInstance().getStaticText("DraftViewPresentor_dialogTitle_ExistingEditor"),
				DraftMessages.getInstance().getStaticText("DraftViewPresentor_dialogMessage_ExistingEditor",
						new Object[] { strTitleOfDoc }));

	}

	private void refresh() {
		// A null view makes the deferred refresh do nothing.
		if (m_MyView == null)
			return;
		m_MyView.refresh();
	}

	public boolean openConfirmDelete(int iDraftCount) {
		// A count below two gives the single-draft message with title and document, e.g. title
		// "Offer" and document text "INV::42" become "Offer (INV 42)".
		if (iDraftCount < 2) {
			String strTitle = m_MyView.getSelectedDrafts().get(0).getVisibleName();
			String strDTDN = "("
					+ m_MyView.getSelectedDrafts().get(0).getDocTypeDocNumber().toString().replace("::", " ") + ")";

			String strTitleAndDTDN = strTitle + " " + strDTDN;
			String strMsg = DraftMessages.getInstance()
					.getStaticText("DraftView_dialogmessage_deletedraft_confirm", new Object[] { strTitleAndDTDN });
			return SsyMessageDialog.openQuestionWithCancel(m_MyView.getSite().getShell(),
					DraftMessages.getInstance().getStaticText("DraftView_dialogtitle_deletedraft_confirm"), strMsg,
					true);
		}

		// With several drafts the message carries only their count, not their names.
		String strMsg = DraftMessages.getInstance()
				.getStaticText("DraftView_dialogmessage_deleteSeveralDrafts_confirm", new Object[] { iDraftCount });
		return SsyMessageDialog.openQuestionWithCancel(m_MyView.getSite().getShell(),
				DraftMessages.getInstance().getStaticText("DraftView_dialogtitle_deletedraft_confirm"), strMsg, true);
	}

	@Override
	public void modelChanged(ModelChangeEvent e) {
		// Nothing is updated when the model reports no list; otherwise the input is set at once
		// and the refresh is queued with asyncExec.
		if (DraftModel.getInstance().getDraftInfos() != null) {
			m_MyView.setInput(DraftModel.getInstance().getDraftInfos());
			Display.getDefault().asyncExec(this::refresh);
		}
	}
}

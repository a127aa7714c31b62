/*
 * Answers whether a draft may be saved. It returns false outright until the active session is
 * initialized. A DraftInfo receiver is checked directly. An editor input is mapped to its
 * DraftInfo by doc type and number, but only when its document came from a draft. Any other
 * receiver fails.
 */
package com.prironix.edp.desktop;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.desktop.draft.model.DraftModel;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import org.eclipse.core.expressions.PropertyTester;

public class CanSaveDocumentTester extends PropertyTester {

	@Override
	public boolean test(Object objReceiver, String strProperty, Object[] args, Object objExpectedValue) {
		if(!EDPSessionManager.getActiveSession().isInitialized())
			return false;
		// Starts as true, so a draft with neither its data file nor its doc file on disk, or an
		// input not from a draft, passes without asking the draft model.
		boolean bTest = true;
		if(objReceiver instanceof DraftInfo) {
			DraftInfo draftInfo = (DraftInfo)objReceiver;
			if(draftInfo.getDraftDataFile().exists()
					|| draftInfo.getDraftDocFile().exists()) {
				bTest = DraftModel.getInstance().canSaveDraft(draftInfo);
			}
		} else if(objReceiver instanceof EDPGenericEditorInput) {
			EDPGenericEditorInput input = (EDPGenericEditorInput)objReceiver;
			if(input.getDocument().hasDraftOrigin()) {
				DTDN dtdn = input.getDocument().getDocTypeDocNumber();
				DraftInfo draftInfo = DraftModel.getInstance().getDraftInfoForDTDN(dtdn);
				if(draftInfo.getDraftDataFile().exists()
						|| draftInfo.getDraftDocFile().exists()) {
					bTest = DraftModel.getInstance().canSaveDraft(draftInfo);
				}
			}

		} else {
			bTest = false;
		}
		return bTest;
	}

}

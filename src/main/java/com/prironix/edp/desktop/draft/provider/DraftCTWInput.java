/*
 * Builds the table input once, at construction, by wrapping each draft the presenter reports in
 * its own DraftCTWNode, keeping the presenter's order.
 */
package com.prironix.edp.desktop.draft.provider;

import com.prironix.commons.ui.ctw.impl.SimpleCTWInput;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.desktop.draft.presentor.DraftViewPresenter;

/**
 * Diese Klasse spiegelt den Inhalt der Draftansicht wieder
 *
 */
public class DraftCTWInput extends SimpleCTWInput {

	public DraftCTWInput(DraftViewPresenter myPresentor) {
		super();
		for (DraftInfo drafInfo : myPresentor.getDraftInfos()) {
			addNode(new DraftCTWNode(this, drafInfo));
		}
	}
}

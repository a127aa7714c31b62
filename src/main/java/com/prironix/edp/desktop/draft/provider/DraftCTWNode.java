/*
 * Table node for one DraftInfo that gives the text for each column key and tests filters against
 * that text. Equality and hash code come from the wrapped draft, so two nodes for equal drafts
 * count as the same node.
 */
package com.prironix.edp.desktop.draft.provider;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.impl.SimpleCTWInput;
import com.prironix.commons.ui.ctw.impl.SimpleCTWNode;
import com.prironix.edp.commons.edd.drafts.DraftInfo;

public class DraftCTWNode extends SimpleCTWNode {

	protected final DraftInfo m_UnderlyingDraftInfo;

	public DraftCTWNode(SimpleCTWInput input, DraftInfo draftInfo) {
		super(input);
		m_UnderlyingDraftInfo = draftInfo;
	}

	@Override
	public String getStringValue(String strColumn) {
		// The document column shows the document as text with "::" replaced by a space, in the
		// same form as the delete dialog.
		if (strColumn.equals("document")) {
			return m_UnderlyingDraftInfo.getDocTypeDocNumber().toString().replace("::", " ");
		}

		else if (strColumn.equals("modifiedDate"))
			return TimeUtils.formatToLocalized(m_UnderlyingDraftInfo.getLastModifiedDate());

		else if (strColumn.equals("draftTitle")) {
			return m_UnderlyingDraftInfo.getVisibleName();
		}
		// Any unknown column key gives null.
		return null;
	}

	@Override
	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		boolean bMatchesTextFilter = false;

		// The text filter is a case-insensitive substring test on document, date and title, and an
		// empty descriptor matches every node.
		String strDescriptor = filterDefinition.getTextFilterDescriptor().toLowerCase();
		if (getStringValue("document").toLowerCase().contains(strDescriptor)) {
			bMatchesTextFilter = true;
		} else if (getStringValue("modifiedDate").toLowerCase().contains(strDescriptor)) {
			bMatchesTextFilter = true;
		} else if (getStringValue("draftTitle").toLowerCase().contains(strDescriptor)) {
			bMatchesTextFilter = true;
		}

		// The node has no checks for filter options, so it passes only while no option is active.
		boolean bMatchesFilterOptions = filterDefinition.getActiveFilterOptions().isEmpty();

		if (bMatchesTextFilter && bMatchesFilterOptions)
			return true;
		else
			return false;
	}

	public DraftInfo getUnderlyingDraftInfo() {
		return m_UnderlyingDraftInfo;
	}

	public String getDocType() {
		return m_UnderlyingDraftInfo.getDocTypeDocNumber().getDocType();
	}

	public String getDocNumber() {
		return m_UnderlyingDraftInfo.getDocTypeDocNumber().getDocNumber();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof DraftCTWNode))
			return false;

		DraftCTWNode other = (DraftCTWNode) obj;

		// Equality and hash code both rely on the wrapped draft, which keeps the two consistent.
		return m_UnderlyingDraftInfo.equals(other.m_UnderlyingDraftInfo);
	}

	@Override
	public int hashCode() {
		return m_UnderlyingDraftInfo.hashCode();
	}

}

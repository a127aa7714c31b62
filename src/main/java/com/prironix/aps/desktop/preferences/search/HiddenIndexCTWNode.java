/*
 * Row for an index in the hidden list. It shows the index display name in any column, has no
 * parent, children, image or tooltip, and never matches a filter.
 */
package com.prironix.aps.desktop.preferences.search;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.search.ClientIndexInfo;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Image;

public class HiddenIndexCTWNode implements ICTWNode {

	public static final String COLUMN_INDEX = "Index";

	private final ClientIndexInfo m_clientIndexInfo;

	public HiddenIndexCTWNode(ClientIndexInfo clientIndexInfo) {
		m_clientIndexInfo = clientIndexInfo;
	}

	public ClientIndexInfo getClientIndexInfo() {
		return m_clientIndexInfo;
	}

	@Override
	public String getStringValue(String strColumn) {
		// The column argument is ignored, so every column shows the same display name.
		return m_clientIndexInfo.getDisplayName();
	}

	public Image getImage(String strColumn) {
		return null;
	}

	public String getTooltip(String strColumn) {
		return null;
	}

	public ICTWNode getParent() {
		return null;
	}

	public List<? extends ICTWNode> getChildren() {
		return Collections.emptyList();
	}

	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		// Returns false whatever the filter definition holds.
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_clientIndexInfo);
	}

	/**
	 * Equality and hash use only the index info, so two rows for the same index are equal and
	 * count as one entry in a hash set.
	 */
	@Override
	public boolean equals(Object objOther) {
		if (this == objOther) {
			return true;
		}
		if (objOther == null) {
			return false;
		}
		if (getClass() != objOther.getClass()) {
			return false;
		}
		final HiddenIndexCTWNode other = (HiddenIndexCTWNode) objOther;
		return Objects.equals(m_clientIndexInfo, other.m_clientIndexInfo);
	}

}

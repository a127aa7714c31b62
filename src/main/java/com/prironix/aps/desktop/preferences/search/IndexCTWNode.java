/*
 * Row for an index in the available list. It shows the display name in every column and, unlike
 * the hidden and favorite rows, matches a text filter by case-insensitive substring. It has no
 * parent, children, image or tooltip, and equality rests on the index info alone.
 */
package com.prironix.aps.desktop.preferences.search;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.search.ClientIndexInfo;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Image;

public class IndexCTWNode implements ICTWNode {

	public static final String COLUMN_INDEX = "Index";

	private final ClientIndexInfo m_clientIndexInfo;

	public IndexCTWNode(ClientIndexInfo clientIndexInfo) {
		m_clientIndexInfo = clientIndexInfo;
	}

	public ClientIndexInfo getClientIndexInfo() {
		return m_clientIndexInfo;
	}

	@Override
	public String getStringValue(String strColumn) {
		// The column argument is ignored.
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

	/**
	 * Needs a non-null filter definition whose text descriptor is non-null, since both are
	 * dereferenced directly.
	 */
	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		// case-insensitive substring match of the display name against the text filter
		final String strTextFilterDescriptor = filterDefinition.getTextFilterDescriptor();
		// An empty filter matches everything. For example, the filter "ABC"
		// matches the name "xabcx", while "" matches every name.
		if (strTextFilterDescriptor.isEmpty()) {
			return true;
		} else {
			// Both sides are lower-cased with the default locale, so "Index" and "INDEX" compare
			// equal.
			return m_clientIndexInfo.getDisplayName().toLowerCase().contains(strTextFilterDescriptor.toLowerCase());
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_clientIndexInfo);
	}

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
		final IndexCTWNode other = (IndexCTWNode) objOther;
		return Objects.equals(m_clientIndexInfo, other.m_clientIndexInfo);
	}

}

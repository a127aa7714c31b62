/*
 * Favorite row bound to a real index, shown by its display name next to its shortcut.
 */
package com.prironix.aps.desktop.preferences.search;

import com.prironix.edp.commons.search.ClientIndexInfo;

import java.util.Objects;

import org.eclipse.jface.bindings.keys.KeyStroke;

public class FavoriteIndexCTWNode extends AbstractFavoriteIndexCTWNode {

	private final ClientIndexInfo m_clientIndexInfo;

	public FavoriteIndexCTWNode(ClientIndexInfo clientIndexInfo, KeyStroke shortcut) {
		super(shortcut);
		m_clientIndexInfo = clientIndexInfo;
	}

	public ClientIndexInfo getClientIndexInfo() {
		return m_clientIndexInfo;
	}

	@Override
	protected String getIndexDisplayValue() {
		return m_clientIndexInfo.getDisplayName();
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_clientIndexInfo, getShortcut());
	}

	/**
	 * Two rows are equal only when both the index info and the shortcut match. A node of another
	 * subclass, such as a slot, is never equal, because the classes must match.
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
		final FavoriteIndexCTWNode other = (FavoriteIndexCTWNode) objOther;
		if (Objects.equals(m_clientIndexInfo, other.m_clientIndexInfo) && Objects.equals(getShortcut(), other.getShortcut())) {
			return true;
		} else {
			return false;
		}
	}

}

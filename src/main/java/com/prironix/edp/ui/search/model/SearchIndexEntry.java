/*
 * Pairs a client index with a favorite flag and an optional keyboard shortcut, as built by
 * SearchIndicesManager. Identity rests on the index alone: equals and hashCode ignore the flag and
 * the shortcut, so two entries for the same index compare equal.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.commons.search.ClientIndexInfo;

import java.util.Objects;

import org.eclipse.jface.bindings.keys.KeyStroke;

public class SearchIndexEntry {

	private final ClientIndexInfo m_index;
	private final boolean m_bFavorite;
	private final KeyStroke m_shortcut;

	public SearchIndexEntry(ClientIndexInfo index, boolean bFavorite, KeyStroke shortcut) {
		this.m_index = index;
		this.m_bFavorite = bFavorite;
		this.m_shortcut = shortcut;
	}

	public ClientIndexInfo getIndex() {
		return m_index;
	}

	public boolean isFavorite() {
		return m_bFavorite;
	}

	public KeyStroke getShortcut() {
		return m_shortcut;
	}

	@Override
	public int hashCode() {
		return m_index.hashCode();
	}

	@Override
	public boolean equals(Object objOther) {
		if (this == objOther) {
			return true;
		}
		if (!(objOther instanceof SearchIndexEntry other)) {
			return false;
		}
		return Objects.equals(this.m_index, other.m_index);
	}
}

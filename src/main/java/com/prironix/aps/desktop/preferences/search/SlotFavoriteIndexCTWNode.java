/*
 * Placeholder favorite row for a free position. It keeps only the shortcut of that position and
 * shows the text that Messages returns for a fixed key.
 */
package com.prironix.aps.desktop.preferences.search;

import com.prironix.aps.desktop.preferences.Messages;

import java.util.Objects;

import org.eclipse.jface.bindings.keys.KeyStroke;

public class SlotFavoriteIndexCTWNode extends AbstractFavoriteIndexCTWNode {

	public SlotFavoriteIndexCTWNode(KeyStroke shortcut) {
		super(shortcut);
	}

	@Override
	protected String getIndexDisplayValue() {
		return Messages.getInstance().getStaticText("SlotFavoriteIndexCTWNode_text_empty"); //$NON-NLS-1$
	}

	@Override
	public int hashCode() {
		return Objects.hash(getShortcut());
	}

	/**
	 * Equality and hash rest on the shortcut alone, so two slots holding the same shortcut are
	 * equal.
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
		final SlotFavoriteIndexCTWNode other = (SlotFavoriteIndexCTWNode) objOther;
		return Objects.equals(getShortcut(), other.getShortcut());
	}

}

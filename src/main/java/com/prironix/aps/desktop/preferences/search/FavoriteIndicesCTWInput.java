/*
 * Holds the ordered favorite rows and edits them in place. Each row is either a real index or an
 * empty slot, and each row's shortcut is the one SearchIndicesManager assigns to its position.
 * Adding fills the first slot before appending, and removing a row within the first 12 leaves a
 * slot in its place. Moves swap neighbours and then renumber every shortcut by position.
 * getFavoriteIndexKeys turns the list into keys in row order, with an empty key for each slot.
 */
package com.prironix.aps.desktop.preferences.search;

import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.ui.search.model.SearchIndicesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteIndicesCTWInput extends AbstractCTWInput {

	private static final String EMPTY_INDEXKEY = ""; //$NON-NLS-1$

	private final List<AbstractFavoriteIndexCTWNode> m_favoriteIndexCTWNodes;

	public FavoriteIndicesCTWInput(List<AbstractFavoriteIndexCTWNode> favoriteIndexCTWNodes) {
		// Copied so that edits never change the caller's list.
		m_favoriteIndexCTWNodes = new ArrayList<>(favoriteIndexCTWNodes);
	}

	@Override
	public List<AbstractFavoriteIndexCTWNode> getRootNodes() {
		return Collections.unmodifiableList(m_favoriteIndexCTWNodes);
	}

	public List<String> getFavoriteIndexKeys() {
		final List<String> favoriteIndexKeys = new ArrayList<>();
		for (AbstractFavoriteIndexCTWNode favoriteIndexCTWNode : m_favoriteIndexCTWNodes) {
			// Order is kept, so each key's position matches its row and therefore its shortcut
			// position.
			if (favoriteIndexCTWNode instanceof SlotFavoriteIndexCTWNode) {
				favoriteIndexKeys.add(EMPTY_INDEXKEY);
			} else if (favoriteIndexCTWNode instanceof FavoriteIndexCTWNode) {
				final FavoriteIndexCTWNode corefavoriteIndexCTWNode = (FavoriteIndexCTWNode) favoriteIndexCTWNode;
				favoriteIndexKeys.add(corefavoriteIndexCTWNode.getClientIndexInfo().getKey());
			}
		}
		return favoriteIndexKeys;
	}

	public void addIndex(ClientIndexInfo index) {
		boolean bAdd = false;
		final int iLimit = m_favoriteIndexCTWNodes.size();
		// Stops at the first slot. The new row takes over that slot's shortcut, so the other rows
		// keep theirs.
		for (int iRow = 0; !bAdd && iRow < iLimit; iRow++) {
			final AbstractFavoriteIndexCTWNode favoriteIndexCTWNode = m_favoriteIndexCTWNodes.get(iRow);
			if (favoriteIndexCTWNode instanceof SlotFavoriteIndexCTWNode) {
				m_favoriteIndexCTWNodes.set(iRow, new FavoriteIndexCTWNode(index, favoriteIndexCTWNode.getShortcut()));
				bAdd = true;
			}
		}
		if (!bAdd) {
			// With no slot free, the row is appended at position iLimit, the old size; with 14
			// rows, the new row gets the shortcut for position 14.
			m_favoriteIndexCTWNodes.add(new FavoriteIndexCTWNode(index, SearchIndicesManager.getAssignedShortcut(iLimit)));
		}
	}

	public void removeFavoriteIndexCTWNode(FavoriteIndexCTWNode favoriteIndexCTWNode) {
		final int iRow = m_favoriteIndexCTWNodes.indexOf(favoriteIndexCTWNode);
		// the first 12 rows keep an empty slot instead of being removed
		if (iRow >= 0 && iRow < 12) {
			m_favoriteIndexCTWNodes.set(iRow, new SlotFavoriteIndexCTWNode(SearchIndicesManager.getAssignedShortcut(iRow)));
		} else {
			// Later rows move up one place, so shortcuts are renumbered to match the new
			// positions.
			m_favoriteIndexCTWNodes.remove(favoriteIndexCTWNode);
			reassignShortcuts();
		}
	}

	public boolean canMoveFavoriteIndexCTWNodeUp(FavoriteIndexCTWNode favoriteIndexCTWNode) {
		if (m_favoriteIndexCTWNodes.indexOf(favoriteIndexCTWNode) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public AbstractFavoriteIndexCTWNode moveFavoriteIndexCTWNodeUp(FavoriteIndexCTWNode favoriteIndexCTWNode) {
		final int iRow = m_favoriteIndexCTWNodes.indexOf(favoriteIndexCTWNode);
		if (iRow > 0) {
			Collections.swap(m_favoriteIndexCTWNodes, iRow, iRow - 1);
			// Worked example: rows 0 to 12 hold a slot at 11 and an index at 12. Moving the index
			// up swaps the two, the slot now at 12 is removed, and the list shrinks to 12 rows.
			if (iRow == 12
					&& m_favoriteIndexCTWNodes.get(12) instanceof SlotFavoriteIndexCTWNode) {
				m_favoriteIndexCTWNodes.remove(12);
			}
			reassignShortcuts();
			// Returns the moved node at its new row, one above where it started.
			return m_favoriteIndexCTWNodes.get(iRow - 1);
		}
		return null;
	}

	public boolean canMoveFavoriteIndexCTWNodeDown(FavoriteIndexCTWNode favoriteIndexCTWNode) {
		if (m_favoriteIndexCTWNodes.indexOf(favoriteIndexCTWNode) < (m_favoriteIndexCTWNodes.size() - 1)) {
			return true;
		} else {
			return false;
		}
	}

	public AbstractFavoriteIndexCTWNode moveFavoriteIndexCTWNodeDown(FavoriteIndexCTWNode favoriteIndexCTWNode) {
		final int iRow = m_favoriteIndexCTWNodes.indexOf(favoriteIndexCTWNode);
		if (iRow < (m_favoriteIndexCTWNodes.size() - 1)) {
			Collections.swap(m_favoriteIndexCTWNodes, iRow, iRow + 1);
			reassignShortcuts();
			return m_favoriteIndexCTWNodes.get(iRow + 1);
		}
		return null;
	}

	/**
	 * Sets each row's shortcut from its position, so row 0 gets the shortcut for position 0, and
	 * so on.
	 */
	private void reassignShortcuts() {
		for (int iRow = 0; iRow < m_favoriteIndexCTWNodes.size(); iRow++) {
			m_favoriteIndexCTWNodes.get(iRow).setShortcut(SearchIndicesManager.getAssignedShortcut(iRow));
		}
	}

}

/*
 * Singleton that builds, from the active session's indices and the user's favorite and hidden
 * index preferences, an ordered set of search index entries plus a lookup from keyboard shortcut
 * to entry. refreshIndices rebuilds both maps, placing favorites first in preference order and
 * then every other visible index in session order. A preference listener registered in the
 * constructor reruns that rebuild and then notifies ISearchIndicesListeners when the favorite or
 * hidden key settings change. Before the first refresh, and while the session is uninitialized,
 * both maps stay empty.
 */
package com.prironix.edp.ui.search.model;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.ui.preferences.EDPUIPreferenceStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;

public final class SearchIndicesManager {

	private static SearchIndicesManager s_instance = null;

	/**
	 * Insertion order is the order getIndexEntries returns: favorites first, then the rest.
	 */
	private final LinkedHashMap<String, SearchIndexEntry> m_indexEntries = new LinkedHashMap<>();

	/**
	 * Holds only favorite entries that received a shortcut.
	 */
	private final Map<KeyStroke, SearchIndexEntry> m_shortcutIndexEntries = new HashMap<>();

	private final List<ISearchIndicesListener> m_searchIndicesListeners = new ArrayList<>();

	private SearchIndicesManager() {
		EDPUIPreferenceStore.getInstance().getUnderlyingPreferenceStore().addPropertyChangeListener(evt -> {
			String strProperty = evt.getProperty();
			// Matches with contains rather than equals, so any property whose name includes either
			// key also triggers a rebuild.
			if (strProperty.contains("com.prironix.edp.search.favoriteindexKeys")
					|| strProperty.contains("com.prironix.edp.search.hiddenindexKeys")) {
				// The rebuild runs before notification so that listeners read the new entries.
				refreshIndices();
				notifySearchIndicesListeners();
			}
		});
	}

	public static SearchIndicesManager getInstance() {
		if (s_instance == null) {
			s_instance = new SearchIndicesManager();
		}
		return s_instance;
	}

	public void addSearchIndicesListener(ISearchIndicesListener searchIndicesListener) {
		m_searchIndicesListeners.add(searchIndicesListener);
	}

	public void removeSearchIndicesListener(ISearchIndicesListener searchIndicesListener) {
		m_searchIndicesListeners.remove(searchIndicesListener);
	}

	public void refreshIndices() {

		// Cleared up front so that an uninitialized session leaves no stale entries behind.
		m_indexEntries.clear();
		m_shortcutIndexEntries.clear();

		EDPSessionInfo activeSession = EDPSessionManager.getActiveSession();
		if (activeSession.isInitialized()) {

			LinkedHashMap<String, ClientIndexInfo> availableIndices = new LinkedHashMap<>();
			EDPUIPreferenceStore preferenceStore = EDPUIPreferenceStore.getInstance();
			List<String> favoriteIndexKeys = preferenceStore.getSearchFavoriteIndexKeys();
			int iFavoriteIndexKeysCount = favoriteIndexKeys.size();
			// Copied into a set for constant-time lookups in the loop below.
			Set<String> hiddenIndexKey = new HashSet<>(preferenceStore.getSearchHiddenIndexKeys());
			activeSession.getIndices().forEach(index -> {
				String strIndexKey = index.getKey();
				// An index is dropped if the session marks it hidden or the user listed its key as
				// hidden; a dropped index is also left out as a favorite, because the favorite
				// loop only looks in availableIndices.
				if (!index.isHidden() && !hiddenIndexKey.contains(strIndexKey)) {
					availableIndices.put(strIndexKey, index);
				}
			});

			for (int iRow = 0; iRow < iFavoriteIndexKeysCount; iRow++) {
				String strFavoriteIndexKey = favoriteIndexKeys.get(iRow);
				ClientIndexInfo favoriteIndex = availableIndices.get(strFavoriteIndexKey);
				if (favoriteIndex != null) {
					// The shortcut follows the row in the favorites list, not the number of
					// favorites found, so a missing favorite at row 1 leaves MOD1+F2 unused and
					// row 2 still gets MOD1+F3.
					KeyStroke shortcut = getAssignedShortcut(iRow);
					SearchIndexEntry indexEntry = new SearchIndexEntry(favoriteIndex, true, shortcut);
					m_indexEntries.put(strFavoriteIndexKey, indexEntry);
					if (shortcut != null) {
						m_shortcutIndexEntries.put(shortcut, indexEntry);
					}
				}
			}

			for (Map.Entry<String, ClientIndexInfo> availableIndexEntry : availableIndices.entrySet()) {
				String strIndexKey = availableIndexEntry.getKey();
				// Skips keys already added as favorites, so each index appears once.
				if (!m_indexEntries.containsKey(strIndexKey)) {
					m_indexEntries.put(strIndexKey, new SearchIndexEntry(availableIndexEntry.getValue(), false, null));
				}
			}

		}
	}

	public Collection<SearchIndexEntry> getIndexEntries() {
		// Returns the map's live values view, which reflects later refreshes.
		return m_indexEntries.values();
	}

	public SearchIndexEntry getIndexEntry(String strIndexKey) {
		return m_indexEntries.get(strIndexKey);
	}

	public SearchIndexEntry getIndexEntry(KeyStroke shortcut) {
		return m_shortcutIndexEntries.get(shortcut);
	}

	public void reset() {
		m_indexEntries.clear();
		m_shortcutIndexEntries.clear();
		// Listeners are dropped here, while the preference listener added in the constructor stays
		// on the store.
		m_searchIndicesListeners.clear();
	}

	private void notifySearchIndicesListeners() {
		m_searchIndicesListeners.forEach(searchIndicesListener -> searchIndicesListener.handleIndexSettingsChanged());
	}

	public static KeyStroke getAssignedShortcut(int iRow) {
		// Rows 0 to 11 map to MOD1 (Ctrl, or Command on macOS) plus F1 to F12; for example row 3
		// gives MOD1+F4, and row 12 or a negative row gives null.
		if (iRow >= 0 && iRow <= 11) {
			return KeyStroke.getInstance(SWT.MOD1, SWT.F1 + iRow);
		}
		return null;
	}
}

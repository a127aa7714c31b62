package com.prironix.commons.ui.preferences;

import com.prironix.commons.ui.Activator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The preferences of the common UI (how windows keep their size), stored in the instance scope of
 * this plug-in; kept in memory only when the platform is not running.
 */
public final class CommonsPreferenceStore {

	/** whether a dialog that was maximized when it closed opens maximized again */
	public static final String PREF_SAVE_MAXIMIZED_STATUS = "saveMaximizedStatus"; //$NON-NLS-1$

	/** whether a window keeps its size in proportion to the screen (set on the window preference page) */
	public static final String PREF_SAVE_PROPORTIONAL_SIZE = "saveProportionalSize"; //$NON-NLS-1$

	private static CommonsPreferenceStore s_Instance;

	private final IPreferenceStore m_Store;

	private CommonsPreferenceStore() {
		if (Platform.isRunning()) {
			m_Store = new ScopedPreferenceStore(InstanceScope.INSTANCE, Activator.PLUGIN_ID);
		} else {
			m_Store = new PreferenceStore();
		}
		m_Store.setDefault(PREF_SAVE_MAXIMIZED_STATUS, true);
		m_Store.setDefault(PREF_SAVE_PROPORTIONAL_SIZE, false);
	}

	/**
	 * @return the single instance
	 */
	public static synchronized CommonsPreferenceStore getInstance() {
		if (s_Instance == null) {
			s_Instance = new CommonsPreferenceStore();
		}
		return s_Instance;
	}

	/**
	 * @return the store that holds the values, e.g. for a preference page
	 */
	public IPreferenceStore getUnderlyingPreferenceStore() {
		return m_Store;
	}

	public boolean getSaveMaximizedStatus() {
		return m_Store.getBoolean(PREF_SAVE_MAXIMIZED_STATUS);
	}

	public void setSaveMaximizedStatus(boolean bSave) {
		m_Store.setValue(PREF_SAVE_MAXIMIZED_STATUS, bSave);
	}

	public boolean getSaveProportionalSize() {
		return m_Store.getBoolean(PREF_SAVE_PROPORTIONAL_SIZE);
	}

	public void setSaveProportionalSize(boolean bSave) {
		m_Store.setValue(PREF_SAVE_PROPORTIONAL_SIZE, bSave);
	}
}

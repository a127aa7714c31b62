/*
 * Registers default values in the plug-in's preference store, obtained through Activator. They
 * cover server and upload settings, the tab style, the editor browser type, display toggles,
 * info-file writing and editor auto-refresh timing. A value set with setDefault is what the store
 * returns for a key with no explicitly stored value, so these defaults never overwrite a user's
 * choices.
 */
package com.prironix.edp.desktop.preferences;

import com.prironix.edp.desktop.core.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault("EDP.Server.Count", ""); //$NON-NLS-1$
		store.setDefault("SHOW_TRADITIONAL_STYLE_TABS", //$NON-NLS-1$
				false);
		store.setDefault("org.eclipse.help.base/help_home", "/com.prironix.edp.desktop.help/html/help_home.html"); //$NON-NLS-1$
		store.setDefault("EDP.Upload.Job.Size", "2"); //$NON-NLS-1$
		store.setDefault("EDP.Editor.Browser.Typ", "DOCUMENT"); //$NON-NLS-1$
		store.setDefault("EDP.Toggle.Aspect.Desc.Row", false); //$NON-NLS-1$
		store.setDefault("EDP.Toggle.Technical.Name.Col", false); //$NON-NLS-1$
		store.setDefault(
				"aps.desktop.writeInfoFiles", true); //$NON-NLS-1$
		// These numbers are registered as int defaults, unlike the upload job size, which is
		// stored as the string "2".
		store.setDefault("EDP.EDITOR.REFRESHDELAY.MS", 200); //$NON-NLS-1$
		store.setDefault("EDP.EDITOR.AUTOREFRESH", true); //$NON-NLS-1$
		store.setDefault("EDP.EDITOR.REFRESHMAXTRYS.MS", 50); //$NON-NLS-1$
	}
}

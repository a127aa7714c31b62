/*
 * Sets the default of the show-actions-label preference in the UI plugin's preference store to
 * true.
 */
package com.prironix.edp.ui.preferences;

import com.prironix.edp.ui.core.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize defaults based on application-specific settings.
 */
public class EDPUIPreferenceIntializer extends AbstractPreferenceInitializer
{

	/**
	 * Constructor
	 */
	public EDPUIPreferenceIntializer()
	{
	}

	/**
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences()
	{
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		// The default is used only while no value has been stored, so a value chosen by the user
		// is kept, and restoring defaults brings back true.
		store.setDefault("com.prironix.edp.ui.showActionsLabel", true); //$NON-NLS-1$
	}

}

package com.prironix.aps.desktop.views.mergeview.actions;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Gives access to the static texts of this package's resource bundle through one shared instance.
 */
public final class Messages extends AbstractMessages
{
    /**
     * The name of the resourcebundle for the static texts.
     */
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.views.mergeview.actions.messages"; //$NON-NLS-1$

    /**
     * The singleton instance.
     */
    private static Messages s_Instance = null;

    /**
     * Creates the singleton instance.
     */
    private Messages ()
    {
    }

    /**
     * Returns the instance for this class.
     * 
     * @return The instance for this class.
     */
    public static Messages getInstance ()
    {
        // The instance is created on the first call and reused afterwards.
        if (s_Instance == null)
            s_Instance = new Messages ();
        return s_Instance;
    }

    @Override
    protected ResourceBundle getResourceBundle ()
    {
        // ResourceBundle.getBundle caches loaded bundles, so calling it every time does not reload
        // the file.
        return ResourceBundle.getBundle (BUNDLE_NAME);
    }

}

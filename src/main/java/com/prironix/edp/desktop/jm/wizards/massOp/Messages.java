/*
 * Gives shared, lazily created access to the mass-operation text bundle, whose lookups are
 * inherited from AbstractMessages and served by getResourceBundle.
 */
package com.prironix.edp.desktop.jm.wizards.massOp;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages
{
    private static final String BUNDLE_NAME = "com.prironix.edp.desktop.jm.wizards.massOp.messages"; //$NON-NLS-1$

    private static Messages s_Instance;

    /**
     * Constructor
     */
    private Messages()
    {
    }

    /**
     * Singleton implementation
     * 
     * @return instance
     */
    public static Messages getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new Messages();
        }
        return s_Instance;
    }

    @Override
    protected ResourceBundle getResourceBundle()
    {
        // Resolves the bundle on each call, using the default locale and ResourceBundle's own
        // caching.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}

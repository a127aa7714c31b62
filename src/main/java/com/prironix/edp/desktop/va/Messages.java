package com.prironix.edp.desktop.va;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Message utility for access to the language specific message resource bundle.
 * Implementation of lazy initialization of helper class for language specific
 * text handling.
 * 
 */
public final class Messages extends AbstractMessages
{
    private static final String BUNDLE_NAME = "com.prironix.edp.desktop.va.messages";
    
    // Instance of the singleton
    private static Messages s_Instance = null;

    private Messages()
    {
        // nothing to do
    }
    
    /**
     * Creates the single instance on the first call. Every later call returns that same object.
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
        // The bundle is looked up on each call. ResourceBundle caches loaded bundles, so the
        // lookup uses the default locale in effect at call time.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }    
}

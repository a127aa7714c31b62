package com.prironix.aps.desktop.platformactions;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Message resource manager.
 * 
 *
 */
public final class Messages extends AbstractMessages
{
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.platformactions.messages";
    private static Messages s_Instance = null;

    /**
     * Private, so getInstance() is the only way to get an instance.
     */
    private Messages()
    {
        // do not instantiate
    }
    // eof Messages()

    /**
     * Singleton for instance retrieval.
     * 
     * @return Reference to singleton.
     */
    public static Messages getInstance()
    {
        // Created lazily on first request and reused afterwards.
        if (s_Instance == null)
        {
            s_Instance = new Messages();
        }
        return s_Instance;
    }
    // eof getInstance()

    /*
     * (non-Javadoc)
     * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
     */
    @Override
    protected ResourceBundle getResourceBundle()
    {
        // Looked up on every call. ResourceBundle caches loaded bundles, and a missing bundle
        // throws MissingResourceException.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }

}

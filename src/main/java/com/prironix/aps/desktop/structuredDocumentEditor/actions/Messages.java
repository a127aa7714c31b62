package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * This class provides access to externalized strings
 */
public final class Messages extends AbstractMessages
{
    /**
     * Resource bundle name that uses to load messages
     */
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.actions.messages"; //$NON-NLS-1$

    /** 
     * singleton instance
     */
    private static Messages s_Instance;

    /**
     * Constructor of the class
     */
    private Messages()
    {
    }

    /**
     * @return an instance of the messages
     */
    public static Messages getInstance()
    {
        // The single instance is created on first use and reused afterwards.
        if (s_Instance == null)
        {
            s_Instance = new Messages();
        }
        return s_Instance;
    }

    /**
     * {@inheritDoc}
     */
    protected ResourceBundle getResourceBundle()
    {
        // The bundle is requested on every call; ResourceBundle caches loaded bundles, so repeated
        // calls do not reload the file.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}

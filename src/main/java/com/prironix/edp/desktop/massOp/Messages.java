package com.prironix.edp.desktop.massOp;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Provides the localized messages of this package.
 */
public final class Messages
        extends AbstractMessages {

    /**
     * Base name of the resource bundle.
     */
    private static final String BUNDLE_NAME = "com.prironix.edp.desktop.massOp.messages";
    /**
     * {@link Messages} instance which is instantiated lazy.
     */
    private static Messages s_Instance;

    /**
     * c'tor.
     */
    private Messages() {
       // nothing to do
    }

    /**
     * Returns the {@link Messages} instance.
     *
     * @return {@link Messages} instance
     */
    public static Messages getInstance() {
        // Created lazily without synchronization. Concurrent first calls may each create an
        // instance, and the last assignment wins.
        if (null == s_Instance) {
            s_Instance = new Messages();
        }
        return s_Instance;
    }

    /*
     * (non-Javadoc)
     * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
     */
    @Override
    protected ResourceBundle getResourceBundle() {
        // Looked up on every call with the default locale; ResourceBundle caches loaded bundles by
        // base name and locale.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}

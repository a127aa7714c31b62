package com.prironix.edp.desktop.model;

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
    private static final String BUNDLE_NAME = "com.prironix.edp.desktop.model.messages";
    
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
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}

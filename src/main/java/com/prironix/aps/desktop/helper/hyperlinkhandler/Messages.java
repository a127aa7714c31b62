/*
 * Lazily created singleton that gives AbstractMessages this package's resource bundle, from which
 * texts are read by key.
 */
package com.prironix.aps.desktop.helper.hyperlinkhandler;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Messages class.
 *
 */
@SuppressWarnings("all")
public final class Messages extends AbstractMessages {
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.helper.hyperlinkhandler.messages"; //$NON-NLS-1$

    private static Messages s_Instance;

    private Messages() {
    }

    public static Messages getInstance() {
        // The instance is created on first call without synchronization.
        if (s_Instance == null) {
            s_Instance = new Messages();
    	}
        return s_Instance;
    }

    protected ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}

/*
 * Supplies localized strings for the login dialog through AbstractMessages, and names only the
 * resource bundle to use.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {

    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.dialogs.login.messages"; //$NON-NLS-1$

    private static Messages s_Instance = null;

    private Messages() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static Messages getInstance() {
        if (s_Instance == null) {
            s_Instance = new Messages();
        }
        return s_Instance;
    }

    @Override
    protected ResourceBundle getResourceBundle() {
        // Looked up by name on each call using the default locale.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}

/*
 * Supplies this package's message texts through one lazily created Messages object that loads the
 * bundle named by BUNDLE_NAME.
 */
package com.prironix.aps.desktop.navigator.part;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.navigator.part.messages"; //$NON-NLS-1$
    
    private static Messages s_Instance = null;

    private Messages() {
    }

    public static Messages getInstance() {
        // Only the first call constructs the instance; every later call returns that same object.
        if (Messages.s_Instance == null) {
            Messages.s_Instance = new Messages();
        }
        return Messages.s_Instance;
    }

    @Override
    protected ResourceBundle getResourceBundle() {
        // getBundle uses the default locale and throws MissingResourceException if the bundle
        // cannot be found.
        return ResourceBundle.getBundle(Messages.BUNDLE_NAME);
    }
}

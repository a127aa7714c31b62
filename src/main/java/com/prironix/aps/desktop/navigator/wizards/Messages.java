/*
 * Gives the wizard classes one lazily created Messages object, backed by the bundle named in
 * BUNDLE_NAME, from which their static text fields read.
 */
package com.prironix.aps.desktop.navigator.wizards;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.navigator.wizards.messages"; //$NON-NLS-1$
    
    private static Messages s_Instance = null;

    private Messages() {
    }

    public static Messages getInstance() {
        if (Messages.s_Instance == null) {
            Messages.s_Instance = new Messages();
        }
        return Messages.s_Instance;
    }

    @Override
    protected ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle(Messages.BUNDLE_NAME);
    }
}

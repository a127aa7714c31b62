/*
 * Supplies this package's localized texts from its resource bundle through a lazily created
 * singleton, which the navigation commands query by key.
 */
package com.prironix.edp.desktop.searchEditor.commands;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {

    private final static String BUNDLE_NAME = "com.prironix.edp.desktop.searchEditor.commands.messages";

    private static Messages s_Instance;

    private Messages() {
    }

    /**
     * Created on first call; later calls return that instance.
     */
    public static Messages getInstance() {
        if (s_Instance == null) {
            s_Instance = new Messages();
        }
        return s_Instance;
    }

    @Override
    protected ResourceBundle getResourceBundle() {
        // Looked up on each call; ResourceBundle caches loaded bundles.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}

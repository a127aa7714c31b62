/*
 * Supplies the localized texts of the fragmentProvider package, such as the static texts
 * FragmentProvider reads into its constants, through one lazily created shared instance whose
 * bundle is named by BUNDLE_NAME.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.fragmentProvider;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Helper class for messages of fragmentProvider package.
 */
public final class Messages extends AbstractMessages {

    /**
     * Name of the bundle file.
     */
    private static final String BUNDLE_NAME =
            "com.prironix.aps.desktop.structuredDocumentEditor.fragmentProvider.messages";

    private static Messages s_Instance;

    /**
     * private Constructor
     */
    private Messages() {
        super();
    }

    public static Messages getInstance() {
        if (s_Instance == null) {
            s_Instance=new Messages();
        }
        return s_Instance;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    protected ResourceBundle getResourceBundle() {
        // Without a locale argument, getBundle resolves against the default locale current at each
        // call.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }

}

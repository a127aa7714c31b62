/*
 * Supplies localized texts for the thumbnail view from its messages resource bundle, through one
 * shared instance that AbstractMessages uses for lookups.
 */
package com.prironix.aps.desktop.views.thumbnailview;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages
{
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.views.thumbnailview.messages"; //$NON-NLS-1$


    /**
     * Singleton
     */
    private static Messages s_Instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static Messages getInstance() {
        if (s_Instance == null) {
            s_Instance = new Messages();
        }
        return s_Instance;
    }

    private Messages() {
        super();
    }

    @Override
    protected ResourceBundle getResourceBundle() {
        // Looked up by base name for the default locale on every call.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }

}

/*
 * Gives this package lazy, shared access to its localized texts, which are read from the bundle
 * named in BUNDLE_NAME.
 */
package com.prironix.aps.desktop.dm.doctypeEditor;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages
{
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.dm.doctypeEditor.messages"; //$NON-NLS-1$

    private static Messages s_Instance;

    private Messages()
    {

    }

    public static Messages getInstance()
    {
        // The instance is created on the first call and reused afterward.
        if (s_Instance == null)
        {
            s_Instance = new Messages();
        }
        return s_Instance;
    }

    @Override
    protected ResourceBundle getResourceBundle()
    {
        // The bundle is looked up again on each call rather than cached in a field.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }
}

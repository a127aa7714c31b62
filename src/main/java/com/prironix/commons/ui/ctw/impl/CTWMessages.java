/*
 * Supplies this package's localized texts to AbstractMessages through one lazily created instance
 * whose resource bundle is loaded when the class is initialized.
 */
package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public class CTWMessages extends AbstractMessages
{
    private static final String BUNDLE_NAME = "com.prironix.commons.ui.ctw.impl.CTWMessages"; //$NON-NLS-1

    /**
     * ResourceBundle.getBundle throws a MissingResourceException here if the bundle cannot be
     * found, which makes class initialization fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
            ResourceBundle.getBundle(CTWMessages.BUNDLE_NAME);

    private static CTWMessages s_Instance = null;

    private CTWMessages()
    {
    }

    public static CTWMessages getInstance()
    {
        // The instance is built on the first call and reused after that.
        if (CTWMessages.s_Instance == null)
        {
            CTWMessages.s_Instance = new CTWMessages();
        }
        return CTWMessages.s_Instance;
    }

    @Override
    protected ResourceBundle getResourceBundle()
    {
        return CTWMessages.RESOURCE_BUNDLE;
    }

}

/*
 * Supplies the localized texts of the find/replace package through one shared instance, created by
 * the first getInstance call, whose getResourceBundle loads the bundle named by BUNDLE_NAME for
 * lookups.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Helper class for messages of FindReplace package.
 *
 */
public final class Messages  extends AbstractMessages{

    /**
     * Name of the bundle file.
     */
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.dialogues.findreplace.messages"; // $NON-NLS-1$
    
    private static Messages s_Instance;
    
    /**
     * private Constructor
     */
    private Messages() {
        super();
    }
    
    public static Messages getInstance(){
        // Later calls skip this branch and return the same object.
        if(s_Instance==null){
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

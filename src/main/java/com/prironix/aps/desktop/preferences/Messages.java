package com.prironix.aps.desktop.preferences;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * This class provides access to static texts
 */
public final class Messages extends AbstractMessages {

    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.preferences.messages";

    
    private static Messages s_Instance;   
    
    /**
     * Constructor is private - the class is singleton
     */
    private Messages() {
    }
    
    /**
     * Retrieves the singleton
     * @return singleton
     */
    public static Messages getInstance() {
    	
    	if( s_Instance == null ) {
    		s_Instance = new Messages();
    	}
    	
    	return s_Instance;
    }
    
    /**
     * Return the resource bundle
     * @return resource bundle
     */
    protected ResourceBundle getResourceBundle() {
    	// Looked up on each call using the default locale. ResourceBundle caches loaded bundles,
    	// and a missing bundle throws MissingResourceException.
    	return ResourceBundle.getBundle( BUNDLE_NAME );
    }
}

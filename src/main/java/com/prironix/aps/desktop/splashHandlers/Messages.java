/*
 * Holds the localized texts for the splash handlers. The static block calls
 * NLS.initializeMessages, which loads the bundle named by BUNDLE_NAME and assigns each public
 * static String field the value of the property whose key has exactly the same name, so renaming a
 * field means renaming its key, misspellings included. Java runs this static block before any
 * field is first read, so when the presenter copies a field into its own constant during class
 * initialization, the value has already been loaded. The private constructor keeps the class from
 * being instantiated, so it is used only through its static fields.
 */
package com.prironix.aps.desktop.splashHandlers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Base name of the properties files in this package; locale-specific variants of it are looked
	 * up by NLS.
	 */
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.splashHandlers.messages";//$NON-NLS-1$
	
	public static String InteractiveSplashHandler_label_username;
	public static String InteractiveSplashHandler_label_password;
	public static String InteractiveSplashHandler_label_nonexistingresources;
	public static String InteractiveSplashHandler_label_nonexistingresources_description;
	public static String InteractiveSplashHandler_buttonlabel_startapplication;
	public static String InteractiveSplashHandler_buttonlabel_login;
	public static String InteractiveSplashHandler_buttonlabel_close;
	public static String InteractiveSplashHandler_buttonlabel_savelogindata;
	public static String InteractiveSplashHandler_buttonlabel_externaldatabase;
	
	public static String InteractiveSplashHandler_errortitle_loadresources;
	public static String InteractiveSplashHandler_errormessage_loadresources;
	public static String InteractiveSplashHandler_errortitle_connectionfailed;
	public static String InteractiveSplashHandler_errormessage_connectionfailed;
	public static String InteractiveSplashHandler_errormessagge_connectionwithproxyfailed;
	public static String InteractiveSplashHandler_errortitle_sslconnectionfailed;
	public static String InteractiveSplashHandler_errormessage_sslconnectionfailed;
	public static String InteractiveSplashHandler_errortitle_login;
	public static String InteractiveSplashHandler_errormessage_login;
	public static String InteractiveSplashHandler_errormessage_loginsystem;
	public static String InteractiveSplashHandler_errormessage_loginhigh;
	public static String InteractiveSplashHandler_errormessage_loginversionlow;
	public static String InteractiveSplashHandler_errortitle_internalerror;
	public static String InteractiveSplashHandler_errormessage_internalerror;
	
	/**
	 * Shown by the presenter as the title when no known resource is selected.
	 */
	public static String EDPDesktopSplashPresenter_title_noselectedresources;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}

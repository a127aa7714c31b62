/*
 * Eclipse NLS message holder: the static initializer loads the messages bundle, and NLS fills each
 * public static String field with the value of the key of the same name. The fields hold the
 * titles and texts of the dialogs shown when saving a draft fails.
 */
package com.prironix.aps.desktop.singlemedia_new;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.singlemedia_new.messages"; //$NON-NLS-1$
										 	
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String AbstractDraftDataIO_new_dialogmessage_errorsavingdraft2;
	public static String AbstractDraftDataIO_new_dialogmessage_errorsavingdraft3;
	public static String AbstractDraftDataIO_new_dialogtitle_errorsavingdraft1;
	public static String AbstractDraftDataIO_new_dialogtitle_errorsavingdraft2;
	public static String AbstractDraftDataIO_new_dialogtitle_errorsavingdraft3;
	public static String AbstractDraftDataIO_new_dialogmessage_errorsavingdraft1;

}

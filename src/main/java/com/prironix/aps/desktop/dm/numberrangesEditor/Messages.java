/*
 * Lazily creates a single instance on the first getInstance call. The messages bundle in this
 * package is loaded through ResourceBundle.getBundle with the JVM default locale.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * liest die Texte aus dem markierten Bundle
 * 
 */
public final class Messages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.prironix.aps.desktop.dm.numberrangesEditor.messages";
	
	private static Messages s_Instance;

	private Messages() {}

	public static Messages getInstance() {
		
		if(s_Instance == null ) {
			
			s_Instance = new Messages();
		}
		
		return s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

/*
 * Lazily created singleton that supplies the localized texts used by the dialogs in this package,
 * resolving keys through the resource bundle named below via the shared messages base class.
 */
package com.prironix.edp.ui.dialogues;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class DialogMessages extends AbstractMessages{
	
	private static final String BUNDLE_NAME = "com.prironix.edp.ui.dialogues.dialogmessages"; //$NON-NLS-1$

  private static DialogMessages s_Instance;
	
	
	private DialogMessages() {
		
	}
	
	public static DialogMessages getInstance() {
	    if (s_Instance == null) {
	      s_Instance = new DialogMessages();
	    }
	    return s_Instance;
	}
	
	@Override
	protected ResourceBundle getResourceBundle() {
		// The bundle is looked up on every call; ResourceBundle caches bundles it has already
		// loaded.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

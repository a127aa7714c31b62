/*
 * Lazily created singleton supplying the editor's localized texts: getStaticText, inherited from
 * AbstractMessages, draws on the bundle named by BUNDLE_NAME, which ResourceBundle.getBundle
 * fetches and caches.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class EDDEditorMessages  extends AbstractMessages {
	
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.eddEditor.eddeditormessages"; //$NON-NLS-1$
	
	private static EDDEditorMessages s_Instance;

	private EDDEditorMessages() {}
	
	 public static EDDEditorMessages getInstance() {
		 if (null == s_Instance) {
			 s_Instance = new EDDEditorMessages();
		 }
		 return s_Instance;
	 }

	@Override
	protected ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

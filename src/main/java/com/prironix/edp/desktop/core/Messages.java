/*
 * Lazily created singleton that hands AbstractMessages the resource bundle for this plug-in, which
 * then supplies the localized static texts.
 */
package com.prironix.edp.desktop.core;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {
	private static final String BUNDLE_NAME = "com.prironix.edp.desktop.core.messages"; //$NON-NLS-1$

	private static Messages s_Instance = null;
	
	private Messages() {
	}
	
	public static Messages getInstance()
	{
		if( Messages.s_Instance == null)
		{
			Messages.s_Instance = new Messages();
		}
		return Messages.s_Instance;
	}

	@Override
	protected ResourceBundle getResourceBundle() {
		// The bundle is resolved for the default locale at each call.
		return ResourceBundle.getBundle( Messages.BUNDLE_NAME);
	}

}

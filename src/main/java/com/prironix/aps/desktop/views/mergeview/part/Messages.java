/*
 * Lazily created singleton that supplies localized texts from the resource bundle named by
 * BUNDLE_NAME, which AbstractMessages obtains through getResourceBundle.
 */
package com.prironix.aps.desktop.views.mergeview.part;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages
{
	private final static String	          BUNDLE_NAME = "com.prironix.aps.desktop.views.mergeview.part.messages";
	
	private static Messages s_Instance    = null;
	
	private Messages()
	{
		super();
	}
	
	
	//Singleton Pattern
	public static Messages getInstance()
	{
		if(s_Instance == null)
		{
			s_Instance = new Messages();
		}
		
		return s_Instance;
	}	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	@Override
	protected ResourceBundle getResourceBundle()
	{
		// The bundle is looked up on each call, and ResourceBundle caches loaded bundles.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}

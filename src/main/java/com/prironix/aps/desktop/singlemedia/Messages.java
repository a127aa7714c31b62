package com.prironix.aps.desktop.singlemedia;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * The Class Messages.
 */
public final class Messages extends AbstractMessages 
{

	 /** The singleton instance. */
	private static Messages s_Instance; 
	   
   /** The Constant BUNDLE_NAME. */
   private static final String BUNDLE_NAME = "com.prironix.aps.desktop.singlemedia.messages"; //$NON-NLS-1$

   /**
    * Instantiates a new messages.
    */
   private Messages() {}
   
   /**
    * Returns the singleton instance, creating it on first use.
    *
    * @return the messages
    */
   public static Messages getInstance() 
   {
		// The instance is created on the first call and then reused.
		if ( s_Instance == null )
		{
			s_Instance = new Messages();
		}
		
		return s_Instance;
	}
   
   /* (non-Javadoc)
   	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
   	 */
   @Override
	protected ResourceBundle getResourceBundle()
	{
	   // The bundle is looked up by name on every call, which relies on ResourceBundle's own
	   // caching.
	   return ResourceBundle.getBundle(BUNDLE_NAME);
	}
   
}

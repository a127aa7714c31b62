package com.prironix.aps.desktop.views.versionsview;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Container for accessing all messages and labels from the versions view messages
 * text bundle.
 *
 */
public final class Messages extends AbstractMessages
{
   private static final String   BUNDLE_NAME = "com.prironix.aps.desktop.views.versionsview.messages";
   private static Messages       s_Instance;
   
   private Messages()
   {
      // is private for singleton
   }
   
   /**
    * Lazily creates the single instance on the first call; every later call returns that same
    * object.
    */
   public static Messages getInstance()
   {
      if (s_Instance == null)
      {
         s_Instance = new Messages();
      }
      return s_Instance;
   }


   @Override
   protected ResourceBundle getResourceBundle()
   {
      // Looked up by name on each call; ResourceBundle.getBundle caches loaded bundles, so
      // repeated lookups do not reload the file.
      return ResourceBundle.getBundle(BUNDLE_NAME);
   }
}

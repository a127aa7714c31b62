package com.prironix.aps.desktop.structuredDocumentEditor.htmlview;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * The messages exported in a properties data file.
 */
public final class Messages extends AbstractMessages {

   private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.htmlview.messages"; //$NON-NLS-1$

   private static Messages s_Instance = null;

   private Messages() {
   }

   /**
    * Static access to instance. Creates an instance if it does not exist yet.
    *
    * @return {@link #s_Instance}, newly created if not already existing
    */
   public static Messages getInstance() {
      // Lazily creates the single instance on the first call; every later call returns that same
      // object.
      if (s_Instance == null) {
         s_Instance = new Messages();
      }
      
      return s_Instance;
   }
   

   @Override
   protected ResourceBundle getResourceBundle() {
      // Resolves the bundle by its base name for the default locale.
      return ResourceBundle.getBundle(BUNDLE_NAME);
   }
}

/*
 * Lazily created singleton that supplies the gallery view's localized texts from this package's
 * messages resource bundle.
 */
package com.prironix.aps.desktop.views.galleryView;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages
{
   private static final String BUNDLE_NAME = "com.prironix.aps.desktop.views.galleryView.messages"; //$NON-NLS-1$
   private static Messages s_Instance = null;
   
   private Messages() {
      super();
   }
   
   public static Messages getInstance() {
      if (s_Instance == null) {
         s_Instance = new Messages();
      }
      return s_Instance;
   }
   
   @Override
   protected ResourceBundle getResourceBundle() {
      return ResourceBundle.getBundle(BUNDLE_NAME);
   }

}

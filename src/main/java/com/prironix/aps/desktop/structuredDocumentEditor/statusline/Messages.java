package com.prironix.aps.desktop.structuredDocumentEditor.statusline;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Singleton Loader fuer die Nachrichten der Bundle.
 *
 *
 */
public final class Messages extends AbstractMessages  
{
  private static final String BUNDLE_NAME = "com.prironix.aps.desktop.structuredDocumentEditor.statusline.messages"; //$NON-NLS-1$
  
  private static Messages s_Instance = null;
  
  private Messages()
  {
  }
  
  public static Messages getInstance()
  {
    // Created on the first call and reused afterwards.
    if (s_Instance == null)
      s_Instance = new Messages();
    
    return s_Instance;
  }

  /**
   * Liefert den Resource-Bundle fuer das aktuelle Paket und das
   * aktuelle Locale.
   *
   * @return der Resource-Bundle
   */
  protected ResourceBundle getResourceBundle()
  {
    // Looked up on every call with the default locale; any caching is left to ResourceBundle.
    return ResourceBundle.getBundle(BUNDLE_NAME);
  }
}

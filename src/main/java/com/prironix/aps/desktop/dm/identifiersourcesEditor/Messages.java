/*
 * Supplies this package's message bundle through a lazily created single instance. The bundle is
 * looked up by its base name on every call to getResourceBundle.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {

  private static final String BUNDLE_NAME = "com.prironix.aps.desktop.dm.identifiersourcesEditor.messages"; //$NON-NLS-1$

  private static Messages s_Instance;

  private Messages() {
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

/*
 * Lazily created singleton giving access to this package's localized texts. getInstance creates
 * the instance on its first call, and each getResourceBundle call looks the bundle up by its fixed
 * base name.
 */
package com.prironix.edp.desktop.common;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class Messages extends AbstractMessages {
  
  private static final String BUNDLE_NAME = "com.prironix.edp.desktop.common.messages";

  private static Messages s_Instance;

  private Messages() {
    // do not instantiate
  }

  public static Messages getInstance() {
    if(s_Instance == null) {
      s_Instance = new Messages();
    }
    
    return s_Instance;
  }
  
  @Override
  protected ResourceBundle getResourceBundle() {
    
    return ResourceBundle.getBundle(BUNDLE_NAME);
  }
}

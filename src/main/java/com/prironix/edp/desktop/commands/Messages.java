package com.prironix.edp.desktop.commands;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Message lookup for the commands package, backed by the resource bundle named in BUNDLE_NAME.
 */
public final class Messages extends AbstractMessages {
  private static final String BUNDLE_NAME = "com.prironix.edp.desktop.commands.messages"; //$NON-NLS-1$

  private static Messages s_Instance;

  /**
   * Returns the singleton instance, creating it on first use.
   * @return the singleton instance
   */
  public static Messages getInstance() {
    // The instance is created on the first call and reused for every later call.
    if (s_Instance == null) {
      s_Instance = new Messages();
    }
    return s_Instance;
  }
  
  /** Private constructor for a singleton. */
  private Messages() {
    return;
  }
  
  /* (non-Javadoc)
   * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
   */
  protected ResourceBundle getResourceBundle() {
    return ResourceBundle.getBundle(BUNDLE_NAME);
  }
}

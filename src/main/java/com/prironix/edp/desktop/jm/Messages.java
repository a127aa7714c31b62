package com.prironix.edp.desktop.jm;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * This class is a wrapper for the ResourceBundle of the business logic of this package.
 */
public final class Messages extends AbstractMessages
{

  /**
   * the name of the text bundle
   */
  private static final String BUNDLE_NAME = "com.prironix.edp.desktop.jm.messages"; //$NON-NLS-1$

  /**
   * reference to singleton instance of this class
   */
  private static Messages s_Instance = null;

  /**
   * private constructor - use getInstance() to get the instance of the singleton
   */
  private Messages()
  {
  }

  /**
   * get a object of this bundle wrapper
   * 
   * @return a object of this bundle wrapper
   */
  public static Messages getInstance()
  {
    // Creates the single instance lazily on the first call; every later call returns that same
    // object.
    if (s_Instance == null)
    {
      s_Instance = new Messages();
    }
    return s_Instance;
  }

  @Override
  protected ResourceBundle getResourceBundle()
  {
    // The bundle is looked up by base name on each call; ResourceBundle keeps its own cache of
    // loaded bundles.
    return ResourceBundle.getBundle(BUNDLE_NAME);
  }

}

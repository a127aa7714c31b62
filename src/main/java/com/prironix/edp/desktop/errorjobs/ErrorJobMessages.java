/*
 * Lazily created singleton that gives the AbstractMessages base class the error-jobs resource
 * bundle, looked up by base name.
 */
package com.prironix.edp.desktop.errorjobs;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

public final class ErrorJobMessages extends AbstractMessages{
	  private static final String BUNDLE_NAME = "com.prironix.edp.desktop.errorjobs.errorjobmessages"; //$NON-NLS-1$
	  private static ErrorJobMessages s_Instance = null;
	  
	  private ErrorJobMessages() {
		  
	  }
	  
	  public static ErrorJobMessages getInstance(){
		  if (s_Instance==null) {
			 s_Instance=new ErrorJobMessages(); 
		  }
		  return s_Instance;
	  }
	  
	  /**
	   * ResourceBundle.getBundle caches loaded bundles and throws MissingResourceException when
	   * none is found for the name.
	   */
	  protected ResourceBundle getResourceBundle(){
		  return ResourceBundle.getBundle(BUNDLE_NAME);
	  } 
}

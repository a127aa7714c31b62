/*
 * Browser editor that loads no starting page, is never dirty and titles its tab with the page
 * title alone.
 */
package com.prironix.edp.desktop.webkiteditor;

public class FreeBrowserEditor extends LinkedBrowserEditor 
{
	  public static final String ID = "com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor";

	  /**
	   * Loads nothing; the popup handler in LinkedBrowserEditor uses this editor's engine.
	   */
	  @Override
	  protected void setInitialURL() 
	  {
	  }

	  @Override
	  public boolean isDirty() 
	  {
	    return false;
	  }
	  
	  @Override
	  protected void updateTitle(String strTitle)
	  {
	  	setPartName(strTitle);
	  }
}

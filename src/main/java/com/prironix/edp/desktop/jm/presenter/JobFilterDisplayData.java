package com.prironix.edp.desktop.jm.presenter;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Diese Klasse verwaltet die Daten, die eine Ansicht im Combo-Viewer anzeigt.
 */
public class JobFilterDisplayData
{
  /**
   * Both fields are set once; the constructor accepts null for either.
   */
  private final String m_strLabel;
  private final ImageDescriptor m_Image;
  
  
  public JobFilterDisplayData(String strLabel, ImageDescriptor image)
  {
    m_strLabel = strLabel;
    m_Image = image;
  }
  
  public String getLabel()
  {
    return m_strLabel;
  }
  
  public ImageDescriptor getImage()
  {
    return m_Image;
  }
}

/*
 * Describes the source file of an import: its path, fixed at construction, plus whether it is
 * password protected and its password, both settable later. ImportJobDefinitionsContentProvider
 * passes these values to the controller to read the definitions.
 */
package com.prironix.edp.desktop.jm.contollers;

public class ImportJobDefinitionsInput
{
  //##########################################################################

  private String  m_strSourceFilePath;
  private boolean m_bSourceFilePasswordProtected;
  private String  m_strSourceFilePassword;

  //##########################################################################

  public ImportJobDefinitionsInput(String strSourceFilePath)
  {
    m_strSourceFilePath = strSourceFilePath;
    // A new input counts as unprotected with an empty password until the setters run.
    m_bSourceFilePasswordProtected = false; //Default value.
    m_strSourceFilePassword = ""; //Default value.
  }

  public String getSourceFilePath()
  {
    return m_strSourceFilePath;
  }

  public void setSourceFilePasswordProtected(boolean bPasswordProtected)
  {
    m_bSourceFilePasswordProtected = bPasswordProtected;
  }

  public boolean isSourceFilePasswordProtected()
  {
    return m_bSourceFilePasswordProtected;
  }

  public void setSourceFilePassword(String strPassword)
  {
    m_strSourceFilePassword = strPassword;
  }

  public String getSourceFilePassword()
  {
    return m_strSourceFilePassword;
  }

}

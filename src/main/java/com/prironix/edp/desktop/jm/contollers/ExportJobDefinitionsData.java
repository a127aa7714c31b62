/*
 * Holds in final fields what an export needs: the job definitions to write, the target file path,
 * whether the file is password protected, and the password.
 * JobDefinitionsController.exportJobDefinitions receives it and uses the list size in its success
 * or failure message.
 */
package com.prironix.edp.desktop.jm.contollers;

import com.prironix.edp.commons.jobs.JobDefinition;

import java.util.List;

public class ExportJobDefinitionsData
{
  //##########################################################################

  private final List<JobDefinition> m_JobDefs;
  private final String              m_strTargetFilePath;
  private final boolean             m_bPasswordProtected;
  private final String              m_strPassword;

  //##########################################################################

  public ExportJobDefinitionsData(List<JobDefinition> jobDefs,
      String strExportPath, boolean bPasswordProtected)
  {
    // The three-argument form fills the password with an empty string, so getPassword never
    // returns null for data built this way.
    this(jobDefs, strExportPath, bPasswordProtected, "");
  }

  public ExportJobDefinitionsData(List<JobDefinition> jobDefs,
      String strTargetFilePath, boolean bPasswordProtected,
      String strPassword)
  {
    super();
    m_JobDefs = jobDefs;
    m_strTargetFilePath = strTargetFilePath;
    m_bPasswordProtected = bPasswordProtected;
    m_strPassword = strPassword;
  }

  public List<JobDefinition> getJobDefinitions()
  {
    return m_JobDefs;
  }

  public String getTargetFilePath()
  {
    return m_strTargetFilePath;
  }

  public boolean isPasswordProtected()
  {
    return m_bPasswordProtected;
  }

  public String getPassword()
  {
    return m_strPassword;
  }

}

/*
 * Pairs one JobDefinition read for import with the user's choice of how to import it and, for
 * manual duplication, the new name to use. JobDefinitionsController.importJobDefinition reads all
 * three.
 */
package com.prironix.edp.desktop.jm.contollers;

import com.prironix.edp.commons.jobs.JobDefinition;

public class ImportJobDefinitionData
{

  //##########################################################################

  private final JobDefinition m_JobDef;

  private ImportJobDefinitionSelect m_Select;
  private String                    m_strNewName;

  //##########################################################################

  public ImportJobDefinitionData(JobDefinition jobDef)
  {
    super();
    m_JobDef = jobDef;
    // Starts as NEW with an empty new name until the setters change them.
    m_Select = ImportJobDefinitionSelect.getDefaultValue();
    m_strNewName = "";
  }

  public JobDefinition getJobDefinition()
  {
    return m_JobDef;
  }

  public void setSelect(ImportJobDefinitionSelect select)
  {
    m_Select = select;
  }

  public ImportJobDefinitionSelect getSelect()
  {
    return m_Select;
  }

  public void setNewName(String strNewName)
  {
    m_strNewName = strNewName;
  }

  public String getNewName()
  {
    return m_strNewName;
  }

}

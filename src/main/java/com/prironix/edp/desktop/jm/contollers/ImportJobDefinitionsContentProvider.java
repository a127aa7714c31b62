/*
 * Fills the import table with job definitions read from the file that an ImportJobDefinitionsInput
 * describes, using the controller passed at construction. Each getElements call reads the file
 * again, and a read error becomes an empty list plus a warning raised by the controller.
 */
package com.prironix.edp.desktop.jm.contollers;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ImportJobDefinitionsContentProvider implements IStructuredContentProvider
{
  //##########################################################################

  private JobDefinitionsController m_JobDefsController;

  //##########################################################################

  public ImportJobDefinitionsContentProvider(JobDefinitionsController jobDefsController)
  {
    m_JobDefsController = jobDefsController;
  }

  /**
   * Nothing is cached, so there is nothing to reset when the input changes.
   */
  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
    //DO NOTHING
  }

  @Override
  public Object[] getElements(Object inputElement)
  {
    Object[] elements = new Object[0];

    // Any other input, including null, yields no rows.
    if (inputElement instanceof ImportJobDefinitionsInput)
    {
      ImportJobDefinitionsInput input = (ImportJobDefinitionsInput) inputElement;

      elements = m_JobDefsController.getExportJobDefinitions(input.getSourceFilePath(),
                                                             input.isSourceFilePasswordProtected(),
                                                             input.getSourceFilePassword())
                                    .toArray();
    }

    return elements;
  }

  @Override
  public void dispose()
  {
    //DO NOTHING
  }

}

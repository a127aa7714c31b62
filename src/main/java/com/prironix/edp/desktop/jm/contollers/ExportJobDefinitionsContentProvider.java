/*
 * Supplies a JFace table with the job definitions of the JobDefinitionsManager given as viewer
 * input. inputChanged must run before getElements, because getElements reads the manager stored
 * there and ignores its own argument.
 */
package com.prironix.edp.desktop.jm.contollers;

import com.prironix.edp.desktop.jm.model.JobDefinitionsManager;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ExportJobDefinitionsContentProvider implements IStructuredContentProvider
{
  //##########################################################################

  private JobDefinitionsManager m_JobDefsManager;

  //##########################################################################

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
    // When the input is cleared to null, the previous manager is kept, so later getElements calls
    // still have one to read.
    if (newInput != null)
      m_JobDefsManager = (JobDefinitionsManager) newInput;
    else
      m_JobDefsManager = (JobDefinitionsManager) oldInput;
  }

  @Override
  public Object[] getElements(Object inputElement)
  {
    return m_JobDefsManager.getJobDefinitionsWithDetails().toArray();
  }

  @Override
  public void dispose()
  {
    //DO NOTHING
  }

}

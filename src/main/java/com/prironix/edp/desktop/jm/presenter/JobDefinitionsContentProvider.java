package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.editors.JobDefinitonEditorInput;
import com.prironix.edp.desktop.jm.model.JobDefinitionsManager;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class JobDefinitionsContentProvider implements ILazyContentProvider, IStructuredContentProvider
{
  private TableViewer m_JobDefsViewer;
  private JobDefinitionsManager m_JobDefsManager;
  /**
   * Count taken at the last inputChanged; it is not refreshed when the manager's content changes.
   */
  private int m_iNumJobDefs;

  public int getItemCount()
  {
    return (m_iNumJobDefs);
  }
  
  public JobDefinition getTopJobDefinition() 
  {
    return m_JobDefsManager.getJobDefinition(0);
  }

  /**
   * Diese Methode wird aufgerufen, wenn ein neuer Input für den Viewer gesetzt wird.
   */
  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
    // The viewer must be a TableViewer because updateElement calls replace on it.
    m_JobDefsViewer = (TableViewer) viewer;
    
    // A null new input falls back to a non-null old input, which must then be a
    // JobDefinitonEditorInput.
    if (newInput != null)
    { // Neuer Input wurde gesetzt
      JobDefinitonEditorInput jobDefEditorInput = (JobDefinitonEditorInput) newInput;
      m_JobDefsManager = jobDefEditorInput.getJobDefManager();
    }
    else if (oldInput != null)
    { // Kein neuer Input: bisherigen Input verwenden
      JobDefinitonEditorInput jobDefEditorInput = (JobDefinitonEditorInput) oldInput;
      m_JobDefsManager = jobDefEditorInput.getJobDefManager();
    }
    
    m_iNumJobDefs = m_JobDefsManager != null ? m_JobDefsManager.getNumJobDefs() : 0;
  }
  
  public Object[] getElements(Object inputElement)
  {
    return (m_JobDefsManager.getJobDefinitions().values().toArray());
  }

  /**
   * Abruf von Daten in den Viewer
   */
  @Override
  public void updateElement(int iIndex)
  {
    // Called by the lazy viewer for each row it needs; the index must be below the cached count.
    JobDefinition jobDef = m_JobDefsManager.getJobDefinition(iIndex);
    m_JobDefsViewer.replace(jobDef, iIndex);
  }
 
  @Override
  public void dispose()
  {
  }
}

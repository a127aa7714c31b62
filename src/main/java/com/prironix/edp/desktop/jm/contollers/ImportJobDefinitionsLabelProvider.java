/*
 * Gives the import table its column text for each JobDefinition: name, title, description and
 * command in columns 0 to 3. Title and description fall back to the name when blank. Listeners are
 * stored but never notified, and no images are shown.
 */
package com.prironix.edp.desktop.jm.contollers;

import com.prironix.edp.commons.jobs.JobDefinition;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ImportJobDefinitionsLabelProvider implements ITableLabelProvider
{

  //##########################################################################

  private final List<ILabelProviderListener> m_Listeners;

  //##########################################################################

  public ImportJobDefinitionsLabelProvider()
  {
    super();
    m_Listeners = new Vector<ILabelProviderListener>();
  }

  @Override
  public String getColumnText(Object element, int iColumnIndex)
  {
    String strText = "";

    // Anything that is not a JobDefinition, or a column index beyond 3, shows as an empty string.
    if (element instanceof JobDefinition)
    {
      JobDefinition jobDef = (JobDefinition) element;

      switch (iColumnIndex)
      {
        case 0:
          strText = jobDef.getName();
          break;
        case 1:
          strText = jobDef.getTitle();
          // trim() makes a whitespace-only title count as blank, so a title of " " is replaced by
          // the name.
          if (strText == null || strText.trim().isEmpty())
            strText = jobDef.getName();
          break;
        case 2:
          strText = jobDef.getDescription();
          if (strText == null || strText.trim().isEmpty())
            strText = jobDef.getName();
          break;
        case 3:
          strText = jobDef.getCommand();
          break;
      }
    }

    return strText;
  }

  @Override
  public Image getColumnImage(Object element, int iColumnIndex)
  {
    return null;
  }

  @Override
  public void addListener(ILabelProviderListener listener)
  {
    m_Listeners.add(listener);
  }

  @Override
  public boolean isLabelProperty(Object element, String strProperty)
  {
    // false tells the viewer that no property change affects the labels.
    return false;
  }

  @Override
  public void removeListener(ILabelProviderListener listener)
  {
    m_Listeners.remove(listener);
  }

  @Override
  public void dispose()
  {
    //DO NOTHING
  }

}

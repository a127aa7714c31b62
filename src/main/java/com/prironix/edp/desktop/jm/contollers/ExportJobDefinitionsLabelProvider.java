/*
 * Turns each JobDefinition row of a JFace table into column text: name, title, description and
 * command in columns 0 to 3. Listeners are only stored in a list, no label change is reported, and
 * no column shows an image.
 */
package com.prironix.edp.desktop.jm.contollers;

import com.prironix.edp.commons.jobs.JobDefinition;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ExportJobDefinitionsLabelProvider implements ITableLabelProvider
{
  //##########################################################################

  private final List<ILabelProviderListener> m_Listerners;

  //##########################################################################

  public ExportJobDefinitionsLabelProvider()
  {
    super();
    m_Listerners = new Vector<ILabelProviderListener>();
  }

  @Override
  public String getColumnText(Object element, int iColumnIndex)
  {
    String strValue = "";

    // Elements that are not JobDefinitions, and column indexes outside 0 to 3, yield an empty
    // string.
    if (element instanceof JobDefinition)
    {
      JobDefinition jobDef = (JobDefinition) element;

      switch (iColumnIndex)
      {
        case 0:
            strValue = jobDef.getName();
          break;
        case 1:
          strValue = jobDef.getTitle();
          // A null, empty or whitespace-only title falls back to the name, so a title of "  "
          // shows the name; the description column applies the same rule.
          if (strValue == null || strValue.trim().isEmpty())
            strValue = jobDef.getName();
          break;
        case 2:
          strValue = jobDef.getDescription();
          if (strValue == null || strValue.trim().isEmpty())
            strValue = jobDef.getName();
          break;
        case 3:
          // The command gets no fallback and is shown exactly as returned.
          strValue = jobDef.getCommand();
          break;
      }
    }

    return strValue;
  }

  @Override
  public Image getColumnImage(Object element, int iColumnIndex)
  {
    return null;
  }

  @Override
  public void addListener(ILabelProviderListener listener)
  {
    m_Listerners.add(listener);
  }

  @Override
  public void removeListener(ILabelProviderListener listener)
  {
    m_Listerners.remove(listener);
  }

  @Override
  public boolean isLabelProperty(Object element, String property)
  {
    // Returning false tells the viewer that no property change requires the labels to be
    // refreshed.
    return false;
  }

  @Override
  public void dispose()
  {
    //DO NOTHING
  }

}

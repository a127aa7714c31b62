/*
 * Supplies the text of the job definition table's three columns: name, command and a localised
 * label for the execution mode. The execution mode is held on the job definition as a string. The
 * provider therefore searches the ExecMode constants for the one whose lower-cased name equals it
 * and translates that constant through Messages. No column shows an image.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.commons.jobs.ExecMode;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.Messages;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class JobDefinitionsLabelProvider implements ITableLabelProvider
{
  private final List<ILabelProviderListener> m_Listerners = new Vector<ILabelProviderListener>();

  @Override
  public String getColumnText(Object element, int iColumn)
  {
    String strValue = ""; //$NON-NLS-1$

    if (element instanceof JobDefinition)
    {
      JobDefinition jobDef = (JobDefinition) element;
      // Columns are 0 name, 1 command, 2 execution mode; other indexes, and elements that are not
      // a JobDefinition, give an empty string.
      switch (iColumn)
      {
        case 0:
          strValue = jobDef.getName();
          break;
        case 1:
          strValue = jobDef.getCommand();
          break;
        case 2:
          {
            // Den zum Namen passenden ExecMode suchen
            ExecMode[] execModes = ExecMode.values();
            boolean bIsExecMode = false;
            // The loop stops at the first match; e.g. a stored "manual" matches MANUAL, but
            // "Manual" matches nothing and the column stays empty.
            for (int iIndex = 0; !bIsExecMode && (iIndex < execModes.length); iIndex++ )
            {
              ExecMode execMode = execModes[iIndex];
              if (execMode.name().toLowerCase().equals(jobDef.getExecMode()))
              {
                bIsExecMode = true;
                strValue = execModetoString(execMode);
              }
            }
          }
          break;
        default:
          break;
      }
    }

    return (strValue);
  }

  /**
   * Each ExecMode constant has its own message key; texts are looked up on every call rather than
   * cached, and an unlisted constant gives an empty string.
   */
  private String execModetoString(ExecMode execMode)
  {
    String strValue = ""; //$NON-NLS-1$
    switch (execMode)
    {
      case SCHEDULED:
        strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_scheduled"); //$NON-NLS-1$
        break;
      case MANUAL:
        strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_manual"); //$NON-NLS-1$
        break;
      case BOTH:
        strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_both"); //$NON-NLS-1$
        break;
      case DEFERRED:
        strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_deferred"); //$NON-NLS-1$
        break;
      case ADHOC:
        strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_adhoc"); //$NON-NLS-1$
        break;
      case MANAGED:
        strValue = Messages.getInstance().getStaticText("JobDefinitionsLabelProvider_label_execmode_managed"); //$NON-NLS-1$
        break;
      default:
        break;
    }
    return (strValue);
  }

  @Override
  public Image getColumnImage(Object element, int index)
  {
    return (null);
  }

  @Override
  public void addListener(ILabelProviderListener listener)
  {
    m_Listerners.add(listener);
  }

  @Override
  public void dispose()
  {
  }

  /**
   * Returning false tells JFace that no property change requires relabelling a row.
   */
  @Override
  public boolean isLabelProperty(Object element, String property)
  {
    return (false);
  }

  @Override
  public void removeListener(ILabelProviderListener listener)
  {
    m_Listerners.remove(listener);
  }
}

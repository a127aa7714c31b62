/*
 * Feeds the job definition editor's translations table as both content and label provider.
 * getElements builds rows from the job definition's Dictionary for every language of the active
 * session plus every language the dictionary already holds. Each language gets one JobDefTermData
 * row per usage: title, info and category. It then filters the rows by the language code and usage
 * the presenter currently selects. getColumnText renders language code, localised usage name and
 * term. Rows are new objects on every call and hold only strings, with no link back to the
 * Dictionary.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.model.Usage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Provider zur Anzeige der in den Wörterbüchern hinterlegten Übersetzungen einer Jobdefinition.
 */
public class JobDefTranslationsProvider implements IStructuredContentProvider, ITableLabelProvider
{
  /**
   * Usage captions reuse the presenter's message keys and are resolved once when the class is
   * initialised.
   */
  private static final String USAGE_TITLE =Messages.getInstance().getStaticText("JobDefinitionPresenter_label_usage_title"); //$NON-NLS-1$
  private static final String USAGE_DESCRIPTION = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_usage_description"); //$NON-NLS-1$
  private static final String USAGE_CATEGORY = Messages.getInstance().getStaticText("JobDefinitionPresenter_label_usage_category"); //$NON-NLS-1$
  private static final String NO_TRANSLATIONS_AVAILABLE = Messages.getInstance().getStaticText("JobDefTranslationsProvider_no_translations_available"); //$NON-NLS-1$
  
  /**
   * Source of the current language and usage filter selection read in getElements.
   */
  private final JobDefinitionPresenter m_JobDefPresenter;
  private final List<ILabelProviderListener> m_Listener;

  public JobDefTranslationsProvider(JobDefinitionPresenter jobDefPresenter)
  {
    m_JobDefPresenter = jobDefPresenter;
    m_Listener = new Vector<ILabelProviderListener>();
  }
  
  // INTERFACE IStructuredContentProvider
  
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
  }

  @Override
  public Object[] getElements(Object inputElement)
  {
    // Any input that is not a JobDefinition yields an empty table.
    JobDefTermData[] elements = new JobDefTermData[0];
    
    if (inputElement instanceof JobDefinition)
    {
      JobDefinition jobDef = (JobDefinition) inputElement;
      Dictionary dict = jobDef.getDictionary();
      
      // Liste aller Sprachen aufbauen, die berücksichtigt werden müssen
      // Die Liste enthält die Sprachen, in denen die Sitzung läuft und alle Sprachen, für die im
      // Dictionary der Jobdefinition Begriffe hinterlegt sind
      Set<String> langCodes = new HashSet<String>();
      // The set merges duplicate codes, so a language in both the session and the dictionary gets
      // one group of rows; HashSet gives no guaranteed language order.
      langCodes.addAll(EDPSessionManager.getActiveSession().getLanguages());
      langCodes.addAll(dict.getLanguages());
      
      // Three rows per language: e.g. languages de and en give 6 rows, filled as groups at indexes
      // 0 to 2 and 3 to 5.
      elements = new JobDefTermData[langCodes.size() * 3];
      
      int iIndex = 0;
      for (String strCurLangCode : langCodes)
      {
        // Whatever getTerm returns for the keys title, info and category is stored as is; column 2
        // shows a placeholder when it is null.
        elements[iIndex] = new JobDefTermData(strCurLangCode, Usage.TITLE, dict.getTerm(strCurLangCode, "title")); //$NON-NLS-1$
        elements[iIndex + 1] = new JobDefTermData(strCurLangCode, Usage.INFO, dict.getTerm(strCurLangCode, "info")); //$NON-NLS-1$
        elements[iIndex + 2] = new JobDefTermData(strCurLangCode, Usage.CATEGORY, dict.getTerm(strCurLangCode, "category")); //$NON-NLS-1$
        iIndex += 3;
      }
    }
    
    // Filters are applied only after all rows are built, and the kept rows are copied into an
    // array for the viewer.
    return (getElements(elements).toArray());
  }

  @Override
  public void dispose()
  {
  }
  
  // INTERFACE ITableLabelProvider
  
  @Override
  public Image getColumnImage(Object element, int iColumnIndex)
  {
    return (null);
  }

  @Override
  public String getColumnText(Object element, int iColumnIndex)
  {
    // Columns are 0 language code, 1 localised usage name, 2 term; any other index, or an element
    // that is not a JobDefTermData, gives an empty string.
    String strValue = ""; //$NON-NLS-1$
    if (element instanceof JobDefTermData)
    {
      JobDefTermData data = (JobDefTermData) element;
      switch (iColumnIndex)
      {
        case 0:
          strValue = data.getLanguageCode();
          break;
        case 1:
          strValue = usageToString(data.getUsage());
          break;
        case 2:
          strValue = data.getTerm();
          if (null == strValue)
          {
            strValue = NO_TRANSLATIONS_AVAILABLE;
          }
          break;
        default:
          break;
      }
    }
    
    return (strValue);
  }

  @Override
  public void addListener(ILabelProviderListener listener)
  {
    m_Listener.add(listener);
  }

  @Override
  public void removeListener(ILabelProviderListener listener)
  {
    m_Listener.remove(listener);
  }

  @Override
  public boolean isLabelProperty(Object element, String property)
  {
    // Returning false tells JFace that no property change requires relabelling an element.
    return (false);
  }

  // UTILITIES

  /**
   * Liefert die Liste der darzustellenden Tabellenelemente.
   * @param data Array der definierten Begriffe des Dictionaries.
   * @return List der darzustellenden Begriffe
   */
  private List<JobDefTermData> getElements(JobDefTermData[] data)
  {
    List<JobDefTermData> dataList = new Vector<JobDefTermData>();
    
    // ALL as language code means no language filter and a null usage means no usage filter; e.g.
    // language en with usage TITLE keeps only the single en title row.
    if (m_JobDefPresenter.getLangCode().equals(JobDefinitionPresenter.ALL))
    { // Alle Sprachen
      if (null == m_JobDefPresenter.getUsage())
      { // Alle Sichten
        // With neither filter the array is wrapped as a fixed-size list instead of being copied
        // into dataList.
        return (Arrays.asList(data));
      }
      else
      { // Bestimmter Usage
        Usage usage = m_JobDefPresenter.getUsage();
        for (int iIndex = 0; iIndex < data.length; iIndex++)
        {
          JobDefTermData currentData = data[iIndex];
          // Usage is an enum, so comparing by identity with == is enough.
          if (usage == currentData.getUsage())
          {
            dataList.add(data[iIndex]);
          }
        }
      }
    }
    else
    { // Bestimmte Sprache
      if (null == m_JobDefPresenter.getUsage())
      { // Alle Sichten
        String strLangCode = m_JobDefPresenter.getLangCode();
        for (int iIndex = 0; iIndex < data.length; iIndex++)
        {
          JobDefTermData currentData = data[iIndex];
          // The comparison starts from the selected code, so a row whose language code is null is
          // skipped rather than throwing.
          if (strLangCode.equals(currentData.getLanguageCode()))
          {
            dataList.add(data[iIndex]);
          }
        }
      }
      else
      { // Bestimmter Usage
        String strLangCode = m_JobDefPresenter.getLangCode();
        Usage usage = m_JobDefPresenter.getUsage();
        for (int iIndex = 0; iIndex < data.length; iIndex++)
        {
          JobDefTermData currentData = data[iIndex];
          if (strLangCode.equals(currentData.getLanguageCode()))
          {
            if (usage == currentData.getUsage())
            {
              dataList.add(data[iIndex]);
            }
          }
        }
      }
    }
    
    return (dataList);
  }
  
  private String usageToString(Usage usage)
  {
    String strValue = ""; //$NON-NLS-1$
    
    // Maps each usage to its localised caption; a value not listed leaves the empty string.
    switch (usage)
    {
      case TITLE:
        strValue = USAGE_TITLE;
        break;
      case INFO:
        strValue = USAGE_DESCRIPTION;
        break;
      case CATEGORY:
        strValue = USAGE_CATEGORY;
        break;
      default:
        break;
    }
    
    return (strValue);
  }
}

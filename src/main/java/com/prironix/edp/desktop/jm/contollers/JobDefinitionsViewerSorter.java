/*
 * Orders JobDefinition rows in a JFace viewer by name, title or description, case-insensitively,
 * in ascending or descending order. The criterion and direction are fixed at construction, so
 * changing the sort means building a new sorter. Title and description fall back to the name when
 * null or empty.
 */
package com.prironix.edp.desktop.jm.contollers;

import com.prironix.edp.commons.jobs.JobDefinition;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class JobDefinitionsViewerSorter extends ViewerSorter
{
  //##########################################################################

  public static final int NAME            = 1;
  public static final int TITLE           = 2;
  public static final int DESCRIPTION     = 3;

  //##########################################################################

  private final int m_iCriteria;
  private final boolean m_bAsc;

  //##########################################################################

  public JobDefinitionsViewerSorter(int iCriteria, boolean bAsc)
  {
    super();
    m_iCriteria = iCriteria;
    m_bAsc = bAsc;
  }

  //##########################################################################

  @Override
  public int compare(Viewer viewer, Object obj1, Object obj2)
  {
    JobDefinition jobDef1;
    JobDefinition jobDef2;
    int iCompare = 0;

    // Pairs where either side is not a JobDefinition compare as equal.
    if (obj1 instanceof JobDefinition && obj2 instanceof JobDefinition)
    {
      jobDef1 = (JobDefinition) obj1;
      jobDef2 = (JobDefinition) obj2;

      switch (m_iCriteria)
      {
        case NAME:
          iCompare = compareName(jobDef1, jobDef2);
          break;
        case TITLE:
          iCompare = compareTitle(jobDef1, jobDef2);
          break;
        case DESCRIPTION:
          iCompare = compareDescription(jobDef1, jobDef2);
          break;
      }
    }

    return iCompare;
  }

  private int compareName(JobDefinition jobDef1,
                          JobDefinition jobDef2)
  {
    int iCompare;

    // Descending order comes from swapping the operands rather than negating the result.
    if (m_bAsc)
      iCompare = jobDef1.getName().compareToIgnoreCase(jobDef2.getName());
    else
      iCompare = jobDef2.getName().compareToIgnoreCase(jobDef1.getName());

    return iCompare;
  }

  private int compareTitle(JobDefinition jobDef1,
                           JobDefinition jobDef2)
  {
    String strTitle1;
    String strTitle2;
    int iCompare;

    strTitle1 = jobDef1.getTitle();
    strTitle2 = jobDef2.getTitle();

    // Unlike the label providers, only null or empty titles fall back to the name, not
    // whitespace-only ones, so a title of " " sorts by the spaces themselves.
    if (strTitle1 == null || strTitle1.isEmpty())
      strTitle1 = jobDef1.getName();
    if (strTitle2 == null || strTitle2.isEmpty())
      strTitle2 = jobDef2.getName();

    if (m_bAsc)
      iCompare = strTitle1.compareToIgnoreCase(strTitle2);
    else
      iCompare = strTitle2.compareToIgnoreCase(strTitle1);

    return iCompare;
  }

  private int compareDescription(JobDefinition jobDef1,
                                 JobDefinition jobDef2)
  {
    String strDescr1;
    String strDescr2;
    int iCompare;

    strDescr1 = jobDef1.getDescription();
    strDescr2 = jobDef2.getDescription();

    // Uses the same fallback as titles, so an empty description sorts under the definition's name.
    if (strDescr1 == null || strDescr1.isEmpty())
      strDescr1 = jobDef1.getName();
    if (strDescr2 == null || strDescr2.isEmpty())
      strDescr2 = jobDef2.getName();

    if (m_bAsc)
      iCompare = strDescr1.compareToIgnoreCase(strDescr2);
    else
      iCompare = strDescr2.compareToIgnoreCase(strDescr1);

    return iCompare;
  }

}

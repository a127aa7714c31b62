package com.prironix.edp.desktop.jm.presenter;

import java.util.Calendar;

/**
 * Dies ist eine zu JobDefinitionData-ähnliche Klasse. Der Unterschied ist,
 * dass das Intervall als int-Wert vorliegt, was mit JobDefinitionData nicht
 * möglich wäre. Man kann mit diesem Objekt die Konvertierungen in den Initialwerten
 * der Wrapper im Konstruktor durchführen. Die Konvertierung ist somit an einem
 * zentralen Punkt untergebracht.
 */
public class JobDefinitionDataTransferObject
{
  private final String m_strName;
  private final String m_strTitle;
  private final String m_strInfo;
  private final String m_strCommand;
  private final String m_strCategory;
  private final Calendar m_Scheduled;
  private final int m_iInterval;
  private final int m_iExecModeIndex;

  public JobDefinitionDataTransferObject(String strName, String strTitle, String strInfo, String strCommand,
    String strCategory, Calendar scheduled, String strInterval, int iExecModeIndex)
  {
    m_strName = strName;
    m_strTitle = strTitle;
    m_strInfo = strInfo;
    m_strCommand = strCommand;
    m_strCategory = strCategory;
    // Stored as given, without copying, so later changes to the Calendar show through
    // getScheduled.
    m_Scheduled = scheduled;

    // Text that Integer.valueOf rejects becomes 0. This includes null, surrounding blanks,
    // decimals and values beyond the int range: "15" gives 15, " 15" and "abc" give 0, "-5" gives
    // -5.
    int iInterval;
    try
    {
      iInterval = Integer.valueOf(strInterval);
    }
    catch (NumberFormatException e)
    {
      iInterval = 0;
    }
    m_iInterval = iInterval;

    m_iExecModeIndex = iExecModeIndex;
  }

  public String getTitle()
  {
    return m_strTitle;
  }

  public String getName()
  {
    return m_strName;
  }

  public String getInfo()
  {
    return m_strInfo;
  }

  public String getCommand()
  {
    return m_strCommand;
  }


  public String getCategory()
  {
    return m_strCategory;
  }

  public Calendar getScheduled()
  {
    return m_Scheduled;
  }
  
  public int getInterval()
  {
    return m_iInterval;
  }

  public int getExecModeIndex()
  {
    return m_iExecModeIndex;
  }
}

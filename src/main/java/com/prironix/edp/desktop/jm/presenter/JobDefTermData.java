package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.desktop.jm.model.Usage;

/**
 * Diese Klasse dient der Verwaltung der Lexikaeintraege.
 * In der Tabelle, die die Lexikaeintraege darstellt, wird nicht das Dictionary-Objekt direkt
 * verwendet, da es nicht moeglich ist, einen bestimmten Lexikaeintrag eindeutig zu identifizieren.
 * Darum wird fuer jeden Lexikaeintrag ein Objekt benoetigt, das diesen Lexikaeintrag eindeutig identifiziert.
 * Fuer jeden Lexikaeintrag (Titel, Beschreibung, Kategorie) einer Sprache wird ein Objekt dieser Klasse gespeichert.
 */
public class JobDefTermData
{
  /**
   * Language code and usage never change after construction. Only the term is mutable, so one
   * instance keeps identifying the same table row while it is edited.
   */
  private String m_strLangCode;
  private Usage m_Usage;
  private String m_strTerm;

  /**
   * @param strLangCode Sprachcode
   * @param usage Usage (TITLE, INFO, CATEGORY)
   * @param strTerm Text des Begriffes
   */
  public JobDefTermData(String strLangCode, Usage usage, String strTerm)
  {
    m_strLangCode = strLangCode;
    m_Usage = usage;
    m_strTerm = strTerm;
  }
  
  public String getLanguageCode()
  {
    return (m_strLangCode);
  }
  
  public Usage getUsage()
  {
    return (m_Usage);
  }
  
  public String getTerm()
  {
    return (m_strTerm);
  }
  
  /**
   * Accepts null; the translations table shows a null term as no translation available.
   */
  public void setTerm(String strTerm)
  {
    m_strTerm = strTerm;
  }
}

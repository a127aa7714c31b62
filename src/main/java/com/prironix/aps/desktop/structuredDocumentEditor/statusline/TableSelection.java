package com.prironix.aps.desktop.structuredDocumentEditor.statusline;

/**
 * Hilfsklasse, um die Selektion bei Tabellenobjekten zu verwalten.
 *
 *
 */
public class TableSelection 
{
  /**
   * Die aktuelle Zeile der Selektion.
   */
  private int m_iSelection = 0;
  
  /**
   * Die Maximalzeilen bei z.B. Tabellen.
   */
  private int m_iMaxElements = 0;
  
  /**
   * Nimmt die Tabellenselektion auf.
   *
   * @param iSelection die Selektion
   * @param iMaxElements die Maximalanzahl
   */
  public TableSelection(int iSelection, int iMaxElements)
  {
    // Values are stored as given, with no check that the selection lies within 0 and the maximum;
    // there are no setters.
    m_iSelection = iSelection;
    m_iMaxElements = iMaxElements;
  }
  
  /**
   * Liefert die aktuelle Selektion
   *
   * @return die aktuelle Selektion
   */
  public int getSelection()
  {
    return m_iSelection;
  }
  
  /**
   * Liefert die maximalen Elemente
   *
   * @return die maximalen Elemente
   */
  public int getMaxElements()
  {
    return m_iMaxElements;
  }
    
}

package com.prironix.aps.desktop.structuredDocumentEditor.statusline;

import org.eclipse.jface.viewers.ISelectionChangedListener;

/**
 * Interface fuer Selection-Provider, die es ermoeglichen, ihre
 * Selektiunsinformationen zu liefern.
 *
 */
public interface ITableSelectionProvider 
{
  /**
   * Fuegt den SelectionChangedListener fuer Selektionaenderungen hinzu. 
   * 
   * @param listener der Listener
   */
  public void addSelectionChangedListener(ISelectionChangedListener listener);
  
  /**
   * Entfernt den SelectionChangedListener. 
   * 
   * @param listener der Listener
   */
  public void removeSelectionChangedListener(ISelectionChangedListener listener);

  /**
   * Liefert die Informationen ueber die Selektion der Elemente im Provider.
   * 
   * @return Informationen ueber die Elementselektion
   */
  public TableSelection getTableSelection();
}

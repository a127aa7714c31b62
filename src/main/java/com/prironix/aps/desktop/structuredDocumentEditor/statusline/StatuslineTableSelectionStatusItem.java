package com.prironix.aps.desktop.structuredDocumentEditor.statusline;

import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Statuslineitem fuer die Anzeige der Zeilenselektion. Folgt dabei einem ITableSelectionProvider-Objekt, welches
 * ueber <code>setProvider()</code> gesetzt wird.
 *
 *
 */
public class StatuslineTableSelectionStatusItem extends StatusLineContributionItem implements ISelectionChangedListener
{
  public static final String ID = "tableSelectionStatus"; //$NON-NLS-1$
  
  /**
   * Feld zum Zurueckhalten des Providers fuer die Entries. Dabei sind wir Listener fuer den Provider!
   */
  public ITableSelectionProvider m_MyProvider = null;
  
  /**
   * Zeigt die Selektion fuer Strukturentries an.
   */
  public StatuslineTableSelectionStatusItem()
  {
    super(ID, -1);
  }  
  
  /**
   * Setzt die aktuelle Selektion.
   *
   * @param sel die Selektion, die angezeigt werden soll.
   */
  public void setSelection(TableSelection sel)
  {
    // A null selection leaves the previously shown text unchanged.
    if (sel == null)
      return;
    
    // Both numbers are passed as plain strings, e.g. selection 3 of 10 becomes "3" and "10".
    String strLabel = Messages.getInstance().getStaticText("StatuslineTableSelectionStatusItem_statuslinetext", new Object[]{String.valueOf(sel.getSelection()), String.valueOf(sel.getMaxElements())}); //$NON-NLS-1$
    setText(strLabel);
  }
  
  /**
   * Setzt den Provider, der fuer die Selektion der Elemente zustaendig ist.
   *
   * @param provider der Provider fuer die TableSelection
   */
  public void setProvider(ITableSelectionProvider provider)
  {
    // A null provider is stored but nothing is registered or shown.
    if (m_MyProvider != null)
      m_MyProvider.removeSelectionChangedListener(this);
    m_MyProvider = provider;
    if (m_MyProvider != null)
    {
      m_MyProvider.addSelectionChangedListener(this);
      // The current selection is shown right away, so the text is correct before the first change
      // event.
      setSelection(m_MyProvider.getTableSelection());
    }    
  }
  
  public void selectionChanged(SelectionChangedEvent event)
  {
    // The event's own selection is ignored; the value is always read again from the provider.
    if (m_MyProvider != null)
      setSelection(m_MyProvider.getTableSelection());
  }
  
  public void dispose()
  {
    // The listener is removed before super.dispose(); clearing the field stops further updates
    // from selectionChanged.
    if (m_MyProvider != null)
    {
      m_MyProvider.removeSelectionChangedListener(this);
      m_MyProvider = null;
    }
    super.dispose();    
  }
}

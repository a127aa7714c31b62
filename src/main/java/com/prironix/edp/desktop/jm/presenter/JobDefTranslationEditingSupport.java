package com.prironix.edp.desktop.jm.presenter;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class JobDefTranslationEditingSupport extends EditingSupport
{
  private final CellEditor m_CellEditor;
  private final JobDefinitionPresenter m_JobDefPresenter;

  public JobDefTranslationEditingSupport(ColumnViewer viewer, JobDefinitionPresenter jobDefPresenter)
  {
    super(viewer);
    
    // Text-CellEditor auf der Tabelle des Viewers
    Table table = ((TableViewer) viewer).getTable();
    // A single cell editor is created for the table and returned for every element.
    m_CellEditor = new TextCellEditor(table);
    
    Text text = (Text) m_CellEditor.getControl();
    // Fixed name attached to the text control; this class never reads it back.
    text.setData( "TEST_COMP_NAME", "JobDefTranslationEditingSupport_Text_Cell"); //$NON-NLS-1$ //$NON-NLS-2$
    
    m_JobDefPresenter = jobDefPresenter;
  }

  /**
   * Diese Methode versetzt den Editor in den Editierbarmodus und setzt den Cursor an das
   * Ende des Zellentextes.
   */
  public void editElement(Object element) 
  {
    // Column 2 is the term column of JobDefTranslationsProvider. The caret is moved after
    // activation so it lands at the end: text of 5 characters gives selection (5, 5), with nothing
    // selected.
    getViewer().editElement(element, 2);
    Text text = (Text) m_CellEditor.getControl();
    int iTextLength = text.getText().length();
    text.setSelection(new Point(iTextLength, iTextLength));
  }

  // implementation of the abstract methods

  @Override
  protected boolean canEdit(Object element)
  {
    // Every row is editable, including rows without a stored term.
    return (true);
  }

  @Override
  protected CellEditor getCellEditor(Object element)
  {
    return (m_CellEditor);
  }

  @Override
  protected Object getValue(Object element)
  {
    String strValue = ""; 
    if (element instanceof JobDefTermData)
    {
      JobDefTermData data = (JobDefTermData) element;
      strValue = data.getTerm();
      // A missing term starts as empty text instead of the placeholder the label provider shows.
      if (null == strValue)
      {
        strValue = ""; //$NON-NLS-1$
      }
    }
    
    return (strValue);
  }

  /**
   * Die Zelle wird editiert und wurde geändert.
   */
  @Override
  protected void setValue(Object element, Object value)
  {
    if ( (element instanceof JobDefTermData) && (value instanceof String) )
    {
      JobDefTermData data = (JobDefTermData) element;
      String strValue = (String) value;
      
      // null counts as empty so equals can be called; an unchanged cell neither refreshes the row
      // nor marks the presenter dirty.
      if (null == data.getTerm())
      {
        data.setTerm(""); //$NON-NLS-1$
      }

      // Nur den Wert im Tabellenmodell setzen, wenn er sich geändert hat.
      if (!data.getTerm().equals(strValue))
      {
        data.setTerm(strValue);
        // null properties refreshes every label of the row.
        getViewer().update(data, null);
        m_JobDefPresenter.setDirty(true);
      }
    }
  }
}

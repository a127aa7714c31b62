/*
 * Makes the translation table's term column editable with one text cell editor shared by all rows.
 * getValue hands the cell editor the row's term, with null shown as empty text; setValue writes
 * back only a changed String, then refreshes that row and marks the owning editor dirty.
 * editElement opens the editor on column 2 and puts the caret at the end.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.IdentifierSourcesEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class IdentifierSourceTranslationEditingSupport extends EditingSupport
{
   private final CellEditor m_CellEditor;
   private final IdentifierSourcesEditor m_Editor;

   public IdentifierSourceTranslationEditingSupport(ColumnViewer viewer, IdentifierSourcesEditor editor)
   {
      super(viewer);
      // The viewer must be a TableViewer, or this cast throws ClassCastException; the cell editor
      // is created once here and reused for every row.
      Table table = ((TableViewer) viewer).getTable();
      m_CellEditor = new TextCellEditor(table);
      m_Editor = editor;
   }

   public void editElement(Object element)
   {
      // Column 2 matches the term column of IdentifierSourceTranslationsLabelProvider; editing
      // starts first, so the Text control already holds the value from getValue.
      getViewer().editElement(element, 2);
      Text text = (Text) m_CellEditor.getControl();
      final int TEXTLENGTH = text.getText().length();
      // Start and end both equal to the length give an empty selection with the caret after the
      // last character, e.g. 5 for "hello".
      text.setSelection(new Point(TEXTLENGTH, TEXTLENGTH));
   }

   @Override
   protected boolean canEdit(Object element)
   {
      return true;
   }

   @Override
   protected CellEditor getCellEditor(Object element)
   {
      return m_CellEditor;
   }

   @Override
   protected Object getValue(Object element)
   {
      String strValue = "";
      if(element instanceof IdentifierSourceTermData)
      {
         IdentifierSourceTermData data = (IdentifierSourceTermData) element;
         strValue = data.getTerm();
         if(strValue == null)
            strValue = "";
      }
      return strValue;
   }

   @Override
   protected void setValue(Object element, Object value)
   {
      if(element instanceof IdentifierSourceTermData && value instanceof String)
      {
         IdentifierSourceTermData data = (IdentifierSourceTermData) element;
         String strValue = (String) value;
         // Normalising a null term to "" lets equals run; committing "" to a null term then stores
         // "" without marking the editor dirty.
         if(data.getTerm() == null)
            data.setTerm("");
         // Only a real change refreshes the row and sets the dirty flag; committing the same text
         // again changes nothing.
         if(!data.getTerm().equals(strValue))
         {
            data.setTerm(strValue);
            getViewer().update(data, null);
            m_Editor.setDirty(true);
         }
      }

   }

}

/*
 * Answers every editing-support call with nothing: no cell editor, empty text for both node and
 * editor value, and all setters, clipboard actions and detail requests ignored, so a node given
 * this strategy cannot be changed through it.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Dummy strategy for editing support.
 */
public class EmptyESS implements IEditingSupportStrategy
{
  @Override
  public CellEditor getCellEditor(final IEDNode element)
  {
    // Null means there is no editor to open for the node.
    return null;
  }

  @Override
  public String getCellEditorValue()
  {
    return "";
  }

  @Override
  public Object getValue(final IEDNode element)
  {
    // Gives empty text whatever the node holds, without reading it.
    return "";
  }

  @Override
  public void handleCopy()
  {
  }

  @Override
  public void handleCut()
  {
  }

  @Override
  public void handlePaste()
  {
  }

  @Override
  public void setCellEditorSelection(final int iOffset, final int iLength)
  {
  }

  @Override
  public void showDetails(final boolean bShow)
  {
  }

  @Override
  public void setValue(final IEDNode element, final Object value)
  {
  }

  @Override
  public void setCellEditorValue(final String strValue)
  {
  }

  @Override
  public void setCellEditorStyle(final Color color, final Font font)
  {
  }

  @Override
  public void dispose()
  {
  }

  @Override
  public void setCurrentCell(ViewerCell cell)
  {
  }
}

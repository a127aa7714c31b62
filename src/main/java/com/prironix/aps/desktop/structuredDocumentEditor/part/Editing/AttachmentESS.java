/*
 * Adapts one media cell editor, created once on the grid, to the editing-support calls for nodes
 * holding text plus an optional media file. getCellEditor points that shared editor at the node;
 * setValue later writes the editor's combined value back as normalized text and a file URL.
 * Selection, clipboard, styling and reading the text act directly on the editor's text control.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

/**
 * Editing support strategy for node {@link IEDNode} containing a media / image.
 */
public class AttachmentESS implements IEditingSupportStrategy
{
  /** Grid viewer itself. */
  private final GridTreeViewer m_GridViewer;

  /** Component providing editing support. */
  private final MediaAttribCellEditor m_MediaAttribEdit;
  /** Text field of the editor. */
  private final Text m_TextEditControl;

  /**
   * Default constructor.
   * @param viewer Grid viewer the editor is created for.
   */
  public AttachmentESS(final GridTreeViewer viewer)
  {
    m_GridViewer = viewer;
    m_MediaAttribEdit = new MediaAttribCellEditor(m_GridViewer.getGrid(), 0);
    m_TextEditControl = m_MediaAttribEdit.getTextControl();
  }

  @Override
  public CellEditor getCellEditor(final IEDNode element)
  {
    // One editor object serves every node, so it is re-pointed at the current node before being
    // returned.
    m_MediaAttribEdit.setCurrentElement(element);
    return m_MediaAttribEdit;
  }

  @Override
  public Object getValue(final IEDNode element)
  {
    return element.getValue();
  }

  @Override
  public void setValue(final IEDNode element, final Object value)
  {
    // value must be a MediaAttribCellEditorValue with non-null text, or the cast or the replace
    // calls below throw.
    final MediaAttribCellEditorValue md = (MediaAttribCellEditorValue) value;

    final String strTextValue = md.getTextValue();
    final String strMediaFilePath = md.getMediaFilePath();

    // Normalize line separators.
    String strVal = strTextValue;
    // CRLF is replaced before lone CR so a Windows break gives one newline, not two: "a\r\nb\rc"
    // becomes "a\nb\nc".
    strVal = strVal.replace("\r\n", "\n");
    strVal = strVal.replace("\r", "\n");

    // Set the text value.
    element.setValue(strVal);

    // Associate with an attachment, if existing.
    if (strMediaFilePath != null && new File(strMediaFilePath).exists()) {
      element.setAttachment(toURL(strMediaFilePath));
    }
  }

  @Override
  public void setCellEditorValue(final String strValue)
  {
    m_MediaAttribEdit.setValue(strValue);
  }

  @Override
  public void setCellEditorSelection(final int iOffset, final int iLength)
  {
    // SWT takes start and end offsets here, so offset 3 with length 4 selects 3 to 7.
    m_TextEditControl.setSelection(new Point(iOffset, iOffset + iLength));
  }

  @Override
  public void showDetails(final boolean bShow)
  {
    if (bShow)
    {
      m_MediaAttribEdit.showDialog();
    }
  }

  @Override
  public String getCellEditorValue()
  {
    // Reads the live control text, which can differ from what was last committed through setValue.
    return m_TextEditControl.getText();
  }

  /**
   * Convert given file path to {@link URL}.
   * @param strFilePath File path to convert.
   * @return resulting {@link URL}.
   */
  private URL toURL(final String strFilePath)
  {
    URL result = null;
    try
    {
      result = new File(strFilePath).toURI().toURL();
    }
    catch (final MalformedURLException e)
    {
    }
    // Stays null when the file URI cannot be turned into a URL.
    return result;
  }

  @Override
  public void handleCopy()
  {
    m_TextEditControl.copy();
  }

  @Override
  public void handleCut()
  {
    m_TextEditControl.cut();
  }

  @Override
  public void handlePaste()
  {
    m_TextEditControl.paste();
  }

  @Override
  public void setCellEditorStyle(final Color color, final Font font)
  {
    m_TextEditControl.setFont(font);
    m_TextEditControl.setForeground(color);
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

/*
 * Extends the plain text cell editor into a vertical stack of an optional title header, a
 * horizontal separator and the text widget, which fills the remaining space. createControl wraps
 * the superclass's text widget in this stack. setShowHeader shows or hides the header and
 * separator and removes them from the layout. setCurrentCell sets the title from the first column
 * of the grid row plus a localized suffix.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.jface.gridviewer.GridViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ExtendedMultilineTextCellEditor extends TextCellEditor
{

  private static final String EMPTY_TITLE = ""; //$NON-NLS-1$
  
  /**
   * Has no initializer, so it reads false until setShowHeader is called, even though the header is
   * created visible.
   */
  private boolean m_bShowHeader;
  
  private Composite m_cmpMain;
  private Composite m_cmpHeader;
  private Label m_lblTitle;
  private Label m_lblHSep;
  
  public ExtendedMultilineTextCellEditor(Composite _Parent, int _Style)
  {
    super(_Parent, _Style);
  }

  @Override
  protected Control createControl(Composite _Parent)
  {
    // Called from the superclass constructor, so none of these fields may get initializers; those
    // would run afterwards and overwrite the controls built here.
    m_cmpMain = new Composite(_Parent, SWT.NONE);
    m_cmpMain.setBackground(_Parent.getBackground());
    m_cmpMain.setFont(_Parent.getFont());
    
    GridLayout gl_cmpMain = new GridLayout();
    gl_cmpMain.verticalSpacing = 0;
    gl_cmpMain.marginWidth = 0;
    gl_cmpMain.marginHeight = 0;
    m_cmpMain.setLayout(gl_cmpMain);

    m_cmpHeader = new Composite(m_cmpMain, SWT.NONE);
    GridLayout gl_cmpHeader = new GridLayout();
    m_cmpHeader.setLayout(gl_cmpHeader);
    GridData gd_cmpHeader = new GridData(SWT.FILL, SWT.FILL, true, false);
    m_cmpHeader.setLayoutData(gd_cmpHeader);
    
    m_lblTitle = new Label(m_cmpHeader, SWT.NONE);
    m_lblTitle.setBackground(m_cmpHeader.getBackground());
    GridData gd_lblTitle = new GridData(SWT.FILL, SWT.FILL, true, false);
    m_lblTitle.setLayoutData(gd_lblTitle);
    
    m_lblHSep = new Label(m_cmpMain, SWT.SEPARATOR | SWT.HORIZONTAL);
    GridData gd_lblHSep = new GridData(SWT.FILL, SWT.FILL, true, false);
    m_lblHSep.setLayoutData(gd_lblHSep);
    
    
    Composite cmpEditor = new Composite(m_cmpMain, SWT.NONE);
    cmpEditor.setBackground(m_cmpMain.getBackground());
    cmpEditor.setLayout(new FillLayout());
    cmpEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The superclass creates its text widget inside cmpEditor; its own return value is ignored so
    // the viewer sizes and positions the whole stack instead.
    super.createControl(cmpEditor);
    
    return m_cmpMain;
  }
  public Text getTextControl()
  {
    return this.text;
  }
  public void setShowHeader(boolean _Show)
  {
    // Setting exclude makes GridLayout give no space to the hidden controls, and layout(true,
    // true) then recomputes all descendants so the text area grows or shrinks.
    m_bShowHeader = _Show;
    m_cmpHeader.setVisible(_Show);
    m_lblHSep.setVisible(_Show);
    ((GridData)m_cmpHeader.getLayoutData()).exclude = !_Show;
    ((GridData)m_lblHSep.getLayoutData()).exclude = !_Show;

    m_cmpMain.layout(true, true);
  }
  public boolean isShowHeader()
  {
    return m_bShowHeader;
  }
  public void setCurrentCell(ViewerCell _Cell)
  {
    // A null cell clears the title and hides the header; a non-null cell never changes visibility,
    // and rows that are not GridViewerRows keep the previous title.
    if (_Cell == null)
    {
      m_lblTitle.setText(EMPTY_TITLE);
      setShowHeader(false);
    }
    else
    {
      ViewerRow row = _Cell.getViewerRow();
      if (row instanceof GridViewerRow)
      {
        GridViewerRow gRow = (GridViewerRow) row;
        
        m_lblTitle.setText(gRow.getText(0) + Messages.ExtendedMultilineTextCellEditor_headermessage_suffix);
      }
    }

    m_cmpHeader.getParent().layout(true, true);
  }
}

package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerRow;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Editing strategy for simple document nodes.
 *
 */


public class SimpleESS implements IEditingSupportStrategy {

    private final GridTreeViewer m_GridViewer;

    private final CustomTextCellEditor m_TextEdit;

    private final Text m_TextEditControl;

    private ViewerCell m_currentCell = null;

    /**
     * Set by Ctrl-F2. While true, the editor covers the whole grid; setCurrentCell resets it for
     * each new cell.
     */
    private boolean m_bManuallyFullsized = false;

    public SimpleESS(final GridTreeViewer gridViewer) {
        m_GridViewer = gridViewer;

        // MULTI and WRAP let long text wrap and hold the line breaks inserted with Shift-Enter.
        m_TextEdit = new CustomTextCellEditor(m_GridViewer.getGrid(), SWT.MULTI | SWT.WRAP);

        m_TextEditControl = m_TextEdit.getTextControl();

        addListener();
    }

    /**
     * Resize the cell editor relative to the current cell.
     */
    protected void resizeEdit() {
        // Does nothing until setCurrentCell supplies a cell; deactivate sets it back to null.
        if (m_currentCell != null) {

            String targetText = m_TextEditControl.getText();
            ViewerRow row = m_currentCell.getViewerRow();
            Rectangle bounds;
            // Only Nebula grid rows are sized; any other row type leaves the editor where it is.
            if (row instanceof GridViewerRow) {
                GridItem item = (GridItem) ((GridViewerRow) row).getItem();
                // Put the text into the item so that packing computes the new height.
                item.setText(m_currentCell.getColumnIndex(), targetText);
                // Packing recomputes the row height from the text just put in, so the cell grows
                // with the edit.
                item.pack();
                bounds = item.getBounds(m_currentCell.getColumnIndex());
                // If the grown cell no longer fits wholly in the visible area, the editor covers
                // the grid instead.
                if (m_bManuallyFullsized || !isValidRectangle(bounds)) {
                    showFullSizeEditor(item);
                } else {
                    showCellSizeEditor(item);
                }
            }

        }
    }

    /**
     * Check if the rectangle is within the bounds of the visible grid.
     * 
     * @param rec
     *            The rectangle to check.
     * @return true, if the rectangle is completely available. False otherwise.
     */
    protected boolean isValidRectangle(final Rectangle rec) {
        boolean isValid = true;

        // Both the top-left and bottom-right corners must lie in the client area.
        // Rectangle.contains excludes the right and bottom edges, so the last covered pixel is
        // checked. With a client width of 500, a cell at x 400 with width 100 ends at 500 and fits.
        Rectangle gridbounds = m_GridViewer.getGrid().getClientArea();
        if (!gridbounds.contains(rec.x, rec.y))
            isValid = false;
        if (!gridbounds.contains(rec.x + rec.width - 1, rec.y + rec.height - 1))
            isValid = false;

        return isValid;
    }

    /**
     * Add necessary listeners.
     * 
     */
    private void addListener() {

        m_TextEditControl.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                // Each edit re-sizes the editor to the new text.
                resizeEdit();
            }
        });

        m_TextEditControl.addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(final KeyEvent arg0) {
            }

            @Override
            public void keyPressed(final KeyEvent arg0) {
                // Escape is left to the default handling.
                if (arg0.keyCode == SWT.ESC) {
                    return;
                } else if (arg0.keyCode == SWT.TAB) {
                    // Tab applies the value instead of inserting a tab character.
                    // Do not do the key action
                    arg0.doit = false;
                    // Fire a focus out to apply the value immediately
                    m_TextEditControl.notifyListeners(SWT.FocusOut, null);
                    return;
                }

                // Modifiers are checked as Ctrl, then Alt, then Shift. Ctrl+Shift+Enter takes the
                // Ctrl branch only, so no line break is inserted.
                if ((arg0.stateMask & SWT.CTRL) == SWT.CTRL) {
                    if (arg0.keyCode == SWT.CR) {
                        // We do nothing when Ctrl is pressed.
                        // Do not do the key action
                        arg0.doit = false;
                    } else if (arg0.keyCode == SWT.F2) {
                        // Ctrl-F2 swaps the full-sized-state.
                        m_bManuallyFullsized = !m_bManuallyFullsized;
                        // Adjust size to new size...
                        resizeEdit();
                        // Do not do the key action
                        arg0.doit = false;
                    }
                } else if ((arg0.stateMask & SWT.ALT) == SWT.ALT) {
                    if (arg0.keyCode == SWT.CR) {
                        // We do nothing when Alt is pressed.
                        // Do not do the key action
                        arg0.doit = false;
                    }
                } else if ((arg0.stateMask & SWT.SHIFT) == SWT.SHIFT) {
                    if (arg0.keyCode == SWT.CR) {
                        // Shift-CR inserts a line break into the text.
                        m_TextEditControl.insert(Text.DELIMITER);
                        // Do not do the key action
                        arg0.doit = false;
                    }
                } else if (arg0.keyCode == SWT.CR) {
                    // For single line "return"
                    // Do not do the key action
                    arg0.doit = false;
                    // Fire a focus out to apply the value immediately
                    m_TextEditControl.notifyListeners(SWT.FocusOut, null);
                }

            }
        });
        //resize the control too when it is resized or moved
        m_TextEditControl.addControlListener(new ControlListener() {
			
			@Override
			public void controlResized(ControlEvent e) {
				// Re-forces the full-size editor after a move or resize if needed.
				resizeTexEditControlWithCheck();
			}
			
			@Override
			public void controlMoved(ControlEvent e) {
				resizeTexEditControlWithCheck();
			}
		});
    }

    
    /**Checks if the cell is in grid visible area and follows the manual or not
     * Manual has the (over) precedence
     */
    private void resizeTexEditControlWithCheck(){
    	  // Unlike resizeEdit, the item is neither given the text nor packed. In the fitting case
    	  // only the header is hidden; the bounds are left as they are.
    	  if (m_currentCell != null) {

              ViewerRow row = m_currentCell.getViewerRow();
              Rectangle bounds;
              if (row instanceof GridViewerRow) {
                  GridItem item = (GridItem) ((GridViewerRow) row).getItem();
                  bounds = item.getBounds(m_currentCell.getColumnIndex());
                  if (m_bManuallyFullsized || !isValidRectangle(bounds)) {
                      showFullSizeEditor(item);
                  } else {
                      m_TextEdit.setShowHeader(false);
                  }
              }

          }
    }

    
    /**
     * Show the full sized editor
     * @param item
     */
    private void showFullSizeEditor(final GridItem item) {
        // Covers the grid's whole client area, and the header is shown in this mode.
        m_TextEdit.getControl().setBounds(m_GridViewer.getGrid().getClientArea());
        m_TextEdit.setShowHeader(true);
    }
    
    /**
     * Show the editor in the bounds of the current cell.
     *
     * @param item
     */
    private void showCellSizeEditor(final GridItem item) {
        Rectangle bounds;
        bounds = item.getBounds(m_currentCell.getColumnIndex());
        m_TextEdit.getControl().setBounds(bounds);

        m_TextEdit.setShowHeader(false);
    }

    @Override
    public CellEditor getCellEditor(final IEDNode element) {
        return m_TextEdit;
    }

    @Override
    public Object getValue(final IEDNode element) {
        return element.getValue();
    }

    @Override
    public void setValue(final IEDNode element, final Object val) {
        // val must not be null. Line endings become LF, as in ListESS.
        element.setValue(val.toString().replaceAll("\r\n", "\n").replaceAll("\r", "\n"));
    }

    @Override
    public void setCellEditorValue(final String val) {
        m_TextEdit.setValue(val);
    }

    @Override
    public void setCellEditorSelection(final int index, final int length) {
    	// Point holds start and end offsets, e.g. index 3, length 2 selects 3 to 5.
    	m_TextEditControl.setSelection(new Point(index, index + length));
    }

    @Override
    public void showDetails(final boolean val) {
    }

    @Override
    public String getCellEditorValue() {
        return m_TextEditControl.getText();
    }

    @Override
    public void setCurrentCell(final ViewerCell cell) {
        // The inner editor shares the cell. A new cell drops the Ctrl-F2 state, so it applies to
        // one cell only.
        m_currentCell = cell;
        m_TextEdit.setCurrentCell(m_currentCell);
        m_bManuallyFullsized = false;
    }

    @Override
    public void handleCopy() {
        m_TextEditControl.copy();

    }

    @Override
    public void handleCut() {
        m_TextEditControl.cut();

    }

    @Override
    public void handlePaste() {

        m_TextEditControl.paste();

    }

    @Override
    public void setCellEditorStyle(final Color color, final Font font) {
        m_TextEditControl.setFont(font);
        m_TextEditControl.setForeground(color);
    }

    @Override
    public void dispose() {
        // nothing to be done
    }

    /**
     * Override the cell editor that we have control over the size.
     */
    private class CustomTextCellEditor extends ExtendedMultilineTextCellEditor {

        /**
         * Creates a new custom cell editor with an underlying multi line text editor.
         *
         * @param parent
         *            The parent control.
         * @param style
         *            The style.
         */
        public CustomTextCellEditor(final Composite parent, final int style) {
            super(parent, style);
        }

        /**
         * Overwrite the activation to do our stuff.
         */
        @Override
        public void activate() {
            super.activate();

            // Move the editor out of sight until it is sized to the cell.
            super.setShowHeader(false);
            // Zero size at a far negative position, so it stays invisible until resizeEdit places
            // it.
            Rectangle dummy = new Rectangle(-2000, -2000, 0, 0);
            m_TextEdit.getControl().setBounds(dummy);
        }

        /**
         * Overwrite the deactivation to do our stuff.
         */
        @Override
        public void deactivate() {
            super.deactivate();
            // Copied before the field is cleared below.
            ViewerCell cell = m_currentCell;
            if (cell != null) {
                Object element = cell.getElement();
                if (element instanceof IEDNode) {
                    // Refresh the element's row without changing any properties.
                    m_GridViewer.update(element, null);
                }
            }
            // Clearing the cell stops resizeEdit and the control listener from sizing a stale
            // cell. The inner editor is cleared as well.
            m_currentCell = null;
            super.setCurrentCell(m_currentCell);
        }
    }
}

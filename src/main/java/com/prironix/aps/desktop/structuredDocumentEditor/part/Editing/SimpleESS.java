package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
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
 * @brief Editing Support Strategie für einen einfachen Editor
 */
public class SimpleESS implements IEditingSupportStrategy {
	/**
	 * reference to viewer
	 */
	private final GridTreeViewer 			m_GridViewer;
	
	/**
	 * basis text edit controller
	 */
	private final CustomTextCellEditor		m_TextEdit;
	
	/**
	 * basis text control of edit
	 */
	private final Text						m_TextEditControl;

	/**
	 * merker für aktuelle zelle (beim editieren)
	 */
	private	ViewerCell						m_currentCell = null;

	/**
	 * merker ob editor manuell auf voll bildschirm gestellt wurde
	 */
	private boolean							m_bManuallyFullsized = false;
	
	/**
	 * konstruktor
	 * 
	 * @param viewer
	 */
	public SimpleESS(GridTreeViewer viewer) {
		/**
		 * create members
		 */
		m_GridViewer = viewer;
		
		/**
		 * - Multi (M) + 
		 * - Wrap (W)
		 */
		m_TextEdit = new CustomTextCellEditor(m_GridViewer.getGrid(), SWT.MULTI | SWT.WRAP);
		m_TextEditControl = m_TextEdit.getTextControl();
		
		/**
		 * Listener hinzufügen
		 */
		addListener();
	}	
	
	/**
	 * writes the edited text into the grid item, packs it and sizes the editor to the cell or to the full grid
	 */
	protected void resizeEdit() {
		if (m_currentCell != null) {
			
			String strText = m_TextEditControl.getText();
			
			ViewerRow 	row = m_currentCell.getViewerRow();
			if (row instanceof GridViewerRow) {
				GridViewerRow gvr = (GridViewerRow)row;
				GridItem gi = (GridItem)gvr.getItem();
				
				/**
				 * set and pack the grid item row
				 */

				gi.setText(m_currentCell.getColumnIndex(), strText);			
				// The row is packed after the new text is set and before its bounds are read, so
				// the bounds reflect the height of the wrapped text.
				gi.pack();
				
				/**
				 * get bound rect
				 */
				Rectangle newBounds = gi.getBounds(m_currentCell.getColumnIndex());
	
				// The manual Ctrl+F2 toggle overrides the fit check. A cell that is not fully
				// inside the client area also gets the full-size editor.
				if (!m_bManuallyFullsized && isValidRectangle(newBounds)) {
					showCellSizeEditor(gi);
				}
				else {
					showFullSizeEditor(gi);
				}
			}
		}
	}

	/**
	 * @param rect
	 * @return true if the rectangle lies completely inside the client area of the grid
	 */
	protected boolean isValidRectangle(Rectangle rect) {
		// The result is true only if both the top-left and the bottom-right corner lie in the
		// client area.
		boolean bRet = true;
		
		Grid grid = m_GridViewer.getGrid();
		/**
		 * 1. real client area
		 */
		Rectangle ca = grid.getClientArea();
		
		/**
		 * 2. compute the cell rectangle (top-left + bottom-right)
		 */
		if (!ca.contains(rect.x, rect.y)) {
			bRet = false;
		}
		// Rectangle.contains excludes the right and bottom edge, so the last covered pixel is checked.
		// With a client area of 0,0,100,100, a cell at x 10 with width 90 reaches 100 and fits.
		if (!ca.contains(rect.x+rect.width-1, rect.y+rect.height-1)) {
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * add listner
	 */
	private void addListener() {
		m_TextEditControl.addModifyListener(new ModifyListener() {
	        public void modifyText(ModifyEvent e) {
	        	resizeEdit();
            }
		});
		m_TextEditControl.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				int keyCode = e.keyCode;
				
				//ESC 
				if (keyCode == SWT.ESC) {
					// Escape returns before the modifier checks, so its default handling is left
					// as it is.
					return;
				//TAB?	
				} else if( keyCode == SWT.TAB) {
					e.doit = false; //Don't do in-line tabs
					// Tab is suppressed so no tab character is typed. The FocusOut notification
					// ends the edit the way a real focus loss would.
					m_TextEditControl.notifyListeners(SWT.FocusOut, null);
					return;
				}
				if ((e.stateMask & SWT.CTRL) == SWT.CTRL) {
					//ctrl+ENTER is ignored, ctrl+F2 toggles the full size editor
					if (e.keyCode == SWT.CR) {
						e.doit = false;
					}
					else if (e.keyCode == SWT.F2) {
						// The state is flipped and the editor is laid out again at once.
						// setCurrentCell resets the flag for every new cell.
						m_bManuallyFullsized = !m_bManuallyFullsized;
						resizeEdit();
						e.doit = false;
					}
				}
				else if( (e.stateMask & SWT.ALT) == SWT.ALT) {
					//alt+ENTER is ignored
					if (e.keyCode == SWT.CR) {
						e.doit = false;
					}
				}
				else if( (e.stateMask & SWT.SHIFT) == SWT.SHIFT) {
					//mimic Word-behavior: ENTER commits, shift+ENTER inserts new line.
					//on enter manually add a linesep, as ENTER by default travers from field
					if (e.keyCode == SWT.CR) {
						// This inserts the platform delimiter. setValue later turns it into "\n".
						m_TextEditControl.insert(Text.DELIMITER);
						e.doit = false;
					}
				}
				else {
					//ENTER commits instead of inserting a new linesep
					if (e.keyCode == SWT.CR) {
						e.doit = false;
						// Same handling as Tab: a plain Enter ends the edit instead of adding a
						// line.
						m_TextEditControl.notifyListeners(SWT.FocusOut, null);
						return;
					}
				}
            }
			public void keyReleased(KeyEvent e) {
            }	
		});

		/**
		 * keep the editor within the cell or show it full sized whenever the text control is moved or resized
		 */
		m_TextEditControl.addControlListener(new ControlListener() {
			@Override
			public void controlResized(ControlEvent evt) {
				resizeTexEditControlWithCheck();
			}
			@Override
			public void controlMoved(ControlEvent evt) {
				resizeTexEditControlWithCheck();
			}
		});
	}
	
	/**
	 * hides the header if the cell fits into the grid, otherwise shows the full size editor
	 */
	private void resizeTexEditControlWithCheck() {
		if (m_currentCell != null) {
			ViewerRow 	row = m_currentCell.getViewerRow();
			if (row instanceof GridViewerRow) {
				GridViewerRow gvr = (GridViewerRow)row;
				GridItem gi = (GridItem)gvr.getItem();
				
				/**
				 * check if inside bounds
				 */
				Rectangle giBound = gi.getBounds(m_currentCell.getColumnIndex());
				if (!m_bManuallyFullsized && isValidRectangle(giBound)) {
					// When the cell fits, only the header is changed and the bounds are left
					// alone. The full-size case sets the bounds to the client area.
					m_TextEdit.setShowHeader(false);
				}
				else {
					showFullSizeEditor(gi);
				}
			}
		}
	}
	
	/**
	 * @param gi
	 */
	private void showFullSizeEditor(GridItem gi) {
		m_TextEdit.getControl().setBounds(m_GridViewer.getGrid().getClientArea());
		m_TextEdit.setShowHeader(true);
	}
	
	/**
	 * @param gi
	 */
	private void showCellSizeEditor(GridItem gi) {
		/**
		 * get bound rect
		 */
		Rectangle newGIBounds = gi.getBounds(m_currentCell.getColumnIndex());
		m_TextEdit.getControl().setBounds(newGIBounds);
		m_TextEdit.setShowHeader(false);
	}
	
	@Override
	public CellEditor getCellEditor(IEDNode node) {
		return m_TextEdit;
	}


	@Override
	public Object getValue(IEDNode node) {
		return node.getValue();
	}


	@Override
	public void setValue(IEDNode node, Object value) {
		String strVal = value.toString();
		
		/**
		 * Fix für spezialfall das einträge mit "\r\n" hier andeikommen; win unschön
		 */
		strVal = strVal.replace("\r\n", "\n");
		
		// The "\r\n" pairs are replaced first so each becomes one "\n" instead of two. "a\r\nb\rc"
		// becomes "a\nb\nc".
		strVal = strVal.replace("\r", "\n");
		node.setValue(strVal);	
	}

	
	@Override
	public void setCellEditorValue(String strValue) {
		m_TextEdit.setValue(strValue);
	}

	@Override
	public void setCellEditorSelection(int iOffset, int iLength) {
		// The Point holds start and end offsets, not offset and length. Offset 5 with length 0
		// puts the caret at 5.
		m_TextEditControl.setSelection(new Point(iOffset,iOffset+iLength));	
	}
	
	
	@Override
	public void showDetails(boolean bShow) {
		/**
		 * wir bieten dies nicht an
		 */
	}


	@Override
	public String getCellEditorValue() {
		/**
		 * we are a text so get the text
		 */
		return m_TextEditControl.getText();
	}



	@Override
	public void setCurrentCell(ViewerCell cell) {
		m_currentCell = cell;
		m_TextEdit.setCurrentCell(m_currentCell);
		/**
		 * reset manual settings
		 */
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
	public void setCellEditorStyle(Color color, Font font) {
        m_TextEditControl.setFont(font);
        m_TextEditControl.setForeground(color);
	}
	
	
	@Override
	public void dispose() {
		//intentionally left blank
	}


	private class CustomTextCellEditor extends ExtendedMultilineTextCellEditor {
		public CustomTextCellEditor(Composite cmpParent, int iStyle) { 
			super(cmpParent, iStyle);
		}
		
		@Override
		public void activate() {
			super.activate();
			// The header is hidden and the control is moved off-screen with zero size. It stays
			// there until resizeEdit or the control listener places it.
			super.setShowHeader(false);

			/**
			 * hide behind grid
			 */
			m_TextEdit.getControl().setBounds(-2000,-2000,0,0);
		}
		
		@Override
		public void deactivate() {
			super.deactivate();

			// The cell is read into a local before m_currentCell is cleared. The row is updated so
			// it shows the stored value.
			ViewerCell currentCell = m_currentCell;
			if (currentCell != null) {
				Object obj = currentCell.getElement();
				if (obj instanceof IEDNode) {
					m_GridViewer.update(obj, null);
				}
			}
			// With no current cell, resizeEdit and resizeTexEditControlWithCheck do nothing until
			// the next cell is set.
			m_currentCell = null;
			super.setCurrentCell(m_currentCell);
		}
	}
}

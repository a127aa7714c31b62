/*
 * Gives a grid tree viewer a cell editor that offers suggestions while the user types into a node
 * that is indexed or a reference. The constructor builds a SuggestBox-based cell editor and starts
 * a SuggestController. Text edits and list openings pass the current text and the row's index to
 * the controller's timer. Results come back through handleNewSuggests and are applied to the
 * widgets on the display thread. m_currentCell, set by setCurrentCell and cleared when the editor
 * deactivates, decides which index is queried. m_strOldValue holds back repeat requests for
 * unchanged text and is reset when focus is lost.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.aps.desktop.singlemedia.IComboListSelectionListener;
import com.prironix.aps.desktop.structuredDocumentEditor.suggest.SuggestBox;
import com.prironix.aps.desktop.structuredDocumentEditor.suggest.SuggestBoxCellEditor;
import com.prironix.edp.clientsession.requests.implementations.suggests.ISuggestHandler;
import com.prironix.edp.clientsession.requests.implementations.suggests.SuggestController;
import com.prironix.edp.clientsession.requests.implementations.suggests.Suggests;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.search.ClientIndexInfo;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerRow;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public final class SuggestESS implements IEditingSupportStrategy, ISuggestHandler
{
	private final GridTreeViewer m_GridViewer;

	private final SuggestBoxCellEditor m_SuggestEdit;
	private final SuggestBox m_SuggestCombo;

	private final SuggestController m_SuggestController;

	/**
	 * While null, getNodeIndex yields "" and no suggestion request is started.
	 */
	private ViewerCell m_currentCell = null;

	/**
	 * Last text a request was started for, or a value shown from the list; the same text again
	 * starts no new request.
	 */
	private String m_strOldValue = "";
	
	/**
	 * True only while CustomSuggestCellEditor.doSetValue runs, so loading a node's value into the
	 * editor starts no suggest request.
	 */
	private boolean m_bProgrammaticTextModify;
	
	public SuggestESS(GridTreeViewer viewer)
	{
		m_GridViewer = viewer;

		m_SuggestEdit = new CustomSuggestCellEditor(m_GridViewer.getGrid(), new String[] {});
		m_SuggestCombo = (SuggestBox) m_SuggestEdit.getControl();
		m_SuggestCombo.setListBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		m_SuggestCombo.setEditable(true);

		// Started at once; the modify and list-open handlers return early whenever the controller
		// is not running.
		m_SuggestController = new SuggestController(this, EDPSessionManager.getActiveSession(), true, false);
		m_SuggestController.start();

		addListener();
	}

	private void addListener()
	{
		m_SuggestCombo.addTextWidgetModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				if(m_bProgrammaticTextModify)
					return;
				if (!m_SuggestController.isRunning())
					return;

				String strIndex = getNodeIndex();
				String strText = m_SuggestCombo.getText();
				if (strIndex.isEmpty())
					return;

				// Suggestworker nur anwerfen, wenn sich der Text geändert hat
				if (strText.compareTo(m_strOldValue) == 0)
					return;

				m_strOldValue = strText;
				// The request goes through the controller's timer, and its results arrive later in
				// handleNewSuggests.
				m_SuggestController.startTimer(strText, getIndexByName(strIndex), null);
			}
		});

		m_SuggestCombo.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				super.focusLost(e);
				// Empties the list and its item data so entries from this cell do not show in the
				// next one, then cancels any pending request.
				m_SuggestEdit.setItems(new String[] {});
				m_SuggestCombo.setItemData(new String[] { "" });
				m_strOldValue = "";
				m_SuggestController.cancel();
			}
		});

		m_SuggestCombo.addTraverseListener(new TraverseListener()
		{
			@Override
			public void keyTraversed(TraverseEvent e)
			{
				// Swallows Tab-to-next so focus stays in the suggest box instead of leaving the
				// cell.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT)
				{
					e.doit = false;
					e.detail = SWT.TRAVERSE_NONE;
				}
			}
		});

		m_SuggestCombo.setListSelectionListener(new IComboListSelectionListener()
		{
			@Override
			public void listSelectionAppeared(String strValue)
			{
				// Recording the shown value makes the text change it causes match m_strOldValue,
				// so no second request is started.
				m_strOldValue = strValue;
			}

			@Override
			public void suggestSelected()
			{
			}

			@Override
			public void listOpened()
			{
				if (!m_SuggestController.isRunning())
					return;

				String strIndex = getNodeIndex();
				if (strIndex.isEmpty())
					return;

				// Unlike modifyText, this skips the m_strOldValue check, so opening the list
				// requests suggestions even for unchanged text.
				m_SuggestController.startTimer(m_SuggestCombo.getText(), getIndexByName(strIndex), null);
			}
		});
	}

	/**
	 * Yields the index name of the current cell's row only when its data is an IEDNode that is
	 * indexed or a reference; otherwise "", which callers treat as "offer no suggestions".
	 */
	private String getNodeIndex()
	{
		String strIndex = "";
		if (m_currentCell != null)
		{
			ViewerRow row = m_currentCell.getViewerRow();
			if (row instanceof GridViewerRow)
			{
				GridViewerRow gvr = (GridViewerRow) row;
				GridItem gi = (GridItem) gvr.getItem();
				Object rowData = gi.getData();

				if (rowData instanceof IEDNode && (((IEDNode) rowData).isIndexed() || ((IEDNode) rowData).isReference()))
				{
					strIndex = ((IEDNode) rowData).getIndex();
				}
			}
		}
		return strIndex;
	}

	private ClientIndexInfo getIndexByName(String strIndex)
	{
		// When the active session has no index of that name, a ClientIndexInfo is built from the
		// name itself so a request can still be made.
		ClientIndexInfo idx = EDPSessionManager.getActiveSession().getIndex(strIndex);
		if (idx == null)
		{
			idx = new ClientIndexInfo(strIndex, strIndex, true);
		}
		return idx;
	}

	private class CustomSuggestCellEditor extends SuggestBoxCellEditor
	{
		public CustomSuggestCellEditor(Composite cmpParent, String[] items)
		{
			super(cmpParent, items);
		}

		@Override
		public void deactivate()
		{
			super.deactivate();
			m_currentCell = null;
		}

		@Override
		protected void doSetValue(Object value)
		{
			// Set around the super call so the modify listener ignores the text change that
			// loading the value causes.
			m_bProgrammaticTextModify = true;
			super.doSetValue(value);
			m_bProgrammaticTextModify = false;
		}
	}

	@Override
	public CellEditor getCellEditor(IEDNode node)
	{
		return m_SuggestEdit;
	}

	@Override
	public Object getValue(IEDNode node)
	{
		return node.getValue();
	}

	@Override
	public void setValue(IEDNode node, Object value)
	{
		// The value argument is ignored; the combo text is stored with CRLF and CR turned into LF,
		// so "a\r\nb\rc" becomes "a\nb\nc".
		String strVal = m_SuggestCombo.getText();
		strVal = strVal.replace("\r\n", "\n");
		strVal = strVal.replace("\r", "\n");
		node.setValue(strVal);
	}

	@Override
	public void setCellEditorValue(String strValue)
	{
		if (m_SuggestCombo.getEditable())
			m_SuggestCombo.setText(strValue);
	}

	@Override
	public void setCellEditorSelection(int iOffset, int iLength)
	{
		// Turns offset and length into the start and end point SWT expects: offset 2, length 3
		// gives (2, 5).
		m_SuggestCombo.setSelection(new Point(iOffset, iOffset + iLength));
	}

	@Override
	public void showDetails(boolean bShow)
	{
		// NOP
	}

	@Override
	public String getCellEditorValue()
	{
		return m_SuggestCombo.getText();
	}

	@Override
	public void setCurrentCell(ViewerCell cell)
	{
		m_currentCell = cell;
	}

	@Override
	public void handleNewSuggests(Suggests suggests, String strOriginalValue)
	{
		String[] strItems = new String[suggests.getSuggestsCounted()];
		String[] strItemData = new String[suggests.getSuggestsCounted()];
		for (int i = 0; i < suggests.getSuggestsCounted(); i++)
		{
			// The label shows descriptor and hit count, for example a descriptor "x" with 4 hits
			// shows "x (4)", while the item data keeps only the bare descriptor at the same
			// position.
			strItems[i] = suggests.getDescriptor(i) + " (" + suggests.getHits(i) + ")";
			strItemData[i] = suggests.getDescriptor(i);
		}

		// Widget updates are deferred to the display thread through asyncExec rather than done in
		// this callback.
		Display.getDefault().asyncExec(new SuggetsDataJob(strItems, strItemData));
	}

	@Override
	public void handleCopy()
	{
		m_SuggestCombo.copy();
	}

	@Override
	public void handleCut()
	{
		m_SuggestCombo.cut();
	}

	@Override
	public void handlePaste()
	{
		m_SuggestCombo.paste();
	}

	@Override
	public void setCellEditorStyle(Color color, Font font)
	{
		m_SuggestCombo.setFont(font);
		m_SuggestCombo.setForeground(color);
	}

	/**
	 * Applies one batch of labels and matching item data, both in the same order and of the same
	 * length.
	 */
	private class SuggetsDataJob implements Runnable
	{
		private final String[] m_strItems;
		private final String[] m_strItemData;

		public SuggetsDataJob(String[] strItems, String[] strItemData)
		{
			m_strItems = strItems;
			m_strItemData = strItemData;
		}

		public void run()
		{
			m_SuggestEdit.setItems(m_strItems);
			m_SuggestCombo.setItemData(m_strItemData);
		}
	}

	@Override
	public void dispose()
	{
		// Disposes the controller started in the constructor.
		if(m_SuggestController != null)
		{
			m_SuggestController.dispose();
		}
	}
}

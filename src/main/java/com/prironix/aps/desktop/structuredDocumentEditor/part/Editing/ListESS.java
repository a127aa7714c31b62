package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;

/**
 * List values are edited in an editable combo whose items are the node's list labels.
 */
public class ListESS implements IEditingSupportStrategy
{
	private final GridTreeViewer	 m_GridViewer;
	private final ComboBoxCellEditor m_ComboEdit;
	private final CCombo 			 m_ComboEditControl;

	public ListESS(GridTreeViewer viewer)
	{
		// The combo starts with no items; getCellEditor fills it for each node.
		m_GridViewer = viewer;
		// combo box list editor
		m_ComboEdit        = new ComboBoxCellEditor(m_GridViewer.getGrid(), new String[0]);
		// intern combo control
		m_ComboEditControl = (CCombo) m_ComboEdit.getControl();
		// allow editing
		m_ComboEditControl.setEditable(true);
		// handle special control keys
		addListener();
	}
	private void addListener()
	{
		m_ComboEditControl.addTraverseListener(new TraverseListener()
		{
			public void keyTraversed(TraverseEvent e)
			{
				// Tab-next is swallowed so focus stays in the combo.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT)
				{
					// suppress traversal to the next control
					e.doit   = false;
					e.detail = SWT.TRAVERSE_NONE;
				}
			}
		});

		// Autocomplete runs on key release of a lowercase letter key (codes 97 to 122) or a digit
		// key (codes 48 to 57) only.
		m_ComboEditControl.addKeyListener(new KeyAdapter()
		{
            @Override
            public void keyReleased(KeyEvent e)
            {
            	super.keyReleased(e);
            	
            	// copy of current combo edited value
            	String strComboEditControl = m_ComboEditControl.getText();
            	// is item just selected
            	boolean bHasSelection = false;
            	// is suggest item given
            	boolean bHasSuggest = false;
            	
        		// inspect all item values
        		String[] items = m_ComboEditControl.getItems();
        		// An exact match overrides an earlier prefix match; only the first prefix match is
        		// taken. Example: items "apple","apricot", typed "ap" selects "apple" with
        		// selection (2,5) on "ple".
        		for (int i = 0; i < items.length; i++)
        		{
        			// item selected  
        			if (!bHasSelection)
        			{
        				// accept letters and digits
            			if (
            				((e.keyCode >= 97) && (e.keyCode <= 122)) || 
            				((e.keyCode >=48) && (e.keyCode <= 57) )
            			   )
            			{
                			// verify if item equals with the edited string
                			if (items[i].equals(strComboEditControl))
                			{
                    			// select item
                    			m_ComboEditControl.select(i);
                    			// select the inserted part
                    			m_ComboEditControl.setSelection(new Point(strComboEditControl.length(), items[i].length()));
                    			// remember an item was selected
                    			bHasSelection = true;
                			}
                			else
                			{
                    			// item start with recent edited text
                				if (items[i].startsWith(strComboEditControl) && (!bHasSuggest))
                				{
                					// select item
                					m_ComboEditControl.select(i);
                        			// select the inserted part
                        			m_ComboEditControl.setSelection(new Point(strComboEditControl.length(), items[i].length()));
                        			// only first suggest is handled
                        			bHasSuggest = true;
                				}
                			}
            			}
        			}
        		}
            }
		});
	}
	/**
	 * Returns -1 unchanged when the node has no value and no matching label.
	 */
	public Object getValue(IEDNode node)
	{
		// get the corresponding combo index (text label)
		int iIndex = m_ComboEditControl.indexOf(node.getListLabelByValue(node.getValue()));
		// if value is set but no entry found
		// NOTE: the combo box control return -1 in this case!		
		if (node.hasValue() && (iIndex == -1))
		{
			// return max integer, so the entire value
			// is shown in the combo field via the editorvalue
			iIndex = Integer.MAX_VALUE;
			// show the raw value in the combo field
			m_ComboEditControl.setText(node.getValue());
		}
		return iIndex;
	}
	/**
	 * The value argument is ignored; the combo text is stored, e.g. "a\r\nb\rc" becomes "a\nb\nc".
	 */
	public void setValue(IEDNode node, Object value)
	{
		// the EditorValue is set correctly with setCellEditorValue, which can be retrieved here
		String strVal = m_ComboEditControl.getText();
		// CRLF in LF kovertieren
		strVal = strVal.replace("\r\n", "\n");
		// CR in LF konvertieren
		strVal = strVal.replace("\r", "\n");
		node.setValueByListLabel(strVal);
	}
	/**
	 * Items are reloaded on every call, so the shared editor always shows the given node's labels.
	 */
	@Override
	public CellEditor getCellEditor(IEDNode node)
	{
		// get list items
		List<String> items = node.getListItemLabels();
		// set list items
		m_ComboEdit.setItems(items.toArray(new String[items.size()]));
		// return configured editor
		return m_ComboEdit;
	}
	@Override
	public void setCellEditorValue(String strValue)
	{
		// Text is only written while editable; the constructor makes the combo editable.
		if (m_ComboEditControl.getEditable())
		{
			m_ComboEditControl.setText(strValue);
		}
	}
	@Override
	public void setCellEditorSelection(int iOffset, int iLength)
	{
    	// Point takes start and end, so offset 3 with length 4 becomes (3,7).
    	m_ComboEditControl.setSelection(new Point(iOffset, iOffset + iLength));
	}
	@Override
	public void showDetails(boolean bShow)
	{
		m_ComboEditControl.setListVisible(bShow);
	}

	
	@Override
	public String getCellEditorValue()
	{
		return m_ComboEditControl.getText();
	}
	
	
	@Override
	public void setCurrentCell(ViewerCell cell)
	{
		// not supported
	}
    @Override
    public void handleCopy()
    {
    	m_ComboEditControl.copy();
    }
    @Override
    public void handleCut()
    {
    	m_ComboEditControl.cut();
    }		
    @Override
    public void handlePaste()
    {
    	m_ComboEditControl.paste();
    }
    @Override
    public void dispose()
    {
    	// NOP
    }
    @Override
    public void setCellEditorStyle(Color color, Font font)
    {
    	m_ComboEditControl.setFont(font);
    	m_ComboEditControl.setForeground(color);
    }	
}

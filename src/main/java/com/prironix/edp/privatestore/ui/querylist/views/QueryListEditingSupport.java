/*
 * Makes the name column of the query list tree editable through a text cell, but only on demand.
 * editElement sets a one-shot flag that getCellEditor consumes, so other activations get no
 * editor. The editor shows a definition's name with each ">"-separated part cut at its first "|",
 * and committed text goes to the presenter as a rename. Only QueryDefinition rows can be edited.
 */
package com.prironix.edp.privatestore.ui.querylist.views;

import com.prironix.edp.privatestore.querylist.QueryDefinition;
import com.prironix.edp.privatestore.ui.querylist.presenter.QueryListPresenter;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class QueryListEditingSupport extends EditingSupport {
	
	private final QueryListPresenter	m_Presenter;
	
    private final CellEditor       		m_CellEditor;
    
    /**
     * One-shot flag set by editElement and cleared in getCellEditor.
     */
    private boolean 					m_bForceEditing = false;
    

	public QueryListEditingSupport(ColumnViewer viewer, QueryListPresenter presenter) {
		super(viewer);
		
        m_Presenter = presenter;
        
        final Tree tree = ((TreeViewer) viewer).getTree();
        m_CellEditor = new TextCellEditor(tree);
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
	 */
	protected void setValue(Object element, Object value) {

	    if (element instanceof QueryDefinition) {
	        final QueryDefinition qd = (QueryDefinition)element;
	        final String textValue = (String) value;
			// The edited text goes to the presenter as is; no comparison with the old name happens
			// here.
			m_Presenter.handleRenameQueryDefinition(qd, textValue);
	    }
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#getValue(java.lang.Object)
	 */
	protected Object getValue(Object element) {

	    if (element instanceof QueryDefinition) {
	        QueryDefinition qd = (QueryDefinition)element;
			// Example: "a|x>b|y>c" becomes "a >b >c". A space follows a cut part except in the
			// last position, and the trailing ">" added by the loop is removed at the end. An
			// empty name yields "".
			String[] items = qd.getName().split(">");
			StringBuilder sb = new StringBuilder();
			for (int n=0; n<items.length; n++) {
				String it = items[n];
				if (it.contains("|")) {
					sb.append(it.substring(0, it.indexOf('|')));
					if (n<items.length-1) {
						sb.append(" ");
					}
				}
				else {
					sb.append(it);
				}
				sb.append(">");
			}
	        return sb.substring(0, sb.length()-1);
	    }
	    return "";
	    
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
	 */
	protected boolean canEdit(Object element) {
		
		if (element instanceof QueryDefinition) return true;
	    return false;
	    
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object)
	 */
	protected CellEditor getCellEditor(Object element) {
		
		CellEditor cellEditor = null;
		// The flag is reset on first use, so only the edit started by editElement receives the
		// editor.
		if (m_bForceEditing) {
			m_bForceEditing = false;
			cellEditor = m_CellEditor;
		}

	    return cellEditor;
	    
	}
	
	/**
	 * method to edit a QueryDefinition
	 * @param element
	 */
	public void editElement(Object element) {
		
		m_bForceEditing = true;
		// Column 0 is the name column; afterwards the caret is moved to the end of the text, with
		// nothing selected.
		getViewer().editElement(element, 0);
		
		Text text = (Text)m_CellEditor.getControl();
		int i = text.getText().length();
		text.setSelection(new Point(i, i));
		
	}

}

package com.prironix.edp.desktop.um.presenter;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Connects the translation viewer of the privilege editor with the presenter.
 *
 */
public class PrivilegeTranslationEditingSupport extends EditingSupport {

    /** The cell editor. */
	private CellEditor m_CellEditor;
	
	/** The privilege presenter instance. */
	private PrivilegePresenter m_PrivPresenter;

	/**
	 * Initializes the binding between the table viewer and the presenter.
	 * 
	 * @param viewer
	 *            the table viewer instance
	 * @param privPresenter
	 *            the presenter
	 */
	public PrivilegeTranslationEditingSupport(final ColumnViewer viewer, final PrivilegePresenter privPresenter) {
		
		super(viewer);
		
		final Table table = ((TableViewer)viewer).getTable();
		// One text cell editor is shared by every row of the table.
		m_CellEditor = new TextCellEditor(table);
		
		m_PrivPresenter = privPresenter;
	}
	
	/**
	 * Starts editing the term column of the element and places the cursor
	 * at the end of the text.
	 * 
	 * @param element
	 *            the edited element
	 */
	public void editElement(final Object element) {

		// Column 2 is the term column, the same index getColumnText uses for the term.
		getViewer().editElement(element, 2);
    	// For example, "Admin" has length 5, so the selection (5, 5) puts the caret after the text
    	// with nothing selected.
    	final Text text = (Text)m_CellEditor.getControl();
    	final int iTextLength = text.getText().length();
    	text.setSelection(new Point(iTextLength, iTextLength));
	}
		
	@Override
	protected CellEditor getCellEditor(final Object element) {
		return m_CellEditor;
	}

	@Override
	protected boolean canEdit(final Object element) {
		return true;
	}

	@Override
	protected Object getValue(final Object element) {

		String strValue = "";
		if (element instanceof PrivilegeTermData) {

			strValue = ((PrivilegeTermData)element).getTerm();
			// A missing term is edited as empty text rather than as the placeholder the table
			// shows.
			if (strValue == null) {
				strValue = "";
			}
		}
		
		return strValue;
	}

	@Override
	protected void setValue(final Object element, final Object value) {

		if (element instanceof PrivilegeTermData && value instanceof String) {

			final PrivilegeTermData data = (PrivilegeTermData)element;
			String strValue = (String)value;
     
            // Empty input is stored as null, so clearing a cell removes the translation and
            // matches an untranslated term.
            if (strValue.isEmpty()) {
            	strValue = null;
            }
            
			// Only a real change updates the data: null to null or an equal string leaves the
			// editor clean.
			if (data.getTerm() != null) {
				
			    if (!data.getTerm().equals(strValue)) {
			    	updatePrivilegeTermData(data, strValue);
				}
			
			} else if (strValue != null) {
				updatePrivilegeTermData(data, strValue);
			} 
		}
	}
    
	/**
	 * Connects UI and backend to set the modified term.
	 * 
	 * @param data
	 *            the modified data
	 * @param strValue
	 *            the new text
	 */

	private void updatePrivilegeTermData(final PrivilegeTermData data, final String strValue) {
		
		data.setTerm(strValue);
		// Passing null properties updates the whole row.
		getViewer().update(data, null);
		m_PrivPresenter.setDirty(true);
	}
}

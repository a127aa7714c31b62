/*
 * Makes the term column of the translations table editable with one shared text cell editor.
 * Edited values are written into the UserTermData row and that row is redrawn. The presenter is
 * marked dirty only when the term actually changes, with empty text treated as no term.
 */
package com.prironix.edp.desktop.um.presenter;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class UserTranslationEditingSupport extends EditingSupport
{
	private CellEditor m_CellEditor;
	private UserPresenter m_UserPresenter;
	
	public UserTranslationEditingSupport(ColumnViewer viewer, UserPresenter userPresenter) {
		super(viewer);
		Table table = ((TableViewer)viewer).getTable();
		// One editor instance serves every row, so getCellEditor always returns it.
		m_CellEditor = new TextCellEditor(table);
		m_UserPresenter = userPresenter;
	}

	public void editElement(Object element) 
	{
		// Column 2 is the term column, matching the column numbering in
		// UserTranslationsProvider.getColumnText.
		getViewer().editElement(element, 2);
		Text text = (Text)m_CellEditor.getControl();
		int iTextLength = text.getText().length();
		// After the edit opens, the caret moves to the end of the current text instead of leaving
		// the text selected.
		text.setSelection(new Point(iTextLength, iTextLength));
	}
	
	@Override
	protected CellEditor getCellEditor(Object element) {
		return m_CellEditor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		String strValue = "";
		if (element instanceof UserTermData) {
			UserTermData data = (UserTermData)element;
			strValue = data.getTerm();
			// A missing term is shown to the text editor as an empty string, because that editor
			// works on String values.
			if (strValue == null) {
				strValue = "";
			}
		}
		return strValue;
	}

	@Override
	protected void setValue(Object element, Object value) 
	{
		if (element instanceof UserTermData && value instanceof String) {
			UserTermData data = (UserTermData)element;
			String strValue = (String)value;
			// Clearing the text stores null, so an emptied term becomes the same as one that never
			// existed.
			if (strValue.isEmpty())
				strValue = null;
			
			// Only real changes are written and mark the editor dirty: "abc" to "" becomes null
			// and updates, while null to "" becomes null and does nothing.
			if (data.getTerm() != null) {
				if (!data.getTerm().equals(strValue)) {
					updateUserTermData(data, strValue);
				}
			} else if (strValue != null){
				updateUserTermData(data, strValue);
			}
		}
	}
	
	private void updateUserTermData(UserTermData data, String strValue) {
		data.setTerm(strValue);
		// A null property list makes the viewer refresh the whole row for this element.
		getViewer().update(data, null);
		m_UserPresenter.setDirty(true);
	}
}

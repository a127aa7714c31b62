/*
 * Makes the translation column of a table editable through one text cell editor that reads and
 * writes the term of GroupDetailsTermData rows. getValue shows a null term as an empty string, and
 * setValue turns an empty string back into null, so clearing a cell removes the term. Only a real
 * change writes the term, refreshes the row and marks the presenter dirty. editElement opens the
 * editor on column 2 and puts the caret at the end of the text.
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

public class GroupDetailsTranslationEditingSupport extends EditingSupport
{
	private CellEditor m_CellEditor;
	private GroupDetailsPresenter m_GroupDetailsPresenter;

	public GroupDetailsTranslationEditingSupport(final ColumnViewer viewer,
			final GroupDetailsPresenter groupDetailsPresenter)
	{
		super(viewer);
		
		// The cast requires the viewer to be a TableViewer; the single editor is created on its
		// table and reused for every row.
		final Table table = ((TableViewer) viewer).getTable();
		m_CellEditor = new TextCellEditor(table);
		m_GroupDetailsPresenter = groupDetailsPresenter;
	}
	
	/**
	 * Activate the cell editor for the given element
	 * 
	 * @param element
	 *            element
	 */
	public void editElement(Object element)
	{
		// Column index 2 is the term column; the editor is activated first so its Text control
		// already holds the current value before the caret is moved.
		this.getViewer().editElement(element, 2);
		
		final Text text = (Text) m_CellEditor.getControl();
		final int iTextLength = text.getText().length();
		
		// An empty selection at the text length, e.g. (5,5) for "Hello", puts the caret after the
		// last character instead of selecting the text.
		text.setSelection(new Point(iTextLength, iTextLength));
	}

	@Override
	protected CellEditor getCellEditor(Object element)
	{
		return m_CellEditor;
	}

	@Override
	protected boolean canEdit(Object element)
	{
		return true;
	}

	@Override
	protected Object getValue(Object element)
	{
		String strValue = "";
		
		if (element instanceof GroupDetailsTermData)
		{
			final GroupDetailsTermData data = (GroupDetailsTermData) element;
			strValue = data.getTerm();
			
			if (strValue == null)
			{
				strValue = "";
			}
		}
		
		return strValue;
	}

	@Override
	protected void setValue(Object element, Object value)
	{
		if (element instanceof GroupDetailsTermData &&
				value instanceof String)
		{
			final GroupDetailsTermData data = (GroupDetailsTermData) element;
			String strValue = (String) value;
			
			// Mapping empty input to null makes a cleared cell and a row without a term compare
			// equal, e.g. old term null and new value "" triggers no update.
			if (strValue.isEmpty())
			{
				strValue = null;
			}
			
			if (data.getTerm() != null)
			{
				if (!data.getTerm().equals(strValue))
				{
					updateGroupDetailsTermData(data, strValue);
				}
			}
			else if (strValue != null)
			{
				updateGroupDetailsTermData(data, strValue);
			}
		}
	}
	
	private void updateGroupDetailsTermData(
			final GroupDetailsTermData data,
			final String strValue)
	{
		data.setTerm(strValue);
		// Null properties make the viewer relabel the whole row; the presenter is then marked
		// dirty.
		getViewer().update(data, null);
		m_GroupDetailsPresenter.setDirty(true);
	}
}

/*
 * Lets a JFace table edit a data type's dictionary texts in place through one shared text cell
 * editor. getValue reads the denotation or the description of the row's term, chosen by the row's
 * usage type. setValue writes the edited text back to that same field, refreshes the row and marks
 * the DataTypePresenter dirty. editElement opens column 2 of a row programmatically and moves the
 * caret to the end of the text.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class DataTypeTranslationEditingSupport extends EditingSupport
{

	private final DataTypePresenter m_DataTypePresenter;
	private final CellEditor m_CellEditor;

	public DataTypeTranslationEditingSupport(ColumnViewer viewer, DataTypePresenter presenter)
	{
		super(viewer);
		m_DataTypePresenter = presenter;

		// The viewer must be a TableViewer, or this cast throws; the one editor built on its table
		// is handed out for every row by getCellEditor.
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		m_CellEditor = new TextCellEditor(table);
	}

	/**
	 * Starts editing the text column of the element and puts the cursor at the end of the text.
	 */
	public void editElement(Object pElement)
	{
		// Column 2 is the editable text column; opening it first fills the editor's Text control
		// with the current value, so its length is known. For "Amount" the length is 6, and the
		// selection (6, 6) places the caret after the last character without selecting anything.
		this.getViewer().editElement(pElement, 2);
		Text text = (Text) m_CellEditor.getControl();
		int iTextLength = text.getText().length();
		text.setSelection(new Point(iTextLength, iTextLength));
	}

	@Override
	protected boolean canEdit(Object element)
	{
		return true;
	}

	@Override
	protected CellEditor getCellEditor(Object element)
	{
		return m_CellEditor;
	}

	@Override
	protected Object getValue(Object element)
	{
		// Elements of any other type are shown in the editor as an empty string.
		String strValue = ""; //$NON-NLS-1$
		if (element instanceof DataTypeTranslationsData)
		{
			DataTypeTranslationsData data = (DataTypeTranslationsData) element;
			DictionaryTerm term = data.getDictTerm();
			if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
			{
				strValue = term.getDenotation();
			}
			else
			{
				strValue = term.getDescription();
			}
		}
		return strValue;
	}

	@Override
	protected void setValue(Object element, Object value)
	{
		if (element instanceof DataTypeTranslationsData)
		{
			DataTypeTranslationsData data = (DataTypeTranslationsData) element;
			DictionaryTerm term = data.getDictTerm();
			if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
			{
				String strDenotation = (String) value;
				// An emptied cell is never stored as empty: the data type's ID takes its place, so
				// clearing the denotation of a type with ID "Amount" stores "Amount".
				if (strDenotation.equals("")) //$NON-NLS-1$
				{
					strDenotation = data.getDataType().getID();
				}
				term.setDenotation(strDenotation);
			}
			else
			{
				String strDescription = (String) value;
				if (strDescription.equals("")) //$NON-NLS-1$
				{
					strDescription = data.getDataType().getID();
				}
				term.setDescription(strDescription);
			}
			// A null property array makes the viewer refresh the whole row, so the label provider
			// shows the new text before the dirty flag is raised.
			getViewer().update(data, null);
			m_DataTypePresenter.setDirty(true);
		}
	}
}

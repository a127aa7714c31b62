/*
 * Lets the user edit a data type test message inline in a table. Each row is a MessagesData entry,
 * and the value shown and written is either the denotation or the description of its dictionary
 * term, chosen by the row's term usage type. Writing an empty string stores the test's message ID
 * instead; the row is then redrawn and the test presenter marked dirty. One text cell editor is
 * built on the viewer's table and shared by all rows.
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

public class MessageEditingSupport extends EditingSupport {

	private final DataTypeTestPresenter m_DataTypePatternPresenter;
	
	private final CellEditor m_CellEditor;

	public MessageEditingSupport(ColumnViewer viewer, DataTypeTestPresenter presenter) {
		super(viewer);

		m_DataTypePatternPresenter = presenter;

		// The viewer must be a TableViewer, or this cast throws ClassCastException.
		Table table = ((TableViewer)viewer).getTable();
		m_CellEditor = new TextCellEditor(table);
	}

	public void editElement(Object element) {
        // Opens the editor on column 2, then moves the caret to the end: for the text "abc" the
        // selection becomes (3, 3), so nothing is selected and typing appends.
        getViewer().editElement(element, 2);
        Text text = (Text)m_CellEditor.getControl();
        int iTextLength = text.getText().length();
        text.setSelection(new Point(iTextLength, iTextLength));
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return m_CellEditor;
	}

	@Override
	protected Object getValue(Object element) {
		String strValue = "";

		if(element instanceof MessagesData) {
			MessagesData data = (MessagesData)element;

			DictionaryTerm term = data.getDictTerm();
			
			// Any usage type other than DENOTATION reads and writes the description.
			if(data.getTermUsageType().equals(TermUsageType.DENOTATION)) {
				strValue = term.getDenotation();
			}
			else {
				strValue = term.getDescription();
			}
		}
		
		return strValue;
	}

	@Override
	protected void setValue(Object element, Object value) {
		if(element instanceof MessagesData) {
			MessagesData data = (MessagesData)element;

			DictionaryTerm term = data.getDictTerm();

			if(data.getTermUsageType().equals(TermUsageType.DENOTATION)) {
				String strDenotation = (String)value;
				// The value is cast to String, which a TextCellEditor supplies; an emptied cell
				// falls back to the message ID so no empty term is stored.
				if(strDenotation.equals("")) {
					strDenotation = data.getDataTypePattern().getMessageID();
				}
				term.setDenotation(strDenotation);
			}
			else {
				String strDescription = (String)value;
				if(strDescription.equals("")) {
					strDescription = data.getDataTypePattern().getMessageID();
				}
				term.setDescription(strDescription);
			}

			// Null properties make the viewer update the whole row.
			getViewer().update(data, null);

			m_DataTypePatternPresenter.setDirty(true);
		}
	}
}

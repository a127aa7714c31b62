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

/**
 * This class is used for editing the denotation or description of a node in the EDDEditor.
 */
public class NodeTranslationEditingSupport extends EditingSupport
{
	private final DocStructurePresenter m_DocStructurePresenter;
	private final CellEditor m_CellEditor;
	
	/**
	 * Constructor.
	 * 
	 * @param viewer TableViewer to use.
	 * @param presenter DocStructurePresenter to use.
	 */
	public NodeTranslationEditingSupport(ColumnViewer viewer, DocStructurePresenter presenter)
	{
		super(viewer);
		m_DocStructurePresenter = presenter;
		
		// The viewer must be a TableViewer. A single TextCellEditor on its table serves every row.
		Table table = ((TableViewer) viewer).getTable();
		m_CellEditor = new TextCellEditor(table);
	}
	
	/**
	 * Triggers the edit of the passed element by the TableViewer.
	 * 
	 * @param element Element to edit.
	 */
	public void editElement(Object element)
	{
		// Column 2 is the "Translation" column of NodeTranslationsProvider.
		getViewer().editElement(element, 2);
		
		//Place the caret at the end of the text
		Text text = (Text)m_CellEditor.getControl();
		int iTextLength = text.getText().length();
		text.setSelection(new Point(iTextLength, iTextLength));
	}
	
	/**
	 * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
	 */
	@Override
	protected boolean canEdit(Object element)
	{
		// Every row, denotation and description alike, can be edited.
		return true;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object)
	 */
	@Override
	protected CellEditor getCellEditor(Object element)
	{
		return m_CellEditor;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.EditingSupport#getValue(java.lang.Object)
	 */
	@Override
	protected Object getValue(Object element)
	{
		String strValue = "";
		if (element instanceof NodeTranslationsData)
		{
			NodeTranslationsData data = (NodeTranslationsData) element;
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
	
	/**
	 * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	protected void setValue(Object element, Object value)
	{
		if (element instanceof NodeTranslationsData)
		{
			NodeTranslationsData data = (NodeTranslationsData) element;
			DictionaryTerm term = data.getDictTerm();
			if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
			{
				String strDenotation = (String)value; 
				// An empty entry falls back to the node's local name, so no empty denotation is
				// stored through this editor.
				if (strDenotation.equals("")) { strDenotation = data.getNode().getLocalName(); }
				term.setDenotation(strDenotation);
			}
			else
			{
				String strDescription = (String)value; 
				// The same fallback applies to descriptions: an empty value becomes the node's
				// local name.
				if (strDescription.equals("")) { strDescription = data.getNode().getLocalName(); }				
				term.setDescription(strDescription);
			}

			// Refreshes only the edited row, then marks the document as changed so the edit can be
			// saved.
			getViewer().update(data, null);
			m_DocStructurePresenter.setDirty(true);
		}
	}
}

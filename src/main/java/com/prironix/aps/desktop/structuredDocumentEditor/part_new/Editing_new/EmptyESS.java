/*
 * Editing strategy that does nothing. getCellEditor returns null, so no editor is offered, both
 * read methods return an empty string, and every other call is ignored.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class EmptyESS implements IEditingSupportStrategy
{
	@Override
	public void handleCopy()
	{
	}

	@Override
	public void handleCut()
	{
	}

	@Override
	public void handlePaste()
	{
	}

	@Override
	public CellEditor getCellEditor(IEDNode element)
	{
		// no one edits this cell
		return null;
	}

	@Override
	public void setValue(IEDNode element, Object value)
	{
	}

	@Override
	public Object getValue(IEDNode element)
	{
		// The node's real value is never read, so this returns "" for every node.
		return "";
	}

	@Override
	public String getCellEditorValue()
	{
		return "";
	}

	@Override
	public void setCellEditorSelection(int position, int length)
	{
	}

	@Override
	public void setCellEditorStyle(Color color, Font font)
	{
	}

	@Override
	public void setCellEditorValue(String text)
	{
	}

	@Override
	public void showDetails(boolean force)
	{
	}

	@Override
	public void setCurrentCell(ViewerCell cell)
	{
	}

	@Override
	public void dispose()
	{
	}
}

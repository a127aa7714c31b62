/*
 * Describes one way of editing an IEDNode in a grid cell. The editor returned by getCellEditor
 * converts values with getValue and setValue, and the remaining methods drive its text, selection,
 * style, clipboard and release. ListESS fills its combo items in getCellEditor, and its getValue
 * looks up indexes in those items.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public interface IEditingSupportStrategy
{
	public Object getValue(IEDNode node);
	public void setValue(IEDNode node, Object value);
    public CellEditor getCellEditor(IEDNode node);
    public void setCellEditorValue(String strValue);
	/**
	 * ListESS turns offset 2 and length 3 into the range from 2 to 5.
	 */
	public void setCellEditorSelection(int offset, int length);
	public void showDetails(boolean bShow);
	public String getCellEditorValue();
	public void setCurrentCell(ViewerCell cell);
    public void setCellEditorStyle(Color color, Font font);
    public void handleCopy();
    public void handlePaste();
    public void handleCut();
    public void dispose(); 
}

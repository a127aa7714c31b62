/*
 * Declares the contract a grid tree editor uses for each kind of node: it moves a node's value
 * into and out of a cell editor, and controls that editor's text, selection, style, clipboard and
 * cleanup.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Edit strategy interface for different types of nodes.
 *
 */
public interface IEditingSupportStrategy {

    public Object getValue(IEDNode element);

    public void setValue(IEDNode element, Object value);

    public CellEditor getCellEditor(IEDNode element);

    public void setCellEditorValue(String val);

    /**
     * Shown implementations treat this as a start index plus a length, so index 2 and length 3
     * select characters 2 to 5.
     */
    public void setCellEditorSelection(int index, int length);

    public void showDetails(boolean val);

    public String getCellEditorValue();

    /**
     * Implementations may ignore the cell.
     */
    public void setCurrentCell(ViewerCell cell);

    public void setCellEditorStyle(Color color, Font font);

    public void handleCopy();

    public void handleCut();

    public void handlePaste();

    public void dispose();

}

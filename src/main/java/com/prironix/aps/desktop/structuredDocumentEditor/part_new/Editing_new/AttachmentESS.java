/*
 * Lets a grid tree viewer cell edit a node's text together with an optional media attachment. The
 * constructor builds one cell editor, and getCellEditor hands that same editor to every node after
 * pointing it at the node being edited. setValue writes the edited text back with normalized line
 * breaks and attaches the media file as a URL only when its path names an existing file.
 * Clipboard, selection and style calls go directly to the editor's text control.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

public class AttachmentESS implements IEditingSupportStrategy
{
	public AttachmentESS(GridTreeViewer gridViewer)
	{
		m_GridViewer = gridViewer;

		m_MediaAttribEdit = new MediaAttribCellEditor_new(m_GridViewer.getGrid(), SWT.NONE);
		// The text control lives inside the shared editor, so copy, cut, paste, selection and
		// styling all act on whichever node was last passed to getCellEditor.
		m_TextEditControl = m_MediaAttribEdit.getTextControl();
	}

	@Override
	public CellEditor getCellEditor(IEDNode element)
	{
		m_MediaAttribEdit.setCurrentElement(element);
		return m_MediaAttribEdit;
	}

	@Override
	public Object getValue(IEDNode element)
	{
		return element.getValue();
	}

	@Override
	public void setValue(IEDNode element, Object value)
	{
		// The value must be a MediaAttribCellEditorValue_new; any other type makes this cast
		// throw.
		MediaAttribCellEditorValue_new valNew = (MediaAttribCellEditorValue_new) value;
		// "\r\n" is replaced before lone "\r", so "a\r\nb" becomes "a\nb" and not "a\n\nb".
		String strTextValue = valNew.getTextValue();
		String strMediaFilePath = valNew.getMediaFilePath();
		// normalize line breaks to "\n"
		element.setValue(strTextValue.replaceAll("\r\n", "\n").replaceAll("\r", "\n"));

		// set attachment only if the media file exists
		if (strMediaFilePath != null && new File(strMediaFilePath).exists())
		{
			// If the path names no existing file, the node keeps its previous attachment; if URL
			// conversion fails, null is set.
			element.setAttachment(toURL(strMediaFilePath));
		}
	}

	@Override
	public void setCellEditorValue(String value)
	{
		m_MediaAttribEdit.setValue(value);
	}

	@Override
	public void setCellEditorSelection(int position, int selectionLength)
	{
		// SWT reads the Point as start and end offsets, so position 3 with length 2 selects the
		// characters from 3 to 5.
		m_TextEditControl.setSelection(new Point(position, position + selectionLength));
	}

	@Override
	public void dispose() { }

	@Override
	public void showDetails(boolean force)
	{
		if (force)
		{
			// Only a forced request opens the dialog; showDetails(false) does nothing.
			m_MediaAttribEdit.showDialog();
		}
	}

	@Override
	public String getCellEditorValue()
	{
		// Returns the raw text as it currently stands in the control, not the combined text and
		// media value that setValue receives.
		return m_TextEditControl.getText();
	}

	@Override
	public void setCurrentCell(ViewerCell cell) { }

	private URL toURL(String strSourceFilePath)
	{
		URL url = null;
		try
		{
			// Going through toURI escapes characters such as spaces and yields a file: URL.
			url = new File(strSourceFilePath).toURI().toURL();
		}
		catch (MalformedURLException ex)
		{
			// url stays null
		}
		return url;
	}

	private final GridTreeViewer m_GridViewer;
	private final MediaAttribCellEditor_new m_MediaAttribEdit;
	private final Text m_TextEditControl;

	@Override
	public void handleCopy()
	{
		m_TextEditControl.copy();
	}

	@Override
	public void handleCut()
	{
		m_TextEditControl.cut();
	}

	@Override
	public void handlePaste()
	{
		m_TextEditControl.paste();
	}

	@Override
	public void setCellEditorStyle(Color color, Font font)
	{
		m_TextEditControl.setFont(font);
		m_TextEditControl.setForeground(color);
	}
}

/*
 * Wraps the inherited text editor in a vertical stack: an optional header holding a title label, a
 * horizontal separator, then the text area, all with zero margins and spacing. The JFace
 * CellEditor constructor calls createControl, so every widget field is already set once the
 * constructor returns. None of the fields has an initializer, so those assignments are not
 * overwritten afterwards. setCurrentCell fills the title, and setShowHeader hides or shows the
 * header and separator and lays the stack out again.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.jface.gridviewer.GridViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ExtendedMultilineTextCellEditor extends TextCellEditor
{
	private static final String EMPTY_TITLE = "";
	
	/**
	 * Holds only the value from the last setShowHeader call, so it is false until that call even
	 * though the header widgets start out visible.
	 */
	private boolean					m_bShowHeader;
	private Composite				m_cmpMain;
	private Composite				m_cmpHeader;
	private Label					m_lblTitle;
	private Label					m_lblHSep;

	public ExtendedMultilineTextCellEditor(Composite parent, int iStyle)
	{
		super(parent, iStyle);
	}

	@Override
	protected Control createControl(Composite parent)
	{
		m_cmpMain = new Composite(parent, SWT.NONE);
		m_cmpMain.setBackground(parent.getBackground());
		m_cmpMain.setFont(parent.getFont());
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		m_cmpMain.setLayout(gridLayout);

		m_cmpHeader = new Composite(m_cmpMain, SWT.NONE);
		GridLayout lblLayout = new GridLayout();
		m_cmpHeader.setLayout(lblLayout);
		m_cmpHeader.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		m_lblTitle = new Label(m_cmpHeader, SWT.NONE);
		m_lblTitle.setBackground(m_cmpHeader.getBackground());
		m_lblTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		m_lblHSep = new Label(m_cmpMain, SWT.HORIZONTAL | SWT.SEPARATOR);
		m_lblHSep.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// This composite takes all remaining vertical space, and its FillLayout makes the text
		// control created by the superclass fill it.
		Composite cmpText = new Composite(m_cmpMain, SWT.NONE);
		cmpText.setBackground(m_cmpMain.getBackground());
		cmpText.setLayout(new FillLayout());
		cmpText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// call super method
		super.createControl(cmpText);
		// The whole stack, not the text, is returned as the editor control, so the viewer sizes
		// and places header and text together.
		return m_cmpMain;
	}

	public Text getTextControl()
	{
		return text;
	}

	public void setShowHeader(boolean bShowHeader)
	{
		m_bShowHeader = bShowHeader;
		m_cmpHeader.setVisible(bShowHeader);
		m_lblHSep.setVisible(bShowHeader);
		((GridData)m_cmpHeader.getLayoutData()).exclude = !bShowHeader;
		((GridData)m_lblHSep.getLayoutData()).exclude   = !bShowHeader;
		m_cmpMain.layout(true, true);
	}
	
	public boolean isShowHeader()
	{
		return m_bShowHeader;
	}

	public void setCurrentCell(ViewerCell cell)
	{
		// A null cell clears the title and hides the header.
		if (cell == null)
		{
			m_lblTitle.setText(EMPTY_TITLE);
			setShowHeader(false);
		}
		else
		{
			ViewerRow row = cell.getViewerRow();
			// header
			if (row instanceof GridViewerRow)
			{
				// show title of the first column
				GridViewerRow gvr = (GridViewerRow) row;
				// If column 0 holds "Name", the title becomes "Name" followed by the localized
				// suffix.
				m_lblTitle.setText(gvr.getText(0) + Messages.getInstance().getStaticText("ExtendedMultilineTextCellEditor_headermessage_suffix"));
			}
		}
		// Lays out again so that a longer or shorter title resizes the header.
		m_cmpHeader.getParent().layout(true, true);
	}
}

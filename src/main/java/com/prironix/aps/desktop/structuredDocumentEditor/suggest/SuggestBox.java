package com.prironix.aps.desktop.structuredDocumentEditor.suggest;

import com.prironix.aps.desktop.singlemedia.IComboListSelectionListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Text field with a drop-down list of suggestions. The shown items may differ from the values
 * written into the text (item data), e.g. "Smith (4)" is shown and "Smith" is taken. The list
 * opens by itself when items arrive while the text has the focus, or with the arrow down key.
 */
public class SuggestBox extends Composite
{
	private static final int MAX_VISIBLE_ITEMS = 10;

	private final Text m_Text;
	private Shell m_Popup;
	private List m_List;

	private String[] m_strItems = new String[0];
	private String[] m_strItemData = new String[0];

	private IComboListSelectionListener m_ListSelectionListener;
	private Color m_ListBackground;

	public SuggestBox(Composite cmpParent, int iStyle)
	{
		super(cmpParent, SWT.NONE);
		setLayout(new FillLayout());
		m_Text = new Text(this, SWT.SINGLE | (iStyle & SWT.BORDER));

		m_Text.addListener(SWT.KeyDown, this::handleKeyDown);
		m_Text.addListener(SWT.FocusOut, e -> getDisplay().asyncExec(() -> {
			// the list itself may have taken the focus for a mouse click
			if (!isDisposed() && m_List != null && !m_List.isDisposed() && !m_List.isFocusControl())
				hideList();
		}));
		addListener(SWT.Dispose, e -> {
			if (m_Popup != null && !m_Popup.isDisposed())
				m_Popup.dispose();
		});
	}

	private void createPopup()
	{
		m_Popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		m_Popup.setLayout(new FillLayout());
		m_List = new List(m_Popup, SWT.SINGLE | SWT.V_SCROLL);
		m_List.setFont(getFont());
		if (m_ListBackground != null)
			m_List.setBackground(m_ListBackground);
		m_List.addListener(SWT.Selection, e -> takeListSelection());
		m_List.addListener(SWT.DefaultSelection, e -> {
			takeListSelection();
			acceptSelection();
		});
		m_List.addListener(SWT.MouseUp, e -> acceptSelection());
	}

	public void setListBackground(Color color)
	{
		m_ListBackground = color;
		if (m_List != null && !m_List.isDisposed())
			m_List.setBackground(color);
	}

	public void setListSelectionListener(IComboListSelectionListener listener)
	{
		m_ListSelectionListener = listener;
	}

	public void addTextWidgetModifyListener(ModifyListener listener)
	{
		m_Text.addModifyListener(listener);
	}

	/**
	 * Sets the shown items. With items and the focus in the text, the list is shown; without items
	 * it is hidden.
	 */
	public void setItems(String[] strItems)
	{
		m_strItems = strItems == null ? new String[0] : strItems.clone();
		if (m_List != null && !m_List.isDisposed())
			m_List.setItems(m_strItems);
		if (m_strItems.length == 0)
			hideList();
		else if (m_Text.isFocusControl())
			showList();
	}

	public String[] getItems()
	{
		return m_strItems.clone();
	}

	/**
	 * Sets the values taken into the text for the items of the same index.
	 */
	public void setItemData(String[] strItemData)
	{
		m_strItemData = strItemData == null ? new String[0] : strItemData.clone();
	}

	/**
	 * The value for the item at the index: its item data where there is one, else the item.
	 */
	public String getItemValue(int iIndex)
	{
		if (iIndex < m_strItemData.length && m_strItemData[iIndex] != null && !m_strItemData[iIndex].isEmpty())
			return m_strItemData[iIndex];
		return m_strItems[iIndex];
	}

	public boolean isListVisible()
	{
		return m_Popup != null && !m_Popup.isDisposed() && m_Popup.isVisible();
	}

	private void showList()
	{
		if (m_Popup == null || m_Popup.isDisposed())
		{
			createPopup();
			m_List.setItems(m_strItems);
		}
		Rectangle textBounds = getDisplay().map(this, null, getClientArea());
		int iItems = Math.max(1, Math.min(MAX_VISIBLE_ITEMS, m_strItems.length));
		int iHeight = m_List.getItemHeight() * iItems + 4;
		int iWidth = Math.max(textBounds.width, m_List.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		m_Popup.setBounds(textBounds.x, textBounds.y + textBounds.height, iWidth, iHeight);
		m_Popup.setVisible(true);
	}

	private void hideList()
	{
		if (m_Popup != null && !m_Popup.isDisposed())
			m_Popup.setVisible(false);
	}

	private void handleKeyDown(Event e)
	{
		if (!getEditable())
			return;
		if (e.keyCode == SWT.ARROW_DOWN)
		{
			e.doit = false;
			if (!isListVisible())
			{
				showList();
				if (m_ListSelectionListener != null)
					m_ListSelectionListener.listOpened();
			}
			else
			{
				moveSelection(1);
			}
		}
		else if (e.keyCode == SWT.ARROW_UP && isListVisible())
		{
			e.doit = false;
			moveSelection(-1);
		}
		else if (e.keyCode == SWT.ESC && isListVisible())
		{
			e.doit = false;
			hideList();
		}
		else if ((e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) && isListVisible())
		{
			acceptSelection();
		}
	}

	private void moveSelection(int iDelta)
	{
		int iCount = m_List.getItemCount();
		if (iCount == 0)
			return;
		int iNew = Math.max(0, Math.min(iCount - 1, m_List.getSelectionIndex() + iDelta));
		m_List.setSelection(iNew);
		takeListSelection();
	}

	/**
	 * Writes the value of the selected list entry into the text. The listener hears it first, so
	 * the modify event of that text can be told apart from typing.
	 */
	private void takeListSelection()
	{
		int iIndex = m_List.getSelectionIndex();
		if (iIndex < 0 || iIndex >= m_strItems.length)
			return;
		String strValue = getItemValue(iIndex);
		if (m_ListSelectionListener != null)
			m_ListSelectionListener.listSelectionAppeared(strValue);
		m_Text.setText(strValue);
		m_Text.setSelection(strValue.length());
	}

	private void acceptSelection()
	{
		hideList();
		if (!m_Text.isDisposed())
			m_Text.setFocus();
		if (m_ListSelectionListener != null)
			m_ListSelectionListener.suggestSelected();
	}

	public String getText()
	{
		return m_Text.getText();
	}

	public void setText(String strText)
	{
		m_Text.setText(strText == null ? "" : strText);
	}

	public void setEditable(boolean bEditable)
	{
		m_Text.setEditable(bEditable);
	}

	public boolean getEditable()
	{
		return m_Text.getEditable();
	}

	public void setSelection(Point selection)
	{
		m_Text.setSelection(selection);
	}

	public void copy()
	{
		m_Text.copy();
	}

	public void cut()
	{
		m_Text.cut();
	}

	public void paste()
	{
		m_Text.paste();
	}

	@Override
	public void setFont(Font font)
	{
		super.setFont(font);
		m_Text.setFont(font);
		if (m_List != null && !m_List.isDisposed())
			m_List.setFont(font);
	}

	@Override
	public void setForeground(Color color)
	{
		super.setForeground(color);
		m_Text.setForeground(color);
	}

	@Override
	public boolean setFocus()
	{
		return m_Text.setFocus();
	}

	@Override
	public boolean isFocusControl()
	{
		return m_Text.isFocusControl();
	}

	@Override
	public void addFocusListener(FocusListener listener)
	{
		m_Text.addFocusListener(listener);
	}

	@Override
	public void removeFocusListener(FocusListener listener)
	{
		m_Text.removeFocusListener(listener);
	}

	@Override
	public void addKeyListener(KeyListener listener)
	{
		m_Text.addKeyListener(listener);
	}

	@Override
	public void addTraverseListener(TraverseListener listener)
	{
		m_Text.addTraverseListener(listener);
	}

	@Override
	public void setVisible(boolean bVisible)
	{
		super.setVisible(bVisible);
		if (!bVisible)
			hideList();
	}
}

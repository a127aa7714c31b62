package com.prironix.aps.desktop.structuredDocumentEditor.suggest;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor around a {@link SuggestBox}. Its value is the text of the box.
 */
public class SuggestBoxCellEditor extends CellEditor
{
	private SuggestBox m_SuggestBox;

	public SuggestBoxCellEditor(Composite cmpParent, String[] items)
	{
		super(cmpParent, SWT.NONE);
		setItems(items);
	}

	/**
	 * Sets the suggestions shown in the drop-down list.
	 */
	public void setItems(String[] items)
	{
		m_SuggestBox.setItems(items);
	}

	/**
	 * Creates the box; subclasses may hand in another kind of box.
	 */
	protected SuggestBox createSuggestBox(Composite cmpParent, int iStyle)
	{
		return new SuggestBox(cmpParent, iStyle);
	}

	@Override
	protected Control createControl(Composite cmpParent)
	{
		m_SuggestBox = createSuggestBox(cmpParent, getStyle());
		m_SuggestBox.setFont(cmpParent.getFont());
		m_SuggestBox.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Return and Escape end the edit only while no suggestion list is open.
				if (!m_SuggestBox.isListVisible())
					keyReleaseOccured(e);
			}
		});
		m_SuggestBox.addTraverseListener(e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN)
				e.doit = false;
		});
		m_SuggestBox.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				if (!m_SuggestBox.isListVisible())
					SuggestBoxCellEditor.this.focusLost();
			}
		});
		return m_SuggestBox;
	}

	@Override
	protected Object doGetValue()
	{
		return m_SuggestBox.getText();
	}

	@Override
	protected void doSetFocus()
	{
		m_SuggestBox.setFocus();
	}

	@Override
	protected void doSetValue(Object value)
	{
		m_SuggestBox.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
	}
}

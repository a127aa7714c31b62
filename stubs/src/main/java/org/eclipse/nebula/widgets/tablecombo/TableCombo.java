/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.tablecombo.TableCombo, which Maven Central does
 * not serve. Written for this project from its callers; only the members they use.
 *
 * A read-only combo whose drop-down is a table with several columns: a text field shows the
 * display column of the selected row, an arrow button (or Alt+Down) opens the table in a pop-up.
 * Choosing a row selects it, closes the pop-up and sends SWT.Selection.
 */
package org.eclipse.nebula.widgets.tablecombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

public class TableCombo extends Composite {

	private final Text m_txtDisplay;
	private final Button m_btnArrow;
	private final Shell m_Popup;
	private final Table m_Table;
	private int m_iDisplayColumn;

	public TableCombo(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		m_txtDisplay = new Text(this, SWT.SINGLE | SWT.READ_ONLY);
		m_txtDisplay.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_btnArrow = new Button(this, SWT.ARROW | SWT.DOWN);
		m_btnArrow.addListener(SWT.Selection, e -> toggle());
		m_txtDisplay.addListener(SWT.MouseDown, e -> toggle());
		m_txtDisplay.addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.ARROW_DOWN && (e.stateMask & SWT.ALT) != 0) {
				setOpen(true);
			}
			notifyListeners(SWT.KeyDown, copyKey(e));
		});
		m_txtDisplay.addListener(SWT.KeyUp, e -> notifyListeners(SWT.KeyUp, copyKey(e)));

		m_Popup = new Shell(getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_TRIM);
		m_Popup.setLayout(new FillLayout());
		m_Table = new Table(m_Popup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
		m_Table.addListener(SWT.DefaultSelection, e -> choose());
		m_Table.addListener(SWT.MouseUp, e -> choose());
		m_Table.addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.ESC) {
				setOpen(false);
			} else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
				choose();
			}
		});
		// Escape closes the pop-up shell: it is hidden, not disposed, so it opens again
		m_Popup.addListener(SWT.Close, e -> {
			e.doit = false;
			setOpen(false);
		});
		m_Popup.addListener(SWT.Deactivate, e -> getDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				setOpen(false);
			}
		}));
		addListener(SWT.Dispose, e -> m_Popup.dispose());
	}

	private static Event copyKey(Event e) {
		final Event ev = new Event();
		ev.character = e.character;
		ev.keyCode = e.keyCode;
		ev.stateMask = e.stateMask;
		ev.doit = e.doit;
		return ev;
	}

	/** Creates the columns of the table. */
	public void defineColumns(int iCount) {
		checkWidget();
		for (int i = m_Table.getColumnCount(); i < iCount; i++) {
			new TableColumn(m_Table, SWT.NONE);
		}
	}

	/** Sets the column whose text the combo shows for the selected row. */
	public void setDisplayColumnIndex(int iIndex) {
		checkWidget();
		m_iDisplayColumn = iIndex;
		updateText();
	}

	/** @return the table of the drop-down */
	public Table getTable() {
		checkWidget();
		return m_Table;
	}

	public int getItemCount() {
		checkWidget();
		return m_Table.getItemCount();
	}

	public int getSelectionIndex() {
		checkWidget();
		return m_Table.getSelectionIndex();
	}

	/** Selects the row (-1: none) and shows its text, without sending an event. */
	public void select(int iIndex) {
		checkWidget();
		if (iIndex < 0) {
			m_Table.deselectAll();
		} else {
			m_Table.select(iIndex);
		}
		updateText();
	}

	/** Shows the display text of the selected row. */
	public void updateText() {
		checkWidget();
		final TableItem[] selection = m_Table.getSelection();
		m_txtDisplay.setText(selection.length == 0 ? "" : selection[0].getText(m_iDisplayColumn)); //$NON-NLS-1$
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		final TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void addKeyListener(KeyListener listener) {
		checkWidget();
		final TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.KeyDown, typedListener);
		addListener(SWT.KeyUp, typedListener);
	}

	@Override
	public boolean setFocus() {
		if (!m_Popup.isDisposed() && m_Popup.isVisible()) {
			return m_Table.setFocus();
		}
		return !m_txtDisplay.isDisposed() && m_txtDisplay.setFocus();
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		super.setEnabled(bEnabled);
		m_txtDisplay.setEnabled(bEnabled);
		m_btnArrow.setEnabled(bEnabled);
	}

	private void choose() {
		updateText();
		setOpen(false);
		final Event ev = new Event();
		final int index = m_Table.getSelectionIndex();
		ev.item = (index < 0) ? null : m_Table.getItem(index);
		notifyListeners(SWT.Selection, ev);
	}

	private void toggle() {
		setOpen(!m_Popup.isVisible());
	}

	private void setOpen(boolean bOpen) {
		if (m_Popup.isDisposed() || bOpen == m_Popup.isVisible()) {
			return;
		}
		if (bOpen) {
			for (TableColumn column : m_Table.getColumns()) {
				column.pack();
			}
			final Point size = m_Table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			final int iItems = Math.min(Math.max(1, m_Table.getItemCount()), 10);
			final int iHeight = iItems * m_Table.getItemHeight() + 2 * m_Table.getBorderWidth();
			m_Popup.setSize(Math.max(getSize().x, size.x), iHeight + 4);
			m_Popup.setLocation(toDisplay(0, getSize().y));
			m_Table.setVisible(false);
			m_Popup.setVisible(true);
			m_Table.setVisible(true);
			m_Table.setFocus();
		} else {
			m_Popup.setVisible(false);
			setFocus();
		}
	}
}

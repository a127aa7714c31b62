/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.pshelf.PShelf, which Maven Central does not
 * serve. Written for this project from its callers; only the members they use.
 *
 * A shelf of items stacked vertically: each item has a header button with its text; the body of
 * the selected item fills the remaining height, the bodies of the others are hidden. Clicking a
 * header selects its item and sends SWT.Selection with the item.
 */
package org.eclipse.nebula.widgets.pshelf;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class PShelf extends Composite {

	final List<PShelfItem> m_Items = new ArrayList<>();
	private PShelfItem m_Selection;

	public PShelf(Composite parent, int style) {
		super(parent, style);
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);
	}

	public PShelfItem[] getItems() {
		checkWidget();
		return m_Items.toArray(new PShelfItem[m_Items.size()]);
	}

	public PShelfItem getSelection() {
		checkWidget();
		return m_Selection;
	}

	public void setSelection(PShelfItem item) {
		checkWidget();
		m_Selection = item;
		for (PShelfItem curItem : m_Items) {
			curItem.showBody(curItem == item);
		}
		layout(true, true);
	}

	void itemAdded(PShelfItem item) {
		m_Items.add(item);
		if (m_Selection == null) {
			setSelection(item);
		} else {
			item.showBody(false);
			layout(true, true);
		}
	}

	void itemRemoved(PShelfItem item) {
		m_Items.remove(item);
		if (m_Selection == item) {
			m_Selection = null;
			if (!m_Items.isEmpty()) {
				setSelection(m_Items.get(0));
			}
		}
		if (!isDisposed()) {
			layout(true, true);
		}
	}

	void headerSelected(PShelfItem item) {
		setSelection(item);
		final Event ev = new Event();
		ev.item = item;
		notifyListeners(SWT.Selection, ev);
	}
}

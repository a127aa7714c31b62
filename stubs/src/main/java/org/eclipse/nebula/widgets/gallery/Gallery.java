/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.gallery.Gallery, which Maven Central does not
 * serve. Written for this project from its callers; only the members they use.
 *
 * A scrollable canvas that shows the items of its groups (root GalleryItems) as tiles of the size
 * the group renderer gives, in rows, each drawn by the item renderer. Clicking a tile or moving
 * with the arrow keys selects it and sends SWT.Selection with the item; double click or Enter send
 * SWT.DefaultSelection.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TypedListener;

public class Gallery extends Canvas {

	final List<GalleryItem> m_Groups = new ArrayList<>();
	private final List<GalleryItem> m_Selection = new ArrayList<>();
	private NoGroupRenderer m_GroupRenderer = new NoGroupRenderer();
	private AbstractGalleryItemRenderer m_ItemRenderer;

	public Gallery(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addListener(SWT.Paint, this::paint);
		addListener(SWT.Resize, e -> updateScrollBar());
		addListener(SWT.MouseDown, this::mouseDown);
		addListener(SWT.MouseDoubleClick, e -> {
			if (!m_Selection.isEmpty()) {
				notifySelection(SWT.DefaultSelection, m_Selection.get(0));
			}
		});
		addListener(SWT.KeyDown, this::keyDown);
		final ScrollBar vBar = getVerticalBar();
		if (vBar != null) {
			vBar.addListener(SWT.Selection, e -> redraw());
		}
	}

	public void setGroupRenderer(NoGroupRenderer renderer) {
		checkWidget();
		m_GroupRenderer = renderer;
		redraw();
	}

	public void setItemRenderer(AbstractGalleryItemRenderer renderer) {
		checkWidget();
		m_ItemRenderer = renderer;
		redraw();
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		final TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	/** @return the groups (root items) */
	public GalleryItem[] getItems() {
		checkWidget();
		return m_Groups.toArray(new GalleryItem[m_Groups.size()]);
	}

	/** Keeps the first groups; a smaller count disposes the others. */
	public void setItemCount(int iCount) {
		// A larger count changes nothing here and no SWT.SetData is ever sent, whereas Nebula's
		// Gallery in SWT.VIRTUAL mode grows to the count and fills new groups on demand through
		// SWT.SetData.
		checkWidget();
		while (m_Groups.size() > iCount) {
			m_Groups.get(m_Groups.size() - 1).dispose();
		}
		layout();
	}

	/** Clears text, image and data of all items. */
	public void clearAll() {
		checkWidget();
		for (GalleryItem group : m_Groups) {
			group.clear();
			for (GalleryItem item : group.m_Children) {
				item.clear();
			}
		}
		redraw();
	}

	public GalleryItem[] getSelection() {
		checkWidget();
		m_Selection.removeIf(GalleryItem::isDisposed);
		return m_Selection.toArray(new GalleryItem[m_Selection.size()]);
	}

	public void setSelection(GalleryItem[] items) {
		checkWidget();
		m_Selection.clear();
		for (GalleryItem item : items) {
			m_Selection.add(item);
		}
		if (items.length > 0) {
			showItem(items[0]);
		}
		redraw();
	}

	/** Redraws the tile of the item. */
	public void redraw(GalleryItem item) {
		checkWidget();
		final int index = getTiles().indexOf(item);
		if (index >= 0) {
			final Rectangle bounds = getTileBounds(index);
			redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
		}
	}

	@Override
	public void layout() {
		checkWidget();
		updateScrollBar();
		redraw();
	}

	void itemsChanged(GalleryItem removed) {
		m_Selection.remove(removed);
		if (!isDisposed()) {
			layout();
		}
	}

	/** @return the tiles in the order shown: the children of all groups */
	private List<GalleryItem> getTiles() {
		final List<GalleryItem> tiles = new ArrayList<>();
		for (GalleryItem group : m_Groups) {
			tiles.addAll(group.m_Children);
		}
		return tiles;
	}

	private int getColumns() {
		final int iWidth = getClientArea().width - m_GroupRenderer.getMinMargin();
		return Math.max(1, iWidth / (m_GroupRenderer.getItemWidth() + m_GroupRenderer.getMinMargin()));
	}

	private int getHorizontalMargin(int iColumns) {
		if (!m_GroupRenderer.getAutoMargin()) {
			return m_GroupRenderer.getMinMargin();
		}
		final int iFree = getClientArea().width - iColumns * m_GroupRenderer.getItemWidth();
		return Math.max(m_GroupRenderer.getMinMargin(), iFree / (iColumns + 1));
	}

	/** @return the bounds of the tile with the index, in canvas coordinates */
	private Rectangle getTileBounds(int index) {
		final int iColumns = getColumns();
		final int iMargin = getHorizontalMargin(iColumns);
		final int iRowHeight = m_GroupRenderer.getItemHeight() + m_GroupRenderer.getMinMargin();
		final ScrollBar vBar = getVerticalBar();
		final int iTop = (vBar == null) ? 0 : vBar.getSelection();
		final int x = iMargin + (index % iColumns) * (m_GroupRenderer.getItemWidth() + iMargin);
		final int y = m_GroupRenderer.getMinMargin() + (index / iColumns) * iRowHeight - iTop;
		return new Rectangle(x, y, m_GroupRenderer.getItemWidth(), m_GroupRenderer.getItemHeight());
	}

	private void updateScrollBar() {
		final ScrollBar vBar = getVerticalBar();
		if (vBar == null) {
			return;
		}
		final int iRows = (getTiles().size() + getColumns() - 1) / getColumns();
		final int iContent = iRows * (m_GroupRenderer.getItemHeight() + m_GroupRenderer.getMinMargin())
				+ m_GroupRenderer.getMinMargin();
		final int iVisible = Math.max(1, getClientArea().height);
		vBar.setValues(Math.min(vBar.getSelection(), Math.max(0, iContent - iVisible)), 0, Math.max(iContent, iVisible),
				iVisible, 20, iVisible);
	}

	private void showItem(GalleryItem item) {
		final int index = getTiles().indexOf(item);
		final ScrollBar vBar = getVerticalBar();
		if (index < 0 || vBar == null) {
			return;
		}
		final Rectangle bounds = getTileBounds(index);
		final Rectangle area = getClientArea();
		if (bounds.y < 0) {
			vBar.setSelection(vBar.getSelection() + bounds.y);
		} else if (bounds.y + bounds.height > area.height) {
			vBar.setSelection(vBar.getSelection() + bounds.y + bounds.height - area.height);
		}
	}

	private void paint(Event e) {
		final GC gc = e.gc;
		gc.setBackground(getBackground());
		gc.fillRectangle(getClientArea());
		if (m_ItemRenderer == null) {
			return;
		}
		final List<GalleryItem> tiles = getTiles();
		for (int i = 0; i < tiles.size(); i++) {
			final Rectangle bounds = getTileBounds(i);
			if (bounds.intersects(e.x, e.y, e.width, e.height)) {
				m_ItemRenderer.setSelected(m_Selection.contains(tiles.get(i)));
				m_ItemRenderer.draw(gc, tiles.get(i), i, bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
	}

	/**
	 * A click always replaces the selection with the one tile hit and ignores Ctrl, Shift and
	 * SWT.MULTI, whereas Nebula's Gallery with SWT.MULTI uses those keys to toggle or extend the
	 * selection.
	 */
	private void mouseDown(Event e) {
		final List<GalleryItem> tiles = getTiles();
		for (int i = 0; i < tiles.size(); i++) {
			if (getTileBounds(i).contains(e.x, e.y)) {
				select(tiles.get(i));
				return;
			}
		}
	}

	private void keyDown(Event e) {
		final List<GalleryItem> tiles = getTiles();
		if (tiles.isEmpty()) {
			return;
		}
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			if (!m_Selection.isEmpty()) {
				notifySelection(SWT.DefaultSelection, m_Selection.get(0));
			}
			return;
		}
		final int iCurrent = m_Selection.isEmpty() ? -1 : tiles.indexOf(m_Selection.get(0));
		int iNext;
		switch (e.keyCode) {
		case SWT.ARROW_LEFT: iNext = iCurrent - 1; break;
		case SWT.ARROW_RIGHT: iNext = iCurrent + 1; break;
		case SWT.ARROW_UP: iNext = iCurrent - getColumns(); break;
		case SWT.ARROW_DOWN: iNext = iCurrent + getColumns(); break;
		case SWT.HOME: iNext = 0; break;
		case SWT.END: iNext = tiles.size() - 1; break;
		default: return;
		}
		if (iCurrent < 0) {
			iNext = 0;
		}
		if (iNext >= 0 && iNext < tiles.size()) {
			select(tiles.get(iNext));
		}
	}

	private void select(GalleryItem item) {
		m_Selection.clear();
		m_Selection.add(item);
		showItem(item);
		redraw();
		notifySelection(SWT.Selection, item);
	}

	private void notifySelection(int iType, GalleryItem item) {
		final Event ev = new Event();
		ev.item = item;
		notifyListeners(iType, ev);
	}

	@Override
	public void dispose() {
		if (m_ItemRenderer != null) {
			m_ItemRenderer.dispose();
		}
		super.dispose();
	}
}

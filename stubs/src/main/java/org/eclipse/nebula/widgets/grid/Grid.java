/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.grid.Grid, which Maven Central does not serve.
 * Written for this project from its callers; only the members they use.
 *
 * A tree table of GridItems in GridColumns, shown and edited by a native SWT Tree that fills this
 * composite. Events of the tree (selection, expand/collapse, mouse, keys) are handed on to the
 * listeners of the grid with the GridItem as event item. Header and cell renderers are kept but
 * not used: the native tree draws headers and cells.
 */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class Grid extends Composite {

	/** events of the tree that the grid hands on to its own listeners */
	private static final int[] FORWARDED_EVENTS = { SWT.Selection, SWT.DefaultSelection, SWT.MouseDown,
			SWT.MouseUp, SWT.MouseDoubleClick, SWT.MouseMove, SWT.MouseEnter, SWT.MouseExit, SWT.MouseHover,
			SWT.MouseWheel, SWT.KeyUp, SWT.Traverse, SWT.FocusIn, SWT.FocusOut, SWT.MenuDetect };

	final Tree m_Tree;
	final List<GridColumn> m_Columns = new ArrayList<>();
	private GridItem m_FocusItem;
	private Color m_LineColor;
	private boolean m_bTreeLinesVisible = true;
	private boolean m_bKeyHandled;

	public Grid(Composite parent, int style) {
		super(parent, style & (SWT.BORDER | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT));
		m_Tree = new Tree(this, (style & (SWT.SINGLE | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK
				| SWT.VIRTUAL)) | SWT.FULL_SELECTION);
		addListener(SWT.Resize, e -> m_Tree.setBounds(getClientArea()));
		for (int iType : FORWARDED_EVENTS) {
			m_Tree.addListener(iType, this::forward);
		}
		m_Tree.addListener(SWT.KeyDown, e -> {
			m_bKeyHandled = false;
			onKeyDown(e);
			forward(e);
			if (!m_bKeyHandled) {
				e.doit = false;
			}
		});
		m_Tree.addListener(SWT.MouseMove, e -> {
			final GridItem item = getItem(new Point(e.x, e.y));
			final GridColumn column = getColumn(new Point(e.x, e.y));
			final String strTip = (item == null || column == null) ? null : item.getToolTipText(indexOf(column));
			if (strTip == null ? m_Tree.getToolTipText() != null : !strTip.equals(m_Tree.getToolTipText())) {
				m_Tree.setToolTipText(strTip);
			}
		});
	}

	/** Hands an event of the tree on to the listeners of the grid, with the GridItem as item. */
	private void forward(Event e) {
		final Event ev = copy(e);
		notifyListeners(e.type, ev);
		e.doit = ev.doit;
		e.detail = ev.detail;
	}

	private Event copy(Event e) {
		final Event ev = new Event();
		ev.widget = this;
		ev.display = e.display;
		ev.type = e.type;
		ev.detail = e.detail;
		ev.item = (e.item instanceof TreeItem) ? GridItem.of((TreeItem) e.item) : e.item;
		ev.index = e.index;
		ev.x = e.x;
		ev.y = e.y;
		ev.width = e.width;
		ev.height = e.height;
		ev.count = e.count;
		ev.time = e.time;
		ev.button = e.button;
		ev.character = e.character;
		ev.keyCode = e.keyCode;
		ev.keyLocation = e.keyLocation;
		ev.stateMask = e.stateMask;
		ev.doit = e.doit;
		ev.data = e.data;
		return ev;
	}

	/**
	 * Called for each key pressed in the grid; the key reaches the grid's own handling (navigation,
	 * expanding) only if this method of the grid runs, so a subclass that returns without calling
	 * it keeps the key from the tree. The grid's key listeners get every key.
	 */
	protected void onKeyDown(Event e) {
		m_bKeyHandled = true;
	}

	/** Adds a listener told when an item is expanded or collapsed (event item: the GridItem). */
	public void addTreeListener(TreeListener listener) {
		m_Tree.addListener(SWT.Expand, e -> listener.treeExpanded(new TreeEvent(copy(e))));
		m_Tree.addListener(SWT.Collapse, e -> listener.treeCollapsed(new TreeEvent(copy(e))));
	}

	// ---- items

	public int getRootItemCount() {
		checkWidget();
		return m_Tree.getItemCount();
	}

	public GridItem getRootItem(int index) {
		checkWidget();
		return GridItem.of(m_Tree.getItem(index));
	}

	public GridItem[] getRootItems() {
		checkWidget();
		return GridItem.of(m_Tree.getItems());
	}

	/** @return all items, roots and children, in the order they are shown when all are expanded */
	public GridItem[] getItems() {
		checkWidget();
		final List<GridItem> items = new ArrayList<>();
		collect(m_Tree.getItems(), items, false);
		return items.toArray(new GridItem[items.size()]);
	}

	public int getItemCount() {
		return getItems().length;
	}

	public GridItem getItem(int index) {
		return getItems()[index];
	}

	/** @return the index of the item among {@link #getItems()}, -1 if it is none of them */
	public int indexOf(GridItem item) {
		final GridItem[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		return -1;
	}

	private static void collect(TreeItem[] treeItems, List<GridItem> result, boolean bVisibleOnly) {
		for (TreeItem treeItem : treeItems) {
			final GridItem item = GridItem.of(treeItem);
			if (item != null) {
				result.add(item);
			}
			if (!bVisibleOnly || treeItem.getExpanded()) {
				collect(treeItem.getItems(), result, bVisibleOnly);
			}
		}
	}

	private List<GridItem> getVisibleItems() {
		final List<GridItem> items = new ArrayList<>();
		collect(m_Tree.getItems(), items, true);
		return items;
	}

	/** @return the item shown below the given one (the first item for null), or null */
	public GridItem getNextVisibleItem(GridItem item) {
		checkWidget();
		final List<GridItem> items = getVisibleItems();
		if (item == null) {
			return items.isEmpty() ? null : items.get(0);
		}
		final int index = items.indexOf(item);
		return (index < 0 || index + 1 >= items.size()) ? null : items.get(index + 1);
	}

	/** @return the item shown above the given one (the last item for null), or null */
	public GridItem getPreviousVisibleItem(GridItem item) {
		checkWidget();
		final List<GridItem> items = getVisibleItems();
		if (item == null) {
			return items.isEmpty() ? null : items.get(items.size() - 1);
		}
		final int index = items.indexOf(item);
		return (index <= 0) ? null : items.get(index - 1);
	}

	/** @return the item at the point (in grid coordinates), or null */
	public GridItem getItem(Point point) {
		checkWidget();
		final TreeItem treeItem = m_Tree.getItem(point);
		return (treeItem == null) ? null : GridItem.of(treeItem);
	}

	public void removeAll() {
		checkWidget();
		for (GridItem item : getRootItems()) {
			item.dispose();
		}
		m_Tree.removeAll();
	}

	// ---- columns

	public int getColumnCount() {
		checkWidget();
		return m_Columns.size();
	}

	public GridColumn getColumn(int index) {
		checkWidget();
		return m_Columns.get(index);
	}

	public GridColumn[] getColumns() {
		checkWidget();
		return m_Columns.toArray(new GridColumn[m_Columns.size()]);
	}

	public int indexOf(GridColumn column) {
		checkWidget();
		return m_Columns.indexOf(column);
	}

	/** @return the column at the point (in grid coordinates), or null */
	public GridColumn getColumn(Point point) {
		checkWidget();
		final ScrollBar hBar = m_Tree.getHorizontalBar();
		int x = -((hBar == null) ? 0 : hBar.getSelection());
		for (int index : m_Tree.getColumnOrder()) {
			final TreeColumn treeColumn = m_Tree.getColumn(index);
			if (point.x >= x && point.x < x + treeColumn.getWidth()) {
				return m_Columns.get(index);
			}
			x += treeColumn.getWidth();
		}
		return null;
	}

	// ---- selection, focus, scrolling

	public GridItem[] getSelection() {
		checkWidget();
		return GridItem.of(m_Tree.getSelection());
	}

	public void setSelection(GridItem[] items) {
		checkWidget();
		final TreeItem[] treeItems = new TreeItem[items.length];
		for (int i = 0; i < items.length; i++) {
			treeItems[i] = items[i].m_TreeItem;
		}
		m_Tree.setSelection(treeItems);
	}

	public void setFocusItem(GridItem item) {
		checkWidget();
		m_FocusItem = item;
	}

	public void showItem(GridItem item) {
		checkWidget();
		m_Tree.showItem(item.m_TreeItem);
	}

	/** Scrolls so that the item with this index among the shown items is the top row. */
	public void setTopIndex(int index) {
		checkWidget();
		final List<GridItem> items = getVisibleItems();
		if (index >= 0 && index < items.size()) {
			m_Tree.setTopItem(items.get(index).m_TreeItem);
		}
	}

	// ---- look

	public void setHeaderVisible(boolean bShow) {
		checkWidget();
		m_Tree.setHeaderVisible(bShow);
	}

	public void setLinesVisible(boolean bShow) {
		checkWidget();
		m_Tree.setLinesVisible(bShow);
	}

	/** kept only; the native tree draws its lines in the colour of the system */
	public void setLineColor(Color color) {
		checkWidget();
		m_LineColor = color;
	}

	/** kept only; the native tree shows its expanders in the way of the system */
	public void setTreeLinesVisible(boolean bShow) {
		checkWidget();
		m_bTreeLinesVisible = bShow;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		m_Tree.setFont(font);
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		m_Tree.setForeground(color);
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		m_Tree.setBackground(color);
	}

	@Override
	public void setMenu(Menu menu) {
		super.setMenu(menu);
		m_Tree.setMenu(menu);
	}

	@Override
	public boolean setFocus() {
		checkWidget();
		return m_Tree.setFocus();
	}

	@Override
	public boolean isFocusControl() {
		checkWidget();
		return m_Tree.isFocusControl();
	}

	@Override
	public void redraw() {
		super.redraw();
		m_Tree.redraw();
	}

	@Override
	public void setRedraw(boolean bRedraw) {
		super.setRedraw(bRedraw);
		m_Tree.setRedraw(bRedraw);
	}

	@Override
	public ScrollBar getVerticalBar() {
		checkWidget();
		return m_Tree.getVerticalBar();
	}

	@Override
	public ScrollBar getHorizontalBar() {
		checkWidget();
		return m_Tree.getHorizontalBar();
	}

	@Override
	public void setCursor(org.eclipse.swt.graphics.Cursor cursor) {
		super.setCursor(cursor);
		m_Tree.setCursor(cursor);
	}

	@Override
	public void setToolTipText(String strText) {
		super.setToolTipText(strText);
		m_Tree.setToolTipText(strText);
	}

}

/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.grid.GridItem, which Maven Central does not
 * serve. Written for this project from its callers; only the members they use.
 *
 * A row of a Grid, shown by an item of the grid's native SWT Tree.
 */
package org.eclipse.nebula.widgets.grid;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;

public class GridItem extends Item {

	final TreeItem m_TreeItem;
	private final Grid m_Grid;
	private final Map<Integer, String> m_ToolTips = new HashMap<>();

	public GridItem(Grid parent, int style) {
		this(parent, style, -1);
	}

	/** @param index position among the root items, -1 to append */
	public GridItem(Grid parent, int style, int index) {
		super(parent, style);
		m_Grid = parent;
		m_TreeItem = (index < 0) ? new TreeItem(parent.m_Tree, style) : new TreeItem(parent.m_Tree, style, index);
		m_TreeItem.setData(this);
	}

	public GridItem(GridItem parent, int style) {
		this(parent, style, -1);
	}

	/** @param index position among the children of the parent, -1 to append */
	public GridItem(GridItem parent, int style, int index) {
		super(parent.m_Grid, style);
		m_Grid = parent.m_Grid;
		m_TreeItem = (index < 0) ? new TreeItem(parent.m_TreeItem, style)
				: new TreeItem(parent.m_TreeItem, style, index);
		m_TreeItem.setData(this);
	}

	@Override
	protected void checkSubclass() {
		// subclassing Item is intended here
	}

	/** @return the GridItem shown by the tree item, or null */
	static GridItem of(TreeItem treeItem) {
		return (treeItem == null || !(treeItem.getData() instanceof GridItem)) ? null : (GridItem) treeItem.getData();
	}

	static GridItem[] of(TreeItem[] treeItems) {
		final GridItem[] items = new GridItem[treeItems.length];
		for (int i = 0; i < treeItems.length; i++) {
			items[i] = of(treeItems[i]);
		}
		return items;
	}

	@Override
	public void dispose() {
		if (!m_TreeItem.isDisposed()) {
			for (TreeItem child : m_TreeItem.getItems()) {
				final GridItem childItem = of(child);
				if (childItem != null) {
					childItem.dispose();
				}
			}
			m_TreeItem.dispose();
		}
		super.dispose();
	}

	public Grid getParent() {
		checkWidget();
		return m_Grid;
	}

	public GridItem getParentItem() {
		checkWidget();
		return of(m_TreeItem.getParentItem());
	}

	public GridItem[] getItems() {
		checkWidget();
		return of(m_TreeItem.getItems());
	}

	public int getItemCount() {
		checkWidget();
		return m_TreeItem.getItemCount();
	}

	public boolean isExpanded() {
		checkWidget();
		return m_TreeItem.getExpanded();
	}

	public void setExpanded(boolean bExpanded) {
		checkWidget();
		m_TreeItem.setExpanded(bExpanded);
	}

	@Override
	public void setText(String strText) {
		setText(0, strText);
	}

	public void setText(int index, String strText) {
		checkWidget();
		if (index == 0) {
			super.setText(strText == null ? "" : strText); //$NON-NLS-1$
		}
		m_TreeItem.setText(index, strText == null ? "" : strText); //$NON-NLS-1$
	}

	public String getText(int index) {
		checkWidget();
		return m_TreeItem.getText(index);
	}

	@Override
	public void setImage(Image image) {
		setImage(0, image);
	}

	public void setImage(int index, Image image) {
		checkWidget();
		if (index == 0) {
			super.setImage(image);
		}
		m_TreeItem.setImage(index, image);
	}

	public Image getImage(int index) {
		checkWidget();
		return m_TreeItem.getImage(index);
	}

	public void setForeground(int index, Color color) {
		checkWidget();
		m_TreeItem.setForeground(index, color);
	}

	public Color getForeground(int index) {
		checkWidget();
		return m_TreeItem.getForeground(index);
	}

	public void setBackground(int index, Color color) {
		checkWidget();
		m_TreeItem.setBackground(index, color);
	}

	public Color getBackground(int index) {
		checkWidget();
		return m_TreeItem.getBackground(index);
	}

	public void setFont(int index, Font font) {
		checkWidget();
		m_TreeItem.setFont(index, font);
	}

	public Font getFont(int index) {
		checkWidget();
		return m_TreeItem.getFont(index);
	}

	public void setToolTipText(int index, String strTooltip) {
		checkWidget();
		m_ToolTips.put(index, strTooltip);
	}

	public String getToolTipText(int index) {
		checkWidget();
		return m_ToolTips.get(index);
	}

	/** @return the bounds of the cell in the column, in grid coordinates */
	public Rectangle getBounds(int columnIndex) {
		checkWidget();
		// the tree's item coordinates may start below its header (GTK), so the display maps them
		return getDisplay().map(m_Grid.m_Tree, m_Grid, m_TreeItem.getBounds(columnIndex));
	}

	/**
	 * Fits the height of the row to its content; the rows of the native tree share one height, so
	 * there is nothing to fit.
	 */
	public void pack() {
		checkWidget();
	}

	@Override
	public boolean isDisposed() {
		return super.isDisposed() || m_TreeItem.isDisposed();
	}
}

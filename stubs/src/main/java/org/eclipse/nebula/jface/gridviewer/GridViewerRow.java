/*
 * STAND-IN for Nebula's org.eclipse.nebula.jface.gridviewer.GridViewerRow, which Maven Central
 * does not serve. Written for this project from its callers; only the members they use.
 *
 * The JFace viewer row of a GridItem.
 */
package org.eclipse.nebula.jface.gridviewer;

import java.util.LinkedList;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Wraps one GridItem as a JFace ViewerRow: cell getters and setters pass straight to the item, row
 * bounds join the cell bounds of column 0 and each further column, neighbours are found among the
 * grid's shown items (skipping other parents when the same level is asked for), and the tree path
 * collects the data of the item and its parents, root first.
 */
public class GridViewerRow extends ViewerRow {

	private final GridItem m_Item;

	GridViewerRow(GridItem item) {
		m_Item = item;
	}

	@Override
	public Rectangle getBounds(int columnIndex) {
		return m_Item.getBounds(columnIndex);
	}

	@Override
	public Rectangle getBounds() {
		final Grid grid = m_Item.getParent();
		Rectangle bounds = m_Item.getBounds(0);
		for (int i = 1; i < grid.getColumnCount(); i++) {
			bounds = bounds.union(m_Item.getBounds(i));
		}
		return bounds;
	}

	@Override
	public Widget getItem() {
		return m_Item;
	}

	@Override
	public int getColumnCount() {
		return m_Item.getParent().getColumnCount();
	}

	@Override
	public Image getImage(int columnIndex) {
		return m_Item.getImage(columnIndex);
	}

	@Override
	public void setImage(int columnIndex, Image image) {
		m_Item.setImage(columnIndex, image);
	}

	@Override
	public String getText(int columnIndex) {
		return m_Item.getText(columnIndex);
	}

	@Override
	public void setText(int columnIndex, String strText) {
		m_Item.setText(columnIndex, strText);
	}

	@Override
	public Color getBackground(int columnIndex) {
		return m_Item.getBackground(columnIndex);
	}

	@Override
	public void setBackground(int columnIndex, Color color) {
		m_Item.setBackground(columnIndex, color);
	}

	@Override
	public Color getForeground(int columnIndex) {
		return m_Item.getForeground(columnIndex);
	}

	@Override
	public void setForeground(int columnIndex, Color color) {
		m_Item.setForeground(columnIndex, color);
	}

	@Override
	public Font getFont(int columnIndex) {
		return m_Item.getFont(columnIndex);
	}

	@Override
	public void setFont(int columnIndex, Font font) {
		m_Item.setFont(columnIndex, font);
	}

	@Override
	public Control getControl() {
		return m_Item.getParent();
	}

	@Override
	public ViewerRow getNeighbor(int direction, boolean bSameLevel) {
		final Grid grid = m_Item.getParent();
		GridItem neighbor = (direction == ABOVE) ? grid.getPreviousVisibleItem(m_Item)
				: grid.getNextVisibleItem(m_Item);
		while (bSameLevel && neighbor != null && neighbor.getParentItem() != m_Item.getParentItem()) {
			neighbor = (direction == ABOVE) ? grid.getPreviousVisibleItem(neighbor) : grid.getNextVisibleItem(neighbor);
		}
		return (neighbor == null) ? null : new GridViewerRow(neighbor);
	}

	@Override
	public TreePath getTreePath() {
		final LinkedList<Object> segments = new LinkedList<>();
		for (GridItem item = m_Item; item != null; item = item.getParentItem()) {
			segments.addFirst(item.getData());
		}
		return new TreePath(segments.toArray());
	}

	@Override
	public Object clone() {
		return new GridViewerRow(m_Item);
	}

	@Override
	public Object getElement() {
		return m_Item.getData();
	}
}

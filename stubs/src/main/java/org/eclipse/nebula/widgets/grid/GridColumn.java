/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.grid.GridColumn, which Maven Central does not
 * serve. Written for this project from its callers; only the members they use.
 *
 * A column of a Grid, shown by a column of the grid's native SWT Tree. The header renderer is
 * kept but not used: the native header is drawn.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeColumn;

public class GridColumn extends Item {

	private final Grid m_Grid;
	final TreeColumn m_TreeColumn;
	private GridHeaderRenderer m_HeaderRenderer;
	private boolean m_bTree;
	private boolean m_bWordWrap;
	private boolean m_bVisible = true;
	private boolean m_bResizeable = true;
	private int m_iWidthWhileHidden;

	public GridColumn(Grid parent, int style) {
		super(parent, style);
		m_Grid = parent;
		m_TreeColumn = new TreeColumn(parent.m_Tree, style);
		parent.m_Columns.add(this);
	}

	@Override
	protected void checkSubclass() {
		// subclassing Item is intended here
	}

	@Override
	public void dispose() {
		if (!isDisposed()) {
			m_Grid.m_Columns.remove(this);
			m_TreeColumn.dispose();
		}
		super.dispose();
	}

	public Grid getParent() {
		checkWidget();
		return m_Grid;
	}

	@Override
	public void setText(String strText) {
		super.setText(strText);
		m_TreeColumn.setText(strText);
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		m_TreeColumn.setImage(image);
	}

	public void setWidth(int iWidth) {
		checkWidget();
		if (m_bVisible) {
			m_TreeColumn.setWidth(iWidth);
		} else {
			m_iWidthWhileHidden = iWidth;
		}
	}

	public int getWidth() {
		checkWidget();
		return m_bVisible ? m_TreeColumn.getWidth() : m_iWidthWhileHidden;
	}

	/** A hidden column keeps its width and gets it back when it is shown again. */
	public void setVisible(boolean bVisible) {
		checkWidget();
		if (bVisible == m_bVisible) {
			return;
		}
		if (bVisible) {
			m_bVisible = true;
			m_TreeColumn.setResizable(m_bResizeable);
			m_TreeColumn.setWidth(m_iWidthWhileHidden);
		} else {
			m_iWidthWhileHidden = m_TreeColumn.getWidth();
			m_bVisible = false;
			m_TreeColumn.setWidth(0);
			m_TreeColumn.setResizable(false);
		}
	}

	public boolean isVisible() {
		checkWidget();
		return m_bVisible;
	}

	public void setResizeable(boolean bResizeable) {
		checkWidget();
		m_bResizeable = bResizeable;
		if (m_bVisible) {
			m_TreeColumn.setResizable(bResizeable);
		}
	}

	/** Marks the column that shows the expanders; the native tree shows them in its first column. */
	public void setTree(boolean bTree) {
		checkWidget();
		m_bTree = bTree;
	}

	/** kept only; the native tree shows each cell in one line */
	public void setWordWrap(boolean bWordWrap) {
		checkWidget();
		m_bWordWrap = bWordWrap;
	}

	public void setHeaderRenderer(GridHeaderRenderer renderer) {
		checkWidget();
		m_HeaderRenderer = renderer;
	}

	/** Told when the column is resized or moved. */
	public void addControlListener(ControlListener listener) {
		checkWidget();
		m_TreeColumn.addControlListener(listener);
	}

	public void removeControlListener(ControlListener listener) {
		checkWidget();
		m_TreeColumn.removeControlListener(listener);
	}
}

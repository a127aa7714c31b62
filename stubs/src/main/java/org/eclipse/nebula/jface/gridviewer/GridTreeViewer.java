/*
 * STAND-IN for Nebula's org.eclipse.nebula.jface.gridviewer.GridTreeViewer, which Maven Central
 * does not serve. Written for this project from its callers; only the members they use.
 *
 * A JFace tree viewer on a (stand-in) Grid: JFace's AbstractTreeViewer does the work, on
 * GridItems as its items; cells are edited by cell editors placed over the cell.
 */
package org.eclipse.nebula.jface.gridviewer;

import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class GridTreeViewer extends AbstractTreeViewer {

	private final Grid m_Grid;
	private boolean m_bAutoPreferredHeight;

	public GridTreeViewer(Composite parent) {
		this(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
	}

	public GridTreeViewer(Composite parent, int style) {
		this(new Grid(parent, style));
	}

	public GridTreeViewer(Grid grid) {
		m_Grid = grid;
		hookControl(grid);
	}

	public Grid getGrid() {
		return m_Grid;
	}

	@Override
	public Control getControl() {
		return m_Grid;
	}

	/** kept only; the rows of the native tree share one height */
	public void setAutoPreferredHeight(boolean bAutoPreferredHeight) {
		m_bAutoPreferredHeight = bAutoPreferredHeight;
	}

	@Override
	protected void addTreeListener(Control control, TreeListener listener) {
		((Grid) control).addTreeListener(listener);
	}

	@Override
	protected Item[] getChildren(Widget widget) {
		if (widget instanceof GridItem) {
			return ((GridItem) widget).getItems();
		}
		if (widget instanceof Grid) {
			final Grid grid = (Grid) widget;
			final GridItem[] roots = new GridItem[grid.getRootItemCount()];
			for (int i = 0; i < roots.length; i++) {
				roots[i] = grid.getRootItem(i);
			}
			return roots;
		}
		return null;
	}

	@Override
	protected boolean getExpanded(Item item) {
		return ((GridItem) item).isExpanded();
	}

	@Override
	protected int getItemCount(Control control) {
		return ((Grid) control).getRootItemCount();
	}

	@Override
	protected int getItemCount(Item item) {
		return ((GridItem) item).getItemCount();
	}

	@Override
	protected Item[] getItems(Item item) {
		return ((GridItem) item).getItems();
	}

	@Override
	protected Item getParentItem(Item item) {
		return ((GridItem) item).getParentItem();
	}

	@Override
	protected Item[] getSelection(Control control) {
		return ((Grid) control).getSelection();
	}

	@Override
	protected Item newItem(Widget parent, int style, int index) {
		if (parent instanceof GridItem) {
			return new GridItem((GridItem) parent, style, index);
		}
		return new GridItem((Grid) parent, style, index);
	}

	@Override
	protected void removeAll(Control control) {
		((Grid) control).removeAll();
	}

	@Override
	protected void setExpanded(Item item, boolean bExpanded) {
		((GridItem) item).setExpanded(bExpanded);
	}

	@Override
	protected void setSelection(List<Item> items) {
		m_Grid.setSelection(items.toArray(new GridItem[items.size()]));
	}

	@Override
	protected void showItem(Item item) {
		m_Grid.showItem((GridItem) item);
	}

	@Override
	protected ColumnViewerEditor createViewerEditor() {
		return new GridViewerEditor(this);
	}

	@Override
	protected ViewerRow getViewerRowFromItem(Widget item) {
		return (item instanceof GridItem) ? new GridViewerRow((GridItem) item) : null;
	}

	@Override
	protected Widget getColumnViewerOwner(int columnIndex) {
		if (columnIndex < 0 || (columnIndex > 0 && columnIndex >= m_Grid.getColumnCount())) {
			return null;
		}
		return (m_Grid.getColumnCount() == 0) ? m_Grid : m_Grid.getColumn(columnIndex);
	}

	@Override
	protected Item getItemAt(Point point) {
		return m_Grid.getItem(point);
	}

	@Override
	protected int doGetColumnCount() {
		return m_Grid.getColumnCount();
	}

	/** Places the controls of the cell editors over the edited cell. */
	private static final class GridViewerEditor extends ColumnViewerEditor {

		GridViewerEditor(GridTreeViewer viewer) {
			super(viewer, new ColumnViewerEditorActivationStrategy(viewer), ColumnViewerEditor.DEFAULT);
		}

		@Override
		protected void setEditor(Control control, Item item, int iColumn) {
			// called with nulls when the editor is taken away
			if (control == null || item == null || control.isDisposed() || item.isDisposed()) {
				return;
			}
			control.setBounds(((GridItem) item).getBounds(iColumn));
			control.moveAbove(null);
			control.setVisible(true);
		}

		@Override
		protected void setLayoutData(org.eclipse.jface.viewers.CellEditor.LayoutData layoutData) {
			// the bounds of the cell are used as they are
		}

		@Override
		protected void updateFocusCell(org.eclipse.jface.viewers.ViewerCell focusCell,
				org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent event) {
			// the focus follows the selected row
		}
	}
}

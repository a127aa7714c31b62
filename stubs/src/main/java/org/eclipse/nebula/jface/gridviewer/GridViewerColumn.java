/*
 * STAND-IN for Nebula's org.eclipse.nebula.jface.gridviewer.GridViewerColumn, which Maven Central
 * does not serve. Written for this project from its callers; only the members they use.
 *
 * The JFace viewer column of a GridColumn (label provider and editing support per column).
 */
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.nebula.widgets.grid.GridColumn;

public class GridViewerColumn extends ViewerColumn {

	private final GridColumn m_Column;

	public GridViewerColumn(GridTreeViewer viewer, int style) {
		this(viewer, new GridColumn(viewer.getGrid(), style));
	}

	private GridViewerColumn(GridTreeViewer viewer, GridColumn column) {
		super(viewer, column);
		m_Column = column;
	}

	public GridColumn getColumn() {
		return m_Column;
	}
}

/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.grid.GridHeaderRenderer, which Maven Central
 * does not serve. Written for this project from its callers; only the members they use.
 *
 * Paints a column header of a Grid; the stand-in Grid keeps renderers but shows native headers.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public abstract class GridHeaderRenderer {

	private Rectangle m_Bounds = new Rectangle(0, 0, 0, 0);
	private boolean m_bSelected;

	/** @return the size the header of the value (a GridColumn) needs */
	public abstract Point computeSize(GC gc, int wHint, int hHint, Object value);

	/** Paints the header of the value (a GridColumn) into the bounds. */
	public abstract void paint(GC gc, Object value);

	/** @return true if the event at the point was handled */
	public abstract boolean notify(int iEvent, Point point, Object value);

	public Rectangle getBounds() {
		return m_Bounds;
	}

	public void setBounds(Rectangle bounds) {
		m_Bounds = bounds;
	}

	public boolean isSelected() {
		return m_bSelected;
	}

	public void setSelected(boolean bSelected) {
		m_bSelected = bSelected;
	}
}

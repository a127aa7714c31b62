/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.gallery.AbstractGalleryItemRenderer, which
 * Maven Central does not serve. Written for this project from its callers; only the members they
 * use.
 *
 * Draws one item of a Gallery into its tile; the gallery sets whether the item is selected first.
 */
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.GC;

public abstract class AbstractGalleryItemRenderer {

	private boolean m_bSelected;

	public abstract void draw(GC gc, GalleryItem item, int index, int x, int y, int width, int height);

	public abstract void dispose();

	public boolean isSelected() {
		return m_bSelected;
	}

	public void setSelected(boolean bSelected) {
		m_bSelected = bSelected;
	}
}

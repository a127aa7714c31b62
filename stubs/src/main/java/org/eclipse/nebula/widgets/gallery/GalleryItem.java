/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.gallery.GalleryItem, which Maven Central does
 * not serve. Written for this project from its callers; only the members they use.
 *
 * A group of a Gallery (root item) or an item of a group, with text, image and data.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;

public class GalleryItem extends Item {

	private final Gallery m_Gallery;
	private final GalleryItem m_ParentItem;
	final List<GalleryItem> m_Children = new ArrayList<>();

	/** Constructs a group. */
	public GalleryItem(Gallery parent, int style) {
		super(parent, style);
		m_Gallery = parent;
		m_ParentItem = null;
		parent.m_Groups.add(this);
		parent.itemsChanged(null);
	}

	/** Constructs an item of a group. */
	public GalleryItem(GalleryItem parent, int style) {
		super(parent.m_Gallery, style);
		m_Gallery = parent.m_Gallery;
		m_ParentItem = parent;
		parent.m_Children.add(this);
		m_Gallery.itemsChanged(null);
	}

	@Override
	protected void checkSubclass() {
		// subclassing Item is intended here
	}

	public GalleryItem[] getItems() {
		checkWidget();
		return m_Children.toArray(new GalleryItem[m_Children.size()]);
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		redraw();
	}

	@Override
	public void setText(String strText) {
		super.setText(strText);
		redraw();
	}

	/** Clears text, image and data. */
	void clear() {
		super.setText(""); //$NON-NLS-1$
		super.setImage(null);
		setData(null);
	}

	private void redraw() {
		if (!m_Gallery.isDisposed()) {
			m_Gallery.redraw();
		}
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		for (GalleryItem child : getItems()) {
			child.dispose();
		}
		if (m_ParentItem == null) {
			m_Gallery.m_Groups.remove(this);
		} else {
			m_ParentItem.m_Children.remove(this);
		}
		super.dispose();
		m_Gallery.itemsChanged(this);
	}
}

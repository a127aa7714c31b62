/*
 * Turns rows of a two-column metadata table into text: for a Tag, column 0 shows its tag name and
 * other columns its description; for a String, only column 0 shows the string. No images are
 * supplied and listeners are ignored.
 */
package com.prironix.aps.desktop.views.thumbnailview;

import com.drew.metadata.Tag;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ThumbNailTreeLableProvider_new implements ITableLabelProvider {

	/**
	 * Column 0 is the only index tested; any other index, including 1, is treated as the value
	 * column.
	 */
	public static final int COLUMNINDEX_ASPECTNAME = 0;
	public static final int COLUMNINDEX_ASPECTVALUE = 1;

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof Tag) {
			Tag tag = ((Tag) element);
			if (columnIndex == COLUMNINDEX_ASPECTNAME) {
				return tag.getTagName();
			} else {
				return tag.getDescription();
			}
		} else if (element instanceof String) {
			if (columnIndex == COLUMNINDEX_ASPECTNAME) {
				return (String)element;
			} else {
				return "";
			}
		}
		// Any other element type, including null, gets an empty label in every column.
		return "";
	}

}

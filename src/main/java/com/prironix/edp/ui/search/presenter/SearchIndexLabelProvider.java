/*
 * Labels a table of search index entries: column 0 shows the index's display name, column 1 its
 * keyboard shortcut and column 2 a favorite icon.
 */
package com.prironix.edp.ui.search.presenter;

import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.search.model.SearchIndexEntry;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SearchIndexLabelProvider extends BaseLabelProvider implements ITableLabelProvider {

	private final static String EMPTY_TEXT = "";
	
	@Override
	public String getColumnText(final Object objElement, final int iColumn) {
		if (objElement instanceof SearchIndexEntry) {
			final SearchIndexEntry entry = ((SearchIndexEntry)objElement);
			final ClientIndexInfo index = entry.getIndex();
			switch(iColumn) { 
				case 0: return index.getDisplayName();
				case 1: 
					final KeyStroke shortcut = entry.getShortcut();
					// An entry without a shortcut shows the empty text rather than null.
					return shortcut == null ? EMPTY_TEXT : shortcut.format();
			}
		}
		// Other columns and elements that are not entries fall through to the empty text.
		return EMPTY_TEXT;
	}

	@Override
	public Image getColumnImage(final Object objElement, final int iColumn) {
		if (objElement instanceof SearchIndexEntry) {
			// Only column 2 carries an image, and only for favorite entries; everything else gets
			// null.
			if (iColumn == 2) {
				final SearchIndexEntry entry = ((SearchIndexEntry)objElement);
				if (entry.isFavorite()) {
					final UIImageRegistry imageRegistry = UIImageRegistry.getInstance();
					return imageRegistry.getImage("view.search.favoriteindex.icon");
				}
			}
		}
		return null;
	}
}

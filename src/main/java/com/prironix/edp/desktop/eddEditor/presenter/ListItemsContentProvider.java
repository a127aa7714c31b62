/*
 * Turns a list data type into table rows: one ListItemData per list item, in list order, with the
 * default flag set on the item whose position equals the type's default item index.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.datatypes.ListDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListItem;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ListItemsContentProvider implements IStructuredContentProvider {

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Any input that is not a ListDataType yields this empty array, so the table shows no
		// rows.
		ListItemData[] elements = new ListItemData[0];
		if(inputElement instanceof ListDataType) {
			ListDataType listDataType = (ListDataType)inputElement;
			List<ListItem> items = listDataType.getListItems();
			elements = new ListItemData[items.size()];
			int iCount = 0;
			for(ListItem item : items) {
				boolean bIsDefault = false;
				// With three items and default index 1, only the second row is flagged; an index
				// outside 0 to 2 flags no row.
				if(iCount == listDataType.getDefaultItemIndex()) {
					bIsDefault = true;
				}
				elements[iCount] = new ListItemData(item, bIsDefault);
				iCount++;
			}
			return elements;
		}
		return elements;
	}

	@Override
	public void dispose() {
	}
}

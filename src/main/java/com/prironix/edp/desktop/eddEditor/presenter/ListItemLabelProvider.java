/*
 * Labels list item table rows by column: column 0 shows the item's value, column 1 its label and
 * column 2 "true" or "false" for the default flag. Any other column index, or an element that is
 * not a ListItemData, gives an empty string, and no column has an image.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ListItemLabelProvider implements ITableLabelProvider {
	/**
	 * Listeners are kept in a Vector, so the same listener can be added twice, and each remove
	 * call drops only its first occurrence.
	 */
	private List<ILabelProviderListener> m_LabelProviderListeners;

	public ListItemLabelProvider() {
		super();

		m_LabelProviderListeners = new Vector<ILabelProviderListener>();
	}

	@Override
	public void dispose() {
	}

	@Override
	public Image getColumnImage(Object element, int iColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int iColumnIndex) {
		String strLabel = "";
		if(element instanceof ListItemData) {
			ListItemData listItemData = (ListItemData)element;
			switch(iColumnIndex) {
			case 0:
				strLabel = listItemData.getItem().getValue();
				break;
			case 1:
				strLabel = listItemData.getItem().getLabel();
				break;
			case 2:
				strLabel = String.valueOf(listItemData.isDefault());
				break;
			}
		}
		return strLabel;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
        m_LabelProviderListeners.add(listener);
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false tells JFace that no property change requires an element to be
		// relabelled.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
        m_LabelProviderListeners.remove(listener);
	}
}

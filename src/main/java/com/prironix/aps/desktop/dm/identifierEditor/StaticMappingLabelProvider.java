/*
 * Turns StaticURLData rows into table text. Column 0 gives the old URL, column 1 the new URL, and
 * column 2 the import time formatted by TimeUtils.formatToLocalized; no column has an image.
 * Registered listeners are only kept in a list, which dispose clears, and nothing in this class
 * notifies them.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.entityidentifier.model.StaticURLData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for static URL mappings
 */
public class StaticMappingLabelProvider implements ITableLabelProvider {

	private final List<ILabelProviderListener> m_LabelProviderListeners;

	public StaticMappingLabelProvider() {
		m_LabelProviderListeners = new ArrayList<ILabelProviderListener>();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object objElement, int iColumnIndex) {
		// Stays null for any element that is not StaticURLData and for any column index other than
		// 0 to 2, so those cells get null text.
		String strRes = null;
		
		// check element type
		if (objElement instanceof StaticURLData) {
			
			final StaticURLData data = (StaticURLData) objElement;

			switch (iColumnIndex) {
			case 0:
				// old url
				strRes = data.getOldURL();
				break;
			case 1:
				strRes = data.getNewURL();
				break;
			case 2:
				strRes = TimeUtils.formatToLocalized(data.getImported());
				break;
				
			default:
				break;
			}

		}

		return strRes;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
		m_LabelProviderListeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	@Override
	public void dispose() {
		m_LabelProviderListeners.clear();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false tells viewers that no property change of an element requires relabelling
		// it.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void removeListener(ILabelProviderListener listener) {
		m_LabelProviderListeners.remove(listener);
	}

}

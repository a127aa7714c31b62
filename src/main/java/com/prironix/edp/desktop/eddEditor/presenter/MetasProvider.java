/*
 * Feeds a JFace table with the key/value metadata entries of a DocDefElement and shows entries
 * flagged as new in bold. getElements turns the element's metas into the row array, getColumnText
 * maps column 0 to the key and column 1 to the value, and getFont chooses the bold style. The
 * resource manager created with the provider is released in dispose, so fonts it produced belong
 * to it.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.ElementMeta;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Provides the contents of the metas page
 *
 */
public class MetasProvider implements
	IStructuredContentProvider, ITableLabelProvider, ITableFontProvider {

	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core");
	// the listeners of the property changes
	private final List<ILabelProviderListener> m_LabelProviderListeners =
				new Vector<ILabelProviderListener>();
	
	
	public void dispose() {
		m_bundleResourceManager.dispose();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Object[] getElements(Object inputElement) {
		Object[] metas = new Object[0];
		// Any input that is not a DocDefElement gives no rows.
		if(inputElement != null && inputElement instanceof DocDefElement) {
			DocDefElement element = (DocDefElement)inputElement;
			metas = element.getElementMetas().toArray();
		}
		return metas;
	}

	public Image getColumnImage(Object element, int iColumnIndex) {
		return null;
	}
	
	/**
	 * A null element, a non-ElementMeta element or a column index other than 0 or 1 gives an empty
	 * string.
	 */
	public String getColumnText(Object element, int iColumnIndex) {
		String strLabel = "";
		if(element != null) {
			switch (iColumnIndex) {
				case 0: // key
					if(element instanceof ElementMeta) {
						strLabel = ((ElementMeta)element).getKey();
					}
					break;
					
				case 1: // value
					if(element instanceof ElementMeta) {
						strLabel = ((ElementMeta)element).getValue();
					}
					break;
			}
		}
		return strLabel;
	}
	
	public void addListener(ILabelProviderListener listener) {
		m_LabelProviderListeners.add(listener);
	}

	public boolean isLabelProperty(Object element, String strProperty) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		m_LabelProviderListeners.remove(listener);
	}

	/**
	 * Every element is cast to ElementMeta, matching what getElements returns; a null font for
	 * entries that are not new leaves the table's default font.
	 */
	public Font getFont(Object element, int columnIndex) {
		ElementMeta meta = (ElementMeta)element;
		if(!meta.isNew()) return null;
		return m_bundleResourceManager.createFont( SWT.BOLD );
	}
}

/*
 * Supplies the text and icon that a JFace viewer shows for each import transformation entry. Only
 * ImportTransformationInfo elements get a display name and the shared registry image; any other
 * element gets null for both. Registered listeners are kept in a list, and no label property ever
 * triggers a relabel.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.requests.GetImportTransformationListRequest;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ImportTransformationInfoProvider implements ILabelProvider {

	/**
	 * Created in the constructor, so addListener and removeListener never see a null list.
	 */
	private List<ILabelProviderListener> m_listeners = null;

	public ImportTransformationInfoProvider() {
		m_listeners = new Vector<ILabelProviderListener>();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element) {
		// Stays null for any other element type, so such rows show no icon.
		Image img = null;
		if (element instanceof GetImportTransformationListRequest.ImportTransformationInfo) {
			// The image is fetched by key from the shared registry rather than created here, which
			// is why dispose has nothing to free.
			img = EDPImageRegistry.getInstance().getImage(
					"wizardImportXmlImportTrans");
		}
		return img;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element) {
		// Stays null for any other element type.
		String strText = null;

		if (element instanceof GetImportTransformationListRequest.ImportTransformationInfo) {
			strText = ((GetImportTransformationListRequest.ImportTransformationInfo) element).getDisplayName(); 
		}

		return strText;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
		m_listeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	@Override
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		// False means a property change on an element never makes the viewer ask for a new label.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void removeListener(ILabelProviderListener listener) {
		m_listeners.remove(listener);
	}

}

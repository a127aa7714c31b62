package com.prironix.commons.ui.certificateViewer;

import com.prironix.commons.sys.utils.CertTool;
import com.prironix.commons.ui.util.BundleResourceManager;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Image and Text provider class for the Hierarchy Viewer
 */
public class HierarchyLabelProvider extends LabelProvider
{
	/**
	 * the bundle resource manager
	 */
	private final BundleResourceManager m_BundleResourceManager = new BundleResourceManager("com.prironix.commons.ui");

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element)
	{
		// the incoming Element
		if(element instanceof HierarchyViewerItem)
		{
			// Any element that is not a HierarchyViewerItem, or a subject without parsed
			// attributes, gets a null label.
			HierarchyViewerItem item = (HierarchyViewerItem)element;

			// return the output of the certificate - the common name of the X500Principal
			if(new CertTool().getSsyPrincipalAttributes(item.getCertificate().getSubjectX500Principal()) != null)
				return new CertTool().getSsyPrincipalAttributes(item.getCertificate().getSubjectX500Principal()).getCommonName();
		}
		return null;
	}
	
	/**
	 * Returns an Image for each Element
	 */
	public Image getImage(Object element)
	{
		// the same certificate image for each element
		Image img = null;
		// Every element gets the same icon, whatever its certificate.
		img = m_BundleResourceManager.getBundleImage("icons/misc/CertificateViewer_Certificate_16e.png");
		
		return img;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.BaseLabelProvider#dispose()
	 */
	public void dispose()
	{
		// The manager is released before the base class clears its listeners.
		m_BundleResourceManager.dispose();
		super.dispose();
	}
}

package com.prironix.commons.ui.certificateViewer;

import com.prironix.commons.ui.util.BundleResourceManager;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the details tree of the certificate viewer: the field with its icon in the
 * first column, the value in the second.
 */
public class CertificateTreeLabelProvider extends LabelProvider implements ITableLabelProvider
{
	private final BundleResourceManager m_BundleResourceManager = new BundleResourceManager("com.prironix.commons.ui"); //$NON-NLS-1$

	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		if (columnIndex == 0 && element instanceof CertificateDetailItem)
		{
			final String strPath = ((CertificateDetailItem)element).getImagePath();
			return (strPath == null) ? null : m_BundleResourceManager.getBundleImage(strPath);
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		if (element instanceof CertificateDetailItem)
		{
			final CertificateDetailItem item = (CertificateDetailItem)element;
			return (columnIndex == 0) ? item.getField() : item.getValue();
		}
		return null;
	}

	@Override
	public void dispose()
	{
		m_BundleResourceManager.dispose();
		super.dispose();
	}
}

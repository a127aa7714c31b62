/*
 * Acts as both content and label provider for a list of data types. It takes a data type presenter
 * as input and returns the data types the presenter marks as visible. Each entry is labelled with
 * its ID, and data types that are new are shown in bold. The font resource manager created in the
 * constructor is released in dispose.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;

import java.util.Set;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class DataTypesProvider extends ColumnLabelProvider
	implements IStructuredContentProvider
{
	
	private final BundleResourceManager m_bundleResourceManager;

	public DataTypesProvider()
    {
	    super();
	    // The manager creates the fonts returned by getFont, and dispose releases them.
	    m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core"); //$NON-NLS-1$
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#dispose()
	 */
	@Override
    public void dispose()
    {
	    m_bundleResourceManager.dispose();
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// hier nichts machen
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement)
	{
		// The viewer's input is the presenter itself rather than a collection, so any other input
		// fails this cast.
		AbstractDataTypePresenter presenter = (AbstractDataTypePresenter) inputElement;
		Set<AbstractDataType> set = presenter.getVisibleDocDefDataTypes();
		return set.toArray();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element)
	{
		AbstractDataType dataType = (AbstractDataType) element;
		return dataType.getID();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getFont(java.lang.Object)
	 */
	@Override
    public Font getFont(Object element)
    {
	    AbstractDataType dataType = (AbstractDataType) element;
	    // Returning null for data types that are not new leaves them in the viewer's default font.
	    if (dataType.isNew())
	    {
	    	return m_bundleResourceManager.createFont(SWT.BOLD);
	    }
	    else
	    {
	    	return null;
	    }
    }
}

/*
 * Labels Privilege rows in a two-column table: the key in column 0 and the description in column
 * 1, with no images.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.edd.session.Privilege;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class GroupPrivilegesLabelProvider implements ITableLabelProvider
{
    private List<ILabelProviderListener> m_Listeners;

    public GroupPrivilegesLabelProvider()
    {
	m_Listeners = new Vector<ILabelProviderListener>();
    }

    public void dispose()
    {
    }

    public Image getColumnImage(Object element, int iColumnIndex)
    {
	return null;
    }

    public String getColumnText(Object element, int iColumnIndex)
    {
	// Elements that are not Privilege objects, and column indexes other than 0 and 1, get an empty
	// string.
	String strValue = "";

	if (element instanceof Privilege)
	{
	    Privilege privilege = (Privilege) element;

	    switch (iColumnIndex)
	    {
	    case 0:
		strValue = privilege.getKey();
		break;
	    case 1:
		strValue = privilege.getDescription();
		break;
	    }
	}

	return strValue;
    }

    public void addListener(ILabelProviderListener listener)
    {
	m_Listeners.add(listener);
    }

    public void removeListener(ILabelProviderListener listener)
    {
	m_Listeners.remove(listener);
    }

    public boolean isLabelProperty(Object element, String property)
    {
	// Returning false tells the viewer that no property change requires relabeling an element.
	return false;
    }

}

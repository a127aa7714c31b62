/*
 * Shows each group in a table column by its name, or an empty string when the element is null.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.Group;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class GroupsLabelProvider extends ColumnLabelProvider
{
	public GroupsLabelProvider()
	{
	}

	@Override
	public String getText(Object element)
	{
	    String strText = "";

	    Group group = (Group) element;
	    
	    if (group!=null)
	    {
		strText = group.getName();
	    }

	    return strText;
	}
}

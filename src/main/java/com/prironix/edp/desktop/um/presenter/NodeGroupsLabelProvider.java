/*
 * Shows each access control subject by the name of its group; any other element shows an empty
 * string.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.AccessControlSubject;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class NodeGroupsLabelProvider extends ColumnLabelProvider
{
    public NodeGroupsLabelProvider()
    {
    }

    @Override
    public String getText(Object element)
    {
	String strText = "";

	if (element instanceof AccessControlSubject)
	{
	    AccessControlSubject subject = (AccessControlSubject) element;

	    // The subject must have a group, since its name is read without a null check.
	    strText = subject.getGroup().getName();
	}

	return strText;
    }
}

/*
 * Renders each user as its name in a viewer column; non-User elements show an empty string.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.commons.usermanagement.User;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class UsersLabelProvider extends ColumnLabelProvider 
{
    public UsersLabelProvider()
    {
    }

    @Override
    public String getText(Object element)
    {
        String strText = "";

        if (element instanceof User) {
            User user = (User)element;
            strText = user.getName();
        }

        return strText;
    }
}

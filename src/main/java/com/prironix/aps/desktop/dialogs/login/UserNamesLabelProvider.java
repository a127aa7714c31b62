/*
 * Shows String elements as their own text. Any other element gets the default ColumnLabelProvider
 * text.
 */
package com.prironix.aps.desktop.dialogs.login;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class UserNamesLabelProvider extends ColumnLabelProvider {

    public UserNamesLabelProvider() {
    }

    @Override
    public String getText(Object objElement) {
        if (objElement instanceof String) {
            return (String) objElement;
        } else {
            return super.getText(objElement);
        }
    }
}

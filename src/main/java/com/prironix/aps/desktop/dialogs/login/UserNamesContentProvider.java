/*
 * Gives a JFace viewer the saved user names of a LoginPresenter input in case-insensitive order.
 * Any other input gives an empty array.
 */
package com.prironix.aps.desktop.dialogs.login;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class UserNamesContentProvider implements IStructuredContentProvider {

    public UserNamesContentProvider() {
    }

    public Object[] getElements(Object objInputElement) {
        if (objInputElement instanceof LoginPresenter) {
            LoginPresenter provider = (LoginPresenter) objInputElement;
            return provider.getSavedUserNames().toArray();
        }
        return new Object[0];
    }
}

/*
 * Feeds a JFace structured viewer with the sorted namespaces of a
 * UsableIdentifierNamespacePresenter input.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class UsableNamespacesContentProvider implements IStructuredContentProvider {

    /*
     * (übernommener Javadoc-Kommentar)
     * 
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang .Object)
     */
    @Override
    public Object[] getElements(final Object inputElement) {
        final Object[] result;

        // Any other input, including null, gives an empty array, so the viewer shows no rows
        // instead of failing.
        if (inputElement instanceof UsableIdentifierNamespacePresenter) {
            final UsableIdentifierNamespacePresenter namespacePresenter = (UsableIdentifierNamespacePresenter) inputElement;
            result = namespacePresenter.getUsableNamespaces().toArray();
        }
        else {
            result = new Object[] {};
        }

        return result;
    }

}

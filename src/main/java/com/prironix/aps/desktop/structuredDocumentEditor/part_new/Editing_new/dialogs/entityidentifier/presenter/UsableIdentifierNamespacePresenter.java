/*
 * Keeps a private copy of the usable namespaces and hands out copies of it sorted by
 * IdentifierNamespaceComparator, for display in a viewer.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.desktop.eddEditor.presenter.IdentifierNamespaceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsableIdentifierNamespacePresenter {

    private final List<IdentifierNamespace> m_UsableNamespaces;

    public UsableIdentifierNamespacePresenter(final List<IdentifierNamespace> usableNamespaces) {
        // Copying detaches this list from later changes to the caller's list; a null argument
        // throws NullPointerException.
        m_UsableNamespaces = new ArrayList<IdentifierNamespace>(usableNamespaces);
    }

    public List<IdentifierNamespace> getUsableNamespaces() {
        // Sorting a fresh copy leaves the stored list in its original order, and callers may
        // modify the result freely.
        final ArrayList<IdentifierNamespace> usableNamespaces = new ArrayList<IdentifierNamespace>(m_UsableNamespaces);
        Collections.sort(usableNamespaces, new IdentifierNamespaceComparator());
        
        return usableNamespaces;
    }
}

/*
 * Builds the rows of a JFace table: every identifier namespace of the active session, sorted,
 * minus those already used by the data type presenter passed as viewer input. Each call queries
 * the namespace registry again, so the rows follow the session's current namespaces.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider for the table of not selected {@link IdentifierNamespace}s of the selected
 * {@link DataType}.
 * 
 */
public class AvailableEntityIdentifierNamespaceContentProvider implements IStructuredContentProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getElements(Object inputElement) {
        // The TreeSet orders rows with IdentifierNamespaceComparator and keeps only one of any
        // namespaces that comparator rates equal.
        SortedSet<IdentifierNamespace> sortedNamespaces = new TreeSet<>(new IdentifierNamespaceComparator());
        sortedNamespaces.addAll(IdentifierSourcesManagement.getInstance().getAllNamespaces(EDPSessionManager.getActiveSession()));

        if (inputElement instanceof DataTypePresenter) {
            sortedNamespaces.removeAll(((DataTypePresenter) inputElement).getDataTypeEntityIdentifierNamespaces());
        }

        return sortedNamespaces.toArray();
    }

}

/*
 * Builds the namespace filter choices for the managed identifier view. The first choice, with a
 * null name and URI, stands for any namespace. Each namespace of the local identifier source for
 * the active session follows as its own choice, taking its name from the prefix and its URI from
 * the namespace URI.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class ManagedIdentifierNamespaceContentProvider implements IStructuredContentProvider
{

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    @Override
    public Object[] getElements(Object objInputElement)
    {
        List<NamespaceFilterOption> filterNamespaces = new ArrayList<NamespaceFilterOption>();

        // Create an entry to display all namespaces.
        filterNamespaces.add(new NamespaceFilterOption(null, null));

        // Input of any other type, or no local source, leaves only the any-namespace choice.
        if (objInputElement instanceof IdentifierSourcesManagement)
        {
            IdentifierSource localSource =
                ((IdentifierSourcesManagement)objInputElement).getLocalSource(EDPSessionManager.getActiveSession());
            if (localSource != null)
            {
                for (IdentifierNamespace currentNamespace : localSource.getNamespaces())
                {
                    filterNamespaces.add(new NamespaceFilterOption(currentNamespace.getPrefix(),
                        currentNamespace.getURI()));
                }
            }
        }

        // Order follows the source's namespace order, after the leading any-namespace entry.
        return filterNamespaces.toArray();
    }
}

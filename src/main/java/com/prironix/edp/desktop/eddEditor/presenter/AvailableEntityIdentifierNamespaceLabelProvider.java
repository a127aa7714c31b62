/*
 * Supplies the texts of a three-column JFace table of identifier namespaces: prefix, description
 * and source. The source column resolves the namespace's source name through the session's source
 * registry on every call. No images are shown, and listeners are only kept in a list that dispose
 * empties.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the table of not selected {@link IdentifierNamespace}s of the selected
 * {@link DataType}.
 * 
 */
public class AvailableEntityIdentifierNamespaceLabelProvider implements ITableLabelProvider {

    /**
     * Returned for elements that are not namespaces and for column indexes outside 0 to 2, so such
     * cells show blank text instead of null.
     */
    private static final String EMPTY_TEXT = "";

    private final List<ILabelProviderListener> m_LabelProviderListeners = new ArrayList<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        if (element instanceof IdentifierNamespace) {
            IdentifierNamespace namespace = (IdentifierNamespace) element;
            switch (columnIndex) {
            // column prefix
            case 0:
                return namespace.getPrefix();
            // column description
            case 1:
                return namespace.getDescription();
            // column source
            case 2:
                // A namespace whose source name matches a registered source shows that source's
                // label; if the lookup returns null, the raw source name is shown instead, so an
                // unregistered source still shows its name.
                IdentifierSource source = IdentifierSourcesManagement.getInstance().getSource(EDPSessionManager.getActiveSession(),
                        namespace.getSourceName());
                return source == null ? namespace.getSourceName() : source.getLabel();
            default:
                return EMPTY_TEXT;
            }
        }
        return EMPTY_TEXT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLabelProperty(Object element, String property) {
        // False tells the viewer that no property change of an element requires its labels to be
        // refreshed.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
        m_LabelProviderListeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(ILabelProviderListener listener) {
        m_LabelProviderListeners.remove(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        m_LabelProviderListeners.clear();
    }

}

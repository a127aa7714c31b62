/*
 * Renders IdentifierNamespace rows for a JFace table. The first column shows the prefix and the
 * second the URI, while every other column, and every element that is not a namespace, shows an
 * empty string. No images are produced. Listeners are kept in a list that addListener and
 * removeListener edit and that dispose empties.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class UsableNamespacesLabelProvider implements ITableLabelProvider {

    private static final String EMPTY_VALUE = ""; //$NON-NLS-1$

    /**
     * An ArrayList, so the same listener added twice is stored twice, and removeListener drops
     * only its first occurrence.
     */
    private final List<ILabelProviderListener> m_lblProviderListeners;

    public UsableNamespacesLabelProvider() {
        m_lblProviderListeners = new ArrayList<ILabelProviderListener>();
    }

    /*
     * (übernommener Javadoc-Kommentar)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang .Object, int)
     */
    @Override
    public Image getColumnImage(final Object element, final int columnIndex) {
        // No column carries an icon.
        return null;
    }

    /*
     * (übernommener Javadoc-Kommentar)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang .Object, int)
     */
    @Override
    public String getColumnText(final Object element, final int columnIndex) {
        final String cellText;

        if (element instanceof IdentifierNamespace) {
            final IdentifierNamespace namespace = (IdentifierNamespace) element;

            // Column indices are fixed: 0 is the prefix and 1 the URI; a table with a third column
            // gets empty cells there.
            switch (columnIndex) {
                case 0: {
                    cellText = namespace.getPrefix();
                    break;
                }
                case 1: {
                    cellText = namespace.getURI();
                    break;
                }
                default: {
                    cellText = EMPTY_VALUE;
                    break;
                }
            }
        }
        else {
            // Elements that are not namespaces, including null, render as empty text rather than
            // throwing.
            cellText = EMPTY_VALUE;
        }

        return cellText;
    }

    /*
     * (übernommener Javadoc-Kommentar)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang .Object, java.lang.String)
     */
    @Override
    public boolean isLabelProperty(final Object element, final String property) {
        // Returning false tells the viewer that no property change alters the labels, so
        // property-based updates do not re-render cells.
        return false;
    }

    /*
     * (übernommener Javadoc-Kommentar)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse .jface.viewers.ILabelProviderListener)
     */
    @Override
    public void addListener(final ILabelProviderListener listener) {
        m_lblProviderListeners.add(listener);
    }

    /*
     * (übernommener Javadoc-Kommentar)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    @Override
    public void dispose() {
        m_lblProviderListeners.clear();
    }

    /*
     * (übernommener Javadoc-Kommentar)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse .jface.viewers.ILabelProviderListener)
     */
    @Override
    public void removeListener(final ILabelProviderListener listener) {
        m_lblProviderListeners.remove(listener);
    }

}

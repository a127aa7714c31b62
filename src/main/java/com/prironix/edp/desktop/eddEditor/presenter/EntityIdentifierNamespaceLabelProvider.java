/*
 * Table label provider for identifier namespace rows. Column 0 shows the prefix and column 1 the
 * description. Column 2 shows the label of the identifier source the namespace names, found
 * through the active session, or the raw source name if no source is found. Other elements and
 * columns give empty text. No images are supplied, and listeners are only kept in a list that
 * dispose clears.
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
 * This class is part of the EDD editor and provides the related labels 
 * for tables where entity identifier namespaces are involved.
 * 
 */
public class EntityIdentifierNamespaceLabelProvider implements ITableLabelProvider {

    /**
     * Returned for unknown columns and for elements that are not namespaces.
     */
    private static final String EMPTY_TEXT = "";
    
    private final List<ILabelProviderListener> m_LabelProviderListeners = 
        new ArrayList<ILabelProviderListener>();
    
    @Override
    public String getColumnText(Object objElement, int iColumnIndex) {
        
        String strText;
        
        if (objElement instanceof IdentifierNamespace) {
            IdentifierNamespace namespace = (IdentifierNamespace) objElement;
            switch(iColumnIndex) {
                case 0:
                    strText = namespace.getPrefix();
                    break;
                case 1:
                    strText = namespace.getDescription();
                    break;
                case 2:
                    // The source is looked up each time this cell is rendered, against whichever
                    // session is active at that moment.
                    IdentifierSource src = IdentifierSourcesManagement.getInstance().
                        getSource(EDPSessionManager.getActiveSession(), namespace.getSourceName());
                    if (src != null) {
                        strText = src.getLabel();
                    }
                    else {
                        // Falls back to the stored source name, so the cell still shows something
                        // when no matching source exists.
                        strText = namespace.getSourceName();
                    }
                    
                    break;
                default:
                    strText = EMPTY_TEXT;
            }
        }
        else {
            // Elements that are not namespaces render as empty cells in every column.
            strText = EMPTY_TEXT;
        }
        
        return strText;
    }
    
    @Override
    public Image getColumnImage(Object objElement, int iColumnIndex) {
        return null;
    }
    
    @Override
    public boolean isLabelProperty(Object objElement, String strProperty) {
        return false;
    }
    
    @Override
    public void addListener(ILabelProviderListener listener) {
        m_LabelProviderListeners.add(listener);
    }
    
    @Override
    public void removeListener(ILabelProviderListener listener) {
        m_LabelProviderListeners.remove(listener);
    }
    
    @Override
    public void dispose() {
        m_LabelProviderListeners.clear();
    }
}

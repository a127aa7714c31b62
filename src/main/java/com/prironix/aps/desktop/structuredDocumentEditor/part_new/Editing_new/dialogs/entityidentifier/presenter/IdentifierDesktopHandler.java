/*
 * Holds the identifier, label and namespace URI chosen for one identifier source, and announces
 * every change on the event broker under MODIFY_IDENTIFIER_EVENT. setIdentifier and
 * clearIdentifier write all three fields together and only then send the event, so a receiver
 * reading the getters sees a consistent triple. The view is held weakly, so openURL does nothing
 * once the view is gone. The presenter supplies the source's allowed namespaces, and
 * getAllowedNamespaces turns them into a plain array of URIs.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class IdentifierDesktopHandler {

    public static final String MODIFY_IDENTIFIER_EVENT = "com/prironix/aps/desktop/structuredDocumentEditor/part_new/Editing_new/dialogs/entityidentifier/presenter/IdentifierDesktopHandler/modifyIdentifier"; //$NON-NLS-1$

    private String m_strIdentifer;
    private String m_strLabel;
    private String m_strNamespaceURI;
    
    private final ChooseEntityIdentifierPresenter m_Presenter;
    private final IdentifierSource m_Source;
    /**
     * Weak so this handler does not keep a closed view alive; every use must check get() for null.
     */
    private final WeakReference<IChooseEntityIdentfierView> m_ViewRef;

    public IdentifierDesktopHandler(final ChooseEntityIdentifierPresenter presenter, final IdentifierSource source, final IChooseEntityIdentfierView view) {
        m_Presenter = presenter;
        m_Source = source;
        m_ViewRef = new WeakReference<IChooseEntityIdentfierView>(view);
        
        m_strIdentifer = null;
        m_strLabel = null;
        m_strNamespaceURI = null;
    }

    public void setIdentifier(final String artifact, final String label, final String namespaceURI) {
        m_strIdentifer = artifact;
        m_strLabel = label;
        m_strNamespaceURI = namespaceURI;
        
        // The event carries only the topic, so a receiver has to read the new values back through
        // the getters.
        EventBrokerManager.getInstance().getEventBroker().sendEvent(MODIFY_IDENTIFIER_EVENT);
    }

    public void clearIdentifier() {
        m_strIdentifer = null;
        m_strLabel = null;
        m_strNamespaceURI = null;

        EventBrokerManager.getInstance().getEventBroker().sendEvent(MODIFY_IDENTIFIER_EVENT);
    }

    public void openURL(final String url) {
        final IChooseEntityIdentfierView view = m_ViewRef.get();
        // If the view has been collected, the request is dropped without any error.
        if (view != null){
            view.openDetailView(url, m_Source);
        }
    }

    /**
     * @return the identifier
     */
    public String getIdentifier() {
        return m_strIdentifer;
    }
    
    /**
     * @return the label
     */
    public String getLabel() {
        return m_strLabel;
    }

    /**
     * @return the namespaceURI
     */
    public String getNamespaceURI() {
        return m_strNamespaceURI;
    }

    public String[] getAllowedNamespaces() {
        final List<IdentifierNamespace> allowedNamespaces = m_Presenter.getAllowedNamespaces(m_Source);
        // A null list from the presenter yields an empty array, never null; otherwise the URIs
        // come out in list order, e.g. two namespaces give a two-element array holding their URIs.
        String[] allowedURIs = null;
        if (allowedNamespaces != null) {
            allowedURIs = new String[allowedNamespaces.size()];
            int i = 0;
            for (final Iterator<IdentifierNamespace> iterator = allowedNamespaces.iterator(); iterator.hasNext();) {
                allowedURIs[i] = iterator.next().getURI();
                i++;
            }
        }
        else {
            allowedURIs = new String[0];
        }
        return allowedURIs;
    }
}

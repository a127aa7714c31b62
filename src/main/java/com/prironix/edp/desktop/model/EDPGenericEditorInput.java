package com.prironix.edp.desktop.model;

import com.prironix.edp.clientsession.requests.implementations.doc.DocumentInfo;
import com.prironix.edp.clientsession.requests.implementations.doc.GetDocumentInfoRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * DESCRIPTION: Document - Model
 *
 *
 */
public class EDPGenericEditorInput
        implements IEditorInput {

    /** {@link #LOGGER} */
    private static final Logger LOGGER = LogManager.getLogger();

    // attributes
    private IEDPDocument m_MyDocument;
    private EDPDocumentSelectionSource m_source;
    /**
     * The last known DID of the document on the server. To be able to identify if a document has been modified on the Server and has to be reloaded this field serves as a lock token of sorts.
     */
    private int m_iLastKnownServerDID;
    /**
     * Null when the input was created without an original number; hasOriginalDocnumber tests
     * exactly this.
     */
    private final String m_strOriginalDocnumber;

    /**
     * c'tor.
     *
     * @param document {@link IEDPDocument} to be wrapped.
     * @param source {@link EDPDocumentSelectionSource} the editor was opened for
     */
    public EDPGenericEditorInput(IEDPDocument document, EDPDocumentSelectionSource source) {
        this(document, source, null);
    }

    /**
     * c'tor.
     *
     * @param document document to be wrapped.
     * @param source {@link EDPDocumentSelectionSource} the editor was opened for
     * @param strOriginalDocnumber The original DocNumber which was search for.
     */
    public EDPGenericEditorInput(IEDPDocument document, EDPDocumentSelectionSource source, String strOriginalDocnumber) {
        // A null document is rejected only here; clearDoc can null it later, so the update
        // methods, checkDIDChanged and equals test for null.
        if (document == null) {
            throw new IllegalArgumentException("-null- is not a valid EDPDocument for an editor input");
        }
        m_MyDocument = document;
        m_source = source;
        m_strOriginalDocnumber = strOriginalDocnumber;

        // The root DID must be numeric if present, otherwise parseInt throws
        // NumberFormatException. A null or blank DID is stored as -1, meaning no server version is
        // known yet.
        if (document.getRootDID() != null && !document.getRootDID().isBlank()) {
            m_iLastKnownServerDID = Integer.parseInt(document.getRootDID());
        } else {
            m_iLastKnownServerDID = -1;
        }
    }

    public IEDPDocument getDocument() {
        return m_MyDocument;
    }
    
    /**
     * Afterwards getName, getToolTipText and hashCode dereference the document without a check, so
     * they must not be called.
     */
    public void clearDoc() {
        m_MyDocument = null;
    }

    /**
     * Returns the {@link EDPDocumentSelectionSource} the current editor was opened for
     *
     * @return source
     */
    public EDPDocumentSelectionSource getEditorSource() {
        return m_source;
    }

    /**
     * Sets the doc source.
     *
     * @param source {@link EDPDocumentSelectionSource} the current editor was opened for
     */
    public void setEditorSource(EDPDocumentSelectionSource source) {
        this.m_source = source;
    }

    /**
     * Ensures that the corresponding attribute is assigned to a current document instance.<br/>
     * If there happens to be an update for this document the respective update is checked in this method and the m_Document attribute is overwritten.
     * 
     * ATTENTION This update takes place unconditionally and DOES NOT check for outstanding changes in potentially open editors.
     * 
     * @return <code>true</code> if m_Document was effectively updated with a newer version
     */
    public boolean updateDocument() {
        return updateDocumentCore(false);
    }

    /**
     * The core code for the updating of the document. Check {@link #updateDocument()} and {@link #updateDocumentWithDIDCheck()} for more details and caveats!
     * 
     * @param bCheckDID Specifies wether the DID update check has to be performed or not.
     * 
     * @return <code>true</code> if m_Document was effectively updated with a newer version
     * 
     * @see {@link #updateDocument()}
     * @see {@link #updateDocumentWithDIDCheck()}
     */
    private boolean updateDocumentCore(boolean bCheckDID) {
        if (m_MyDocument == null)
            return false;

        boolean bUpdated = false;
        // Just for case something goes wrong on next level (i.e. DID request) we don't want to kill all references and info we have first.
        DTDN dtdn = m_MyDocument.getDocTypeDocNumber();
        IDTDN templateDTDN = m_MyDocument.getTemplateDTDN();
        
        String strDID = m_MyDocument.getRootDID();
        IEDPDocument doc = null;
        
        boolean bDIDCheckResult = true;
        // With the check, the server is asked first. The check also stores the server DID as the
        // last known one, so a DID another caller (the editor's background check) took first is
        // reloaded as well when the document does not hold it yet.
        if (bCheckDID) {
            bDIDCheckResult = checkDIDChanged() || !String.valueOf(m_iLastKnownServerDID).equals(strDID);
        }        
        
        if (bDIDCheckResult) {
            try {
                IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
                // Without a factory registered under this key, nothing is reloaded and false is
                // returned.
                if (fac != null) {
                    doc = fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), true);
                    // The template reference of the current document is carried over to the
                    // reloaded one.
                    if (templateDTDN != null) {
                        doc.setTemplateDTDN(templateDTDN);
                    }
                    boolean bDIDReallyChanged = true;
                    if (bCheckDID) {
                        // Compares the DID held before the reload with the reloaded one. If the
                        // old DID is null, the resulting exception is swallowed below and the
                        // current document is kept.
                        bDIDReallyChanged = !strDID.equals(doc.getRootDID());
                    }
                    
                    if (bDIDReallyChanged) {
                        int iReloadedDID = Integer.parseInt(doc.getRootDID());
                        m_MyDocument = doc;
                        m_iLastKnownServerDID = iReloadedDID;
                        bUpdated = true;
                    }
                }
            } catch (Exception e) {
                // keep the current document
                LOGGER.error("Failed to reload document", e);
            }
        }        
        
        return bUpdated;
    }

    /**
     * Checks if the DID of the last known document version is different from the one on the server.
     * 
     * @return <code>true</code> if the DID was updated
     */
    public boolean checkDIDChanged() {

        if (m_MyDocument == null)
            return false;

        DTDN dtdn = m_MyDocument.getDocTypeDocNumber();

        // Without both type and number the server cannot be asked, so this reports "unchanged".
        if (dtdn.getDocType() == null || dtdn.getDocType().isBlank() ||
            dtdn.getDocNumber() == null || dtdn.getDocNumber().isBlank()) {
            return false;
        }

        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        GetDocumentInfoRequest getDocumentInfoRequest = new GetDocumentInfoRequest(sessionInfo);
        getDocumentInfoRequest.setDocTypeDocNumber(dtdn.getDocType(), dtdn.getDocNumber());
        int iServerDID = -1;
        try {
            getDocumentInfoRequest.run();
            DocumentInfo docInfo = getDocumentInfoRequest.getDocumentInfo();
            if (docInfo == null) {
                // could not find document on the server, might be new and will be stored later
                return false;
            }
            iServerDID = docInfo.getDID();
        } catch (Exception e) {
            LOGGER.error("Failed to request document info ", e);
            return false;
        }

        // Example: last known 41, server 42 gives true and stores 42, so a second call returns
        // false. Starting from -1, any document found on the server reports a change.
        boolean bServerDIDChanged = m_iLastKnownServerDID != iServerDID;

        m_iLastKnownServerDID = iServerDID;

        return bServerDIDChanged;
    }
    
    /**
     * SAME as {@link #updateDocument()}, but this performs an additional DID check first.
     * 
     * If there happens to be an update for this document the respective update is checked in this method and the m_Document attribute is overwritten.
     * 
     * ATTENTION This update takes place unconditionally and DOES NOT check for outstanding changes in potentially open editors.
     * 
     * @return <code>true</code> if m_Document was effectively updated with a newer version
     */
    public boolean updateDocumentWithDIDCheck() {
        return updateDocumentCore(true);
    }

    public boolean hasOriginalDocnumber() {
        if (m_strOriginalDocnumber != null) {
            return true;
        } else {
            return false;
        }
    }

    public String getOriginalDocnumber() {
        return m_strOriginalDocnumber;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    @Override
    public boolean exists() {
        // Returning false keeps this input out of the workbench's recently used list.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    @Override
    public String getName() {
        // old versions get the version number as prefix
        if (!this.m_MyDocument.isOldVersion()) {
            return getDocument().getTitle();
        } else {
            return Messages.getInstance().getStaticText("EDPGenericEditorInput_Name_Prefix_Version", new Object[] { this.m_MyDocument.getDocumentVersion(), getDocument().getTitle() });
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    @Override
    public IPersistableElement getPersistable() {
        // No persistable element, so editors with this input are not restored when the workbench
        // restarts.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    @Override
    public String getToolTipText() {
        String strText = getDocument().getTitle();
        // Only the document-list sources below get the list label in parentheses; search results
        // get a fixed suffix.
        switch (m_source) {
        case SEARCH_RESULTS:
            return strText + " " + Messages.getInstance().getStaticText("EDPGenericEditorInput_Editor_Tooltip_SearchResults");
        case DOCLIST_HISTORY:
        case DOCLIST_CUSTOM_A:
        case DOCLIST_CUSTOM_B:
        case DOCLIST_CUSTOM_C:
        case DOCLIST_CUSTOM_D:
        case DOCLIST_CUSTOM_E:
            return strText + " (" + getDocListName() + ")";
        default:
            return strText;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class adapter) {
        return null;
    }

    @Override
    public int hashCode() {
        // The hash follows the fields compared in equals: document type, number and version.
        DTDN dtdn = m_MyDocument.getDocTypeDocNumber();
        return Objects.hash(dtdn.getDocType(), dtdn.getDocNumber(), m_MyDocument.getDocumentVersion());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object objAnotherObject) {
        if (m_MyDocument == null) {
            return false;
        }
        boolean bEquals = false;
        if (objAnotherObject instanceof EDPGenericEditorInput) {
            EDPGenericEditorInput anotherInput = (EDPGenericEditorInput) objAnotherObject;
            if (null == anotherInput.m_MyDocument) {
                return false;
            }
            DTDN thisDTDN = m_MyDocument.getDocTypeDocNumber();
            String strThisDocType = thisDTDN.getDocType();
            String strThisDocNum = thisDTDN.getDocNumber();
            DTDN otherDTDN = anotherInput.getDocument().getDocTypeDocNumber();
            String strOtherDocType = otherDTDN.getDocType();
            String strOtherDocNum = otherDTDN.getDocNumber();

            // An empty document number never matches, so an input with an empty number is not even
            // equal to itself.
            if (0 < strThisDocNum.length() && 0 < strOtherDocNum.length()) {
                // check for same document type and number and same document version
                if (strThisDocType.equals(strOtherDocType)) {
                    if (strThisDocNum.equals(strOtherDocNum)) {
                        // Same type and number is not enough: the document versions must also
                        // match.
                        bEquals = (this.m_MyDocument.getDocumentVersion() == anotherInput.getDocument().getDocumentVersion());
                    }
                }
            }
        }
        return bEquals;
    }

    /**
     * Returns the document list name if the source is a {@link IDocList}.
     *
     * @return {@link String} document list name. -null- is allowed.
     */
    private String getDocListName() {
        // Only sources whose enum name starts with DOCLIST_ refer to a list, and that name is
        // passed as the list identifier. Returns null if the list is missing or the request fails.
        if (this.m_source.name().startsWith("DOCLIST_")) {
            try {
                IDocList docList = DocListManager.getInstance().getList(EDPSessionManager.getActiveSession(), this.m_source.name());
                if (null == docList) {
                    return null;
                }
                return DocListUIManager.getInstance().getDocumentListLabel(docList);
            } catch (RequestException e) {
                LOGGER.error("Failed to retrieve document list name", e);
            }
        }
        return null;
    }
}

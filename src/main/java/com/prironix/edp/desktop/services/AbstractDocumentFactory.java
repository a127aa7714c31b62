package com.prironix.edp.desktop.services;

import com.prironix.aps.desktop.singlemedia.AbstractDraftDataIO;
import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.doc.GetDocumentRequest;
import com.prironix.edp.clientsession.requests.implementations.templates.GetTemplatesRequest;
import com.prironix.edp.clientsession.requests.implementations.templates.TemplateDescriptor;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.LockStatus;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.commons.edd.readandwrite.AbstractEDPDocumentReader;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentWriter;
import com.prironix.edp.commons.edd.requests.IDocStreamHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.system.EDPZipFile;
import com.prironix.edp.commons.system.EDPZipWriter;
import com.prironix.edp.desktop.draft.model.DraftModel;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The factory for EDP documents
 * 
 * 
 */
public abstract class AbstractDocumentFactory implements
        IEDPDocumentFactory, IDocStreamHandler {

    /**
     * The error source indicator
     */
    public static final String ERROR_SOURCE = "Document-Factory";

    /**
     * Class-Logger
     */
    protected static final Logger LOGGER = LogManager.getLogger();

    /**
     * Metadata
     */
    public static final String META_DID = "did";
    /**
     * Metadata
     */
    public static final String META_LVL = "lvl";
    /** Update-Time of this document */
    public static final String META_UPDATED = "edp:updated";
    /** Updating user */
    public static final String META_UPDATED_BY = "edp:updatedBy";
    /** Creation-Time of this document */
    public static final String META_CREATED = "edp:created";
    /** Creating user */
    public static final String META_CREATED_BY = "edp:createdBy";
    /** Version of this document */
    public static final String META_VERSION = "edp:version";
    /** Metadata */
    public static final List<String> METADATA = new ArrayList<String>();
    static {
        // These qualified names are skipped when template children are copied into a new document
        // in getNewDocumentFromTemplate.
        METADATA.add(META_DID);
        METADATA.add(META_LVL);
        METADATA.add(META_UPDATED);
        METADATA.add(META_UPDATED_BY);
        METADATA.add(META_CREATED);
        METADATA.add(META_CREATED_BY);
        METADATA.add(META_VERSION);
    }
    
    /**
     * A special implementation of an INodeFilter that serves as a filter for template
     * references in documents
     *
     */
    protected static class TemplateReferenceNodeFilter implements INodeFilter {

        /**
         * Constructor
         */
        public TemplateReferenceNodeFilter() {
            super();
        }

        /**
         * Only nodes that are based on a {@link DocDefTemplateReference} will be accepted here!
         * <br />
         * @see INodeFilter#acceptsNode(IEDNode)
         * @param node 
         * @return <samp>true</samp> if the node is based on a DocDefTemplateReference, else <samp>false</samp>
         */
        public boolean acceptsNode(IEDNode node) {
            // Only nodes whose definition is a template reference are accepted. Such a node marks
            // where a template's content begins.
            return node.getDefinition() instanceof DocDefTemplateReference;
        }
    }

    /**
     * Must return a newly instantiated (but otherwise empty) instance of the 
     * concrete IEDPDocument implementation
     * 
     * @param eddModel the EDDModel for the creation
     * @param docDef the DocumentDefinition for the creation
     * @param origin the document's origin
     * @param bExcludeInvisible if document information about invisible nodes must be excluded 
     * @param strDocType the document type
     * @param strDocTypeDocNumber the document type document number 
     * @return a newly instantiated (but otherwise empty) instance of the 
     * concrete IEDPDocument implementation
     */
    protected abstract IEDPDocument createEDPDocument(EDDModel eddModel, IDocumentDefinition docDef, DocumentOrigin origin, boolean bExcludeInvisible, String strDocType, String strDocTypeDocNumber);

    /**
     * Must return a newly instantiated EDPDocumentReader instance
     * 
     * @param eddModel the EDDModel for the document-reader
     * @return a newly instantiated EDPDocumentReader instance
     */
    protected abstract AbstractEDPDocumentReader createEDPDocumentReader(EDDModel eddModel);

    /**
     * Must return a newly instantiated AbstractDraftDataIO instance
     * 
     * @return a newly instantiated AbstractDraftDataIO instance
     */
    protected abstract AbstractDraftDataIO createDraftDataIO();

    /**
     * Prepares the document for saving and returns <samp>true</samp>
     * if everything went fine.
     * 
     * @param doc the doc to prepare
     * @return <samp>true</samp> if everything went fine
     * @throws Exception if preparing the document fails
     */
    protected abstract boolean prepareForSave(IEDPDocument doc) throws Exception;

    /**
     * @see IEDPDocumentFactory#getNewDocumentFromTemplate(String, String)
     */
    public IEDPDocument getNewDocumentFromTemplate(String strTemplateDocType, 
    String strTemplateDocNumber) throws Exception 
    {
        // get the template
        final IEDPDocument templateDoc = getDocumentInternal(strTemplateDocType, strTemplateDocNumber, -1, false);
        // get the template reference-node
        final List<IEDNode> templateRefNodes = templateDoc.getNodes(new TemplateReferenceNodeFilter());
        // The template is fetched in its current version (-1) without acquiring a lock. A document
        // without any template-reference node is rejected as not being a template.
        if (templateRefNodes.isEmpty()) throw new IllegalArgumentException(
        "Selected document [" +
        strTemplateDocType +
        ":::" +
        strTemplateDocNumber +
        "] is not a valid template!");
        // Only the first template-reference node is used, and any further ones are ignored.
        final IEDNode templateRefNode = templateRefNodes.get(0);
        // get the referenced docdef
        final IDocumentDefinition docDef = ((DocDefTemplateReference)templateRefNode.getDefinition()).getReferencedDocumentDefinition();
        // A reference that resolves to no document definition is rejected the same way as a
        // missing reference.
        if (docDef == null) throw new IllegalArgumentException(
        "Selected document [" +
        strTemplateDocType +
        ":::" +
        strTemplateDocNumber +
        "] is not a valid template!");
        // create the new root-document
        final IEDPDocument newDoc = createEDPDocument(EDDProvider.getInstance().getEDD(), docDef, 
        	DocumentOrigin.doNew, 
        	false, 
        	strTemplateDocType,
        	strTemplateDocNumber);
        // All adoptions are bracketed by startMassOperation and endMassOperation. Restriction
        // information is initialized only after the content is complete.
        newDoc.startMassOperation();
        // adopt clones of the children of the template-reference-node into the root of the new document
        for (final IEDNode curChild : templateRefNode.internalGetChildElements()) {
            // Metadaten werden NIE aus dem Template gesondert übernommen!
            final String strQName = curChild.getQName();
            // Each accepted child is cloned before adoption into the root. The new document has
            // origin doNew and carries the template's type and number.
            if (! METADATA.contains(strQName)) {
            	newDoc.adoptTemplateChild((IEDNode)curChild.clone(null), newDoc.getRoot());
            }
        }
        newDoc.endMassOperation();
        newDoc.initRestrictionInformation();
        return newDoc;
    }

    /**
     * @see IEDPDocumentFactory#getDocumentFromDraft(DraftInfo)
     */
    public IEDPDocument getDocumentFromDraft(DraftInfo draftInfo) throws Exception {
        // Both the draft document zip and the draft data file must exist. Otherwise the error is
        // logged and null is returned rather than thrown.
        if (draftInfo.getDraftDocFile().isFile() && draftInfo.getDraftDataFile().isFile()) {
            IEDPDocument doc = null;
            try (EDPZipFile zipFile = new EDPZipFile(draftInfo.getDraftDocFile())) {
                // The document XML is stored under the fixed entry name draftentry, which is the
                // same name saveAsDraft writes.
                final ZipEntry zipEntry = zipFile.getEntry("draftentry"); //$NON-NLS-1$
                InputStream in = null;
                in = zipFile.getInputStream(zipEntry);
                final AbstractEDPDocumentReader reader = createEDPDocumentReader(EDDProvider.getInstance().getEDD());
                doc = reader.readEDPDocFile(in, DocumentOrigin.doDraft);
            }
            // Draft data is applied only after the document was read successfully, by which point
            // the zip is closed.
            if (doc != null) {
                final AbstractDraftDataIO draftIO = createDraftDataIO();
                draftIO.readDraftData(new FileInputStream(draftInfo.getDraftDataFile()), doc);
            }
            return doc;
        }
        else {
            LOGGER.error("Error creating document from draft (draftdatafile or draftdocfile missing)");
            return null;
        }
    }

    /**
     * @see IEDPDocumentFactory#saveAsDraft(IEDPDocument)
     */
    public void saveAsDraft(IEDPDocument doc) throws Exception {
        // Only an exception from prepareForSave stops the save.
        prepareForSave(doc);
        /*
         * Immer neuen Draft anlegen!
         */
        try {
            final String strDraftDirPath = EDPSessionManager.getActiveSession().getCurrentUserDraftDir();
            File fDraftDocFile = null;
            File fDraftDataFile = null;
            // Bestehender Draft des Dokumentes, der nach dem Schreiben des neuen gelöscht wird
            final DraftInfo dInfo = DraftModel.getInstance().getDraftInfoForDTDN(doc.getDocTypeDocNumber());
            if (fDraftDataFile == null) {
                // A new, uniquely named data file is created in the user's draft directory on
                // every save. The document zip sits next to it, with .meta.xml appended to the
                // full path, e.g. draft123.add becomes draft123.add.meta.xml.
                fDraftDataFile =
                    File.createTempFile("draft", ".add", new File(strDraftDirPath)); //$NON-NLS-1$ //$NON-NLS-2$
                fDraftDocFile = new File(fDraftDataFile.getAbsoluteFile() + ".meta.xml"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            final EDPDocumentWriter writer = new EDPDocumentWriter(EDDProvider.getInstance().getEDD());
            // Schreibe Dokument-XML
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The document is serialized to memory first and then written as the single zip entry.
            writer.writeEDPDocFile(doc, bos, true, false);
            // Erzeuge Draft-Zip
            final EDPZipWriter zipWriter = new EDPZipWriter(fDraftDocFile, true);
            zipWriter.addEntry(new ByteArrayInputStream(bos.toByteArray()), "draftentry");
            zipWriter.finish();
            // Schreibe Draft-Daten
            final AbstractDraftDataIO draftIO = createDraftDataIO();
            draftIO.writeDraftData(new FileOutputStream(fDraftDataFile), doc);
            // Deleting the existing draft for the same type and number only after both new files
            // are written keeps at most one draft per document, and keeps the old one if writing
            // fails.
            if (dInfo != null) DraftModel.getInstance().deleteDraft(dInfo);
            // The origin switches to doDraft only after both files are written. The event then
            // tells listeners that the draft directory changed.
            doc.setDocOrigin(DocumentOrigin.doDraft);
            EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/services/directorystatechange");
        }
        catch (IOException ioe) {
            // Only IOExceptions are logged here, and they are rethrown unchanged. Other exceptions
            // pass through without logging.
            LOGGER.error("Error saving doc as draft");
            throw ioe;
        } 
    }

    /**
     * @see IEDPDocumentFactory#getAvailableTemplates()
     */
    public Map<String, Set<TemplateDescriptor>> getAvailableTemplates() throws Exception {
        final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        final GetTemplatesRequest req = new GetTemplatesRequest(sessionInfo);
        final EdpsRequester<GetTemplatesRequest> requester = new EdpsRequester<GetTemplatesRequest>();
        // The request is sent synchronously, so the result is read only after the server has
        // answered.
        requester.syncSendRequest(req);
        return req.getResult();
    }

    /**
     * @see IDocStreamHandler#handleDocStream(InputStream, AbstractSessionInfo)
     */
    public IEDPDocument handleDocStream(InputStream in, AbstractSessionInfo sessionInfo) throws Exception {
        IEDPDocument doc = null;
        final AbstractEDPDocumentReader reader =
            new EDPDocumentReader(EDDProvider.getInstance().getEDD());
        // Streamed documents are always marked as coming from the database. Lock status and
        // restrictions are then derived from the document's own fields.
        doc = reader.readEDPDocFile(in, DocumentOrigin.doDatabase);
        initLockInfo(doc, sessionInfo);
        doc.initRestrictionInformation();
        return doc;
    }

    /**
     * Inits the lock-status information for the doc.
     * 
     * @param edpDoc the document for which the lock-information must be retrieved
     * @param sessionInfo the sessionInfo that is used to determine the lock-status
     */
    protected void initLockInfo(IEDPDocument edpDoc, AbstractSessionInfo sessionInfo) {
        final String strLockOwner = edpDoc.getForeignLockOwner();
        final String strClientID = edpDoc.getClientID();
        // No lock owner means unlocked. The lock counts as the session's own only if the owner
        // matches the session user, ignoring case, and the client id matches exactly. The same
        // user on another client counts as a foreign lock.
        if (strLockOwner == null) edpDoc.setLockStatus(LockStatus.lsNoLock);
        else
            if (strLockOwner.equalsIgnoreCase(sessionInfo.getUserID())
                && strClientID != null
                && strClientID.equals(sessionInfo.getClientID())) {
                edpDoc.setLockStatus(LockStatus.lsMyLock);
                edpDoc.setForeignLockOwner(null); // MyLock => There is no foreign lock owner
            }
            else edpDoc.setLockStatus(LockStatus.lsForeignLock);
    }

    /**
     * @param strDocType the document type of the document that must be retrieved
     * @param strDocNumber the document reference number of the document that must be 
     * retrieved
     * @param iVersion the version of the document to retrieve
     * @param bAcquireLock if the lock must be acquired for the document
     * @return the document with the specified DTDN
     * @throws DocNotAvailableException if the document is not available
     */
    protected IEDPDocument getDocumentInternal(String strDocType, String strDocNumber, 
    		int iVersion, boolean bAcquireLock) throws DocNotAvailableException {
        final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        GetDocumentRequest req = null;
        // A version of -1 selects the request form without an explicit version.
        if (iVersion == -1)
            req = new GetDocumentRequest(sessionInfo, strDocType, strDocNumber, this, bAcquireLock);
        else
            req = new GetDocumentRequest(sessionInfo, strDocType, strDocNumber, this, bAcquireLock, iVersion);
        final EdpsRequester<GetDocumentRequest> requester = new EdpsRequester<GetDocumentRequest>();
        requester.syncSendRequest(req);
        final IEDPDocument doc = req.getDocument();
        final Set<EdpsRequestInfo> requestInfos = req.getRequestInfos();
        // A DocNotAvailableException in any request info is rethrown. Other exceptions are only
        // logged, and the document is returned anyway.
        for (final EdpsRequestInfo requestInfo : requestInfos) {
        	if (requestInfo.getException() instanceof DocNotAvailableException) {
        		throw (DocNotAvailableException)requestInfo.getException();
        	}
        	else if (requestInfo.getException() != null) {
        		LOGGER.error(requestInfo.getMessage(), 
        				requestInfo.getException());
        	}
        }
        // The returned document carries the requested version, or -1 when no version was
        // requested.
        if (iVersion != -1)
            doc.setDocumentVersion(iVersion);
        else
            doc.setDocumentVersion(-1);
        return doc;
    }

}

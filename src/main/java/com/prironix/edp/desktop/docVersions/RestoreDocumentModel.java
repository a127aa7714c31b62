package com.prironix.edp.desktop.docVersions;

import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Restores an old document version by saving that version again as final. Access goes through the
 * singleton.
 */
public class RestoreDocumentModel {

    public static final String EVENT_DOCUMENT_RESTORED                = "event/document/restored";   //$NON-NLS-1$
    public static final String EVENT_DOCUMENT_RESTORED_PROPERTY_DTDN  = "event.document.restored.property.dtdn";
    public static final String EVENT_DOCUMENT_RESTORED_PROPERTY_VERSION = "event.document.restored.property.version";
    public static final String EVENT_DOCUMENT_RESTORED_PROPERTY_DID = "event.document.restored.property.did";

    private static RestoreDocumentModel s_Instance = null;

    /**
     * Polling bound: 50 tries of 200 ms each, so syncRestoreDocument waits at most about 10 s.
     */
    private static final int MAX_TRIES = 50;
    private static final int WAIT_TIME = 200;


    /**
     * Hide default constructor, this is a singleton
     */
    private RestoreDocumentModel() {
        // NOP
    }

    /**
     * Provides singleton instance
     *
     * @return this class singleton
     */
    public static RestoreDocumentModel getInstance() {
        if (s_Instance == null) {
            s_Instance = new RestoreDocumentModel();
        }

        return s_Instance;
    }

    /**
     * Restore old Version (synchronously)
     *
     * @param dtdn
     *            Doctype and DocNumber of the Doc we want to restore
     * @param iVersion
     *            Version we want to restore
     *
     * @return true or false, depending on success
     */
    public boolean syncRestoreDocument(final DTDN dtdn, final int iVersion, String strDID) throws RestoreDocumentException {
        try {
            IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc"); //$NON-NLS-1$
            String strOldDID = strDID;
            String strRestoredDocumentDID = sendSaveDocument(dtdn, iVersion);
            // With a null strDID, the baseline is the root DID of the old version that was just
            // saved.
            if(strOldDID == null)
                strOldDID = strRestoredDocumentDID;
            // now it could happen, that a new document is created by the server. We must make sure, that its root 
            // did is available in our cache before we indicate that the restore has happened. Otherwise the document
            // is read from the server and this document is again shown when we download a new one.
            boolean bChanged = false;
            int iTrys = 0;
            while(!bChanged && iTrys < MAX_TRIES ) {
                iTrys++;
                // The sleep comes before each check, so even an immediate change costs at least
                // one WAIT_TIME.
                Thread.sleep(WAIT_TIME);
                try {
                    IEDPDocument potentialNewDoc = fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), false);
                    // Any root DID that differs from the baseline counts as the restored document.
                    if(!strOldDID.equals(potentialNewDoc.getRootDID()))
                        bChanged = true;
                } catch(DocNotAvailableException e) {
                   // NOP, a new version is about to be created, so give it a bit more time
                }
            }
            if(!bChanged)
                return false;

            // signal the user, that a new version of the document has been created
            Map<String, Object> properties = new HashMap<>();
            
            properties.put(EVENT_DOCUMENT_RESTORED_PROPERTY_DTDN, dtdn);
            properties.put(EVENT_DOCUMENT_RESTORED_PROPERTY_VERSION, iVersion);
            // the root DID from before the upload (null if none was given)
            properties.put(EVENT_DOCUMENT_RESTORED_PROPERTY_DID, strDID);
            
            // inform listeners
            EventBrokerManager.getInstance().getEventBroker().postEvent(EVENT_DOCUMENT_RESTORED, properties);
        } catch (Exception e) {
            // Every failure is wrapped here, including an InterruptedException from the sleep.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new RestoreDocumentException(e, dtdn, iVersion);
        }
        
        return true;
    }

    /**
     * Restore old Version (asynchronously)
     *
     * @param dtdn
     *            Doctype and DocNumber of the Doc we want to restore
     * @param iVersion
     *            Version we want to restore
     */
    public void asyncRestoreDocument(final DTDN dtdn, final int iVersion) throws RestoreDocumentException {
        try {
            // Fire and forget: it neither waits for the new version nor posts
            // EVENT_DOCUMENT_RESTORED.
            sendSaveDocument(dtdn, iVersion);
        }  catch (Exception e) {
            throw new RestoreDocumentException(e, dtdn, iVersion);
        }
    }

    /**
     * Open an old version DocumentTree and open StructuredDocumentEditor
     *
     * @param iVersion
     * @throws Exception
     */
    public void openOldDocumentVersion(final DTDN dtdn, final int iVersion) throws Exception {
        IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc"); //$NON-NLS-1$
        IEDPDocument doc = fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), iVersion, false);
        // If the factory returns no document, nothing is opened.
        if(doc != null) {
            fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);
        }
    }


    /**
     * Will do a save operation on old version.
     *
     * @param iVersion
     *            Version we want to restore
     */
    private String sendSaveDocument(final DTDN dtdn, final int iVersion) throws Exception {
        IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc"); //$NON-NLS-1$
        IEDPDocument doc = fac.getDocument(dtdn.getDocType(), dtdn.getDocNumber(), iVersion, false);
        // Saves the loaded old version as final under USER upload mode. The root DID returned is
        // the one read from the loaded old version.
        fac.saveAsFinal(doc, UploadMode.USER);
        return doc.getRootDID();
   }

}

package com.prironix.edp.desktop.services;

import com.prironix.edp.clientsession.requests.EDPRedirectStrategy;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * Diese Klasse überprüft, ob eine angegebene URI dem EDP DB Protokoll
 * (edpdbp://) entspricht. Ist dies der Fall, wird diese URI spezifisch
 * behandelt:
 *
 * <ul>
 * <li>
 * Es kann aus der URI heraus ein EDP Dokument im Archiv geöffnet werden.
 * (edpdbp://document/{Doctype}/{Docnumber})</li>
 * </ul>
 *
 */
public class EDPDBPRedirectStrategy extends EDPRedirectStrategy {

    /**
     * Logger für diese Klasse
     */
    private static final Logger LOGGER = Logger.getLogger(EDPDBPRedirectStrategy.class);

    /**
     * Regex, um auf korrektes URI Format zu prüfen
     */
    private static final Pattern PATTERN_URL_EDPDBP = Pattern.compile("edpdbp://([^/]+)/?(.*)");

    /**
     * Key Identifier für den Kontext "document"
     */
    private static final String CONTEXT_DOCUMENT = "document";

    @Override
    public URI getLocationURI(HttpRequest req, HttpResponse res, HttpContext ctx) throws ProtocolException {
        // The whole string must match, and the scheme is compared case-sensitively. Group 1 is the
        // context up to the first slash and group 2 the rest, which may be empty.
        URI redURI = super.getLocationURI(req, res, ctx);

        // Überprüfen des RedURIs
        Matcher matcherURLEDPDB = PATTERN_URL_EDPDBP.matcher(redURI.toString());

        // Wenn es URI dem EDPDBP Protokoll entspricht,
        // dann müssen wir anders umgehen
        if (matcherURLEDPDB.matches()) {
            // URI Part 1:
            // ContextName
            handleEDPDBPURI(redURI, matcherURLEDPDB.group(1).toLowerCase(), matcherURLEDPDB.group(2));
            // The edpdbp link is consumed here instead of being followed, so no location is
            // returned; the flag records that the redirect still counts as handled. It is only
            // reached when the handler did not throw.
            m_bRedirectSuccessfully = true;
            return null;
        }

        // Die URI kann ganz normal zurückgegeben werden.
        return redURI;
    }

    /**
     * Methode zum Zusammenbauen und
     * verarbeiten der angegebenen URI
     *
     * @param redURI
     * @param strContext
     * @param strDetails
     * @throws ProtocolException
     */
    private void handleEDPDBPURI(URI redURI, String strContext, String strDetails) throws ProtocolException {
        // Verarbeiten der Informationen im URI
        switch (strContext) {
        // The context was lowercased by the caller, so "Document" matches as well.
        case CONTEXT_DOCUMENT:
            handleDocumentContext(redURI, strDetails);
            break;
        default:
            // The exception propagates out of getLocationURI, so the redirect flag stays unset.
            throw new ProtocolException("Unknown context [" + strContext + "] for URL [" + redURI.toString() + "]!");
        }
    }

    /**
     * Methode um den Documenten Kontext der URI zu verarbeiten
     *
     * @param redURI
     * @param strDetails
     * @throws ProtocolException
     */
    private void handleDocumentContext(URI redURI, String strDetails) throws ProtocolException {
        String strStrippedDetails = strDetails;
        if (strStrippedDetails.contains("?")) {
            // Drop the query so it does not stick to the doc number, e.g. "ABC/123?x=1" gives
            // "ABC/123".
            strStrippedDetails = strStrippedDetails.substring(0, strStrippedDetails.indexOf('?'));
        }
        // Trailing empty strings are dropped, so "ABC/" yields one part and is rejected. Segments
        // beyond the second are ignored.
        String[] parts = strStrippedDetails.split("/");

        // Überprüfen, ob es mindestens 2 parts sind
        // edpdbp://document/{doctype}/{docnumber}
        if (parts.length < 2) {
            throw new ProtocolException(
                    "Invalid syntax for URL [" + redURI.toString() + "]! " + "Schema: \"edpdbp://" + CONTEXT_DOCUMENT
                            + "/" + "{dt}/{dn}");
        }

        // DT und DN
        DTDN dtdn = new DTDN(parts[0], parts[1]);

        // Durchführen des eigentlichen öffenen im Hauptthread
        OpenRunnable openRunnable = new OpenRunnable(dtdn);
        // The document is opened later on the UI thread, so this returns before opening. Failures
        // there never reach the HTTP caller and are only logged or shown to the user.
        Display.getDefault().asyncExec(openRunnable);
    }

    /**
     * Aktion zum Öffenen eines Dokuments
     *
     */
    private class OpenRunnable implements Runnable {

        /**
         * Die DTDN Instanz
         */
        private final DTDN m_dtdn;

        /**
         * Konstruktor
         *
         * @param dtdn
         *            die DTDN Instanz
         */
        public OpenRunnable(DTDN dtdn) {
            m_dtdn = dtdn;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            try {
                // Herausfinden der DefaultDocFactory
                IEDPDocumentFactory documentFactory = EditorFactoryRegistry.getInstance()
                        .getDocumentFactory("edp.singledoc");

                // Hernausfinden des Dokuments
                try {
                    IEDPDocument doc = documentFactory.getDocument(m_dtdn.getDocType(), m_dtdn.getDocNumber(), true);
                    // Versuchen das Dokument zu öffnen
                    documentFactory.openEditor(doc);
                } catch (DocNotAvailableException e) {
                    // Dem Anwender mitteilen, dass das Dokument nicht verfügbar ist
                    WarningDialogues.showDocNotAvailable(m_dtdn.getDocType(), m_dtdn.getDocNumber());
                }
            } catch (Exception e) {
                // Any other failure, including a missing factory, is only logged and not shown to
                // the user.
                LOGGER.error("Failed to open document wit doctype '" + m_dtdn.getDocType() + "' and docnumber '"
                        + m_dtdn.getDocNumber() + "'.", e);
            }
        }
    }
}

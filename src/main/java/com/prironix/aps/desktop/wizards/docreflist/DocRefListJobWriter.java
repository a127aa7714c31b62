package com.prironix.aps.desktop.wizards.docreflist;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the chosen document references as job-details XML: a jobDetails root with one
 * DocSelection element per DocRef, each carrying docType and docNum attributes.
 */
public class DocRefListJobWriter {
    private static final String XML_ENCODING = "UTF-8"; //$NON-NLS-1$

    private static final String XML_VERSION = "1.0"; //$NON-NLS-1$

    private static final String NODE_JOB = "jobDetails"; //$NON-NLS-1$

    private static final String NODE_DOCSELECTION = "DocSelection"; //$NON-NLS-1$

    private static final String ATTRIBUTE_DOCTYPE = "docType"; //$NON-NLS-1$

    private static final String ATTRIBUTE_DOCNUM = "docNum"; //$NON-NLS-1$

    /**
     * Schreibt die selktierten oder alle Document-Referenzen in einem XML-Document. Dieses xml Dokument wird dann dem jeweiligen ExecutableJob als
     * JobDetails mitgegegeben.
     *
     * @param stream           Stream der die Daten uebernimmt
     * @param docrefView       Referenz auf ListView
     * @param showAllDocuments boolean, ob alle Dokumente oder nur die selektierten uebertragen werden sollen
     * @param bo               BO zum Ermitteln der DocRefs einer DocRefList
     * @throws IOException
     * @throws XMLStreamException Signallisiert einen XML Stream-bezogenen Fehler
     */
    public void composeXML(final OutputStream stream, final IDocRefListView docrefView, final boolean showAllDocuments, final IBODocRefList bo)
        throws XMLStreamException, IOException {
        // The same encoding is given to the writer and to the XML declaration, so the bytes match
        // the declared UTF-8.
        final XMLStreamWriter jobdetailsWriter = XMLUtil.getXMLStreamWriter(stream, XML_ENCODING);
        jobdetailsWriter.writeStartDocument(XML_ENCODING, XML_VERSION);

        jobdetailsWriter.writeStartElement(NODE_JOB);

        // Fall 1: Alle Dokumente werden uebertragen
        if (showAllDocuments) {
            // Es werden einfach alle enthaltenen Knoten der DocRefList uebertragen
            final DocRefList docRefList = (DocRefList) docrefView.getInput();
            // The DocRefList overload fetches entries by index through the BO and skips nulls; the
            // List overload writes every entry it is given.
            composeDocRefs(jobdetailsWriter, docRefList, bo);
        }

        // Fall 2: Nur die selektierten Dokumente werden uebertragen
        else {
            // Es werden nur die tatsaechlich markierten Knoten uebertragen
            final List<DocRef> docRefsList = docrefView.getSelectedDocRefs();
            composeDocRefs(jobdetailsWriter, docRefsList);
        }

        jobdetailsWriter.writeEndElement();
        jobdetailsWriter.writeEndDocument();
        jobdetailsWriter.flush();
        // Closing an XMLStreamWriter does not close the underlying stream, so the stream is closed
        // explicitly below. The caller's stream cannot be used after this method returns.
        jobdetailsWriter.close();

        stream.flush();
        stream.close();
    }

    /**
     * UEbertraegt die uebergebenen DocRefs in das DocumentXML. Dieses XML wird dann dem ExecutableJob zugewiesen.
     *
     * @param writer
     * @param docRefList
     */
    private void composeDocRefs(final XMLStreamWriter writer, final List<DocRef> docRefList) throws XMLStreamException {
        for (final DocRef docRef : docRefList) {
            writer.writeStartElement(NODE_DOCSELECTION);
            // Attributes have to be written straight after writeStartElement, before any content.
            writer.writeAttribute(ATTRIBUTE_DOCTYPE, docRef.getDocType());
            writer.writeAttribute(ATTRIBUTE_DOCNUM, docRef.getDocNumber());
            writer.writeEndElement();
        }
    }

    private void composeDocRefs(final XMLStreamWriter writer, final DocRefList docRefList, final IBODocRefList bo) throws XMLStreamException {
        final int numDocRefs = docRefList.getNumDocRefs();
        // Alle DocRefs werden ermittelt
        for (int i = 0; i < numDocRefs; i++) {
            final DocRef docRef = bo.getDocRef(docRefList, i, null); // TargetNode wird nicht benoetigt
            // An index whose lookup returns null produces no element, so the output can hold fewer
            // elements than numDocRefs.
            if (docRef != null) {
                // erzeugt fuer jeden Knoten XML-TAG für einen DocRef
                writer.writeStartElement(NODE_DOCSELECTION);
                writer.writeAttribute(ATTRIBUTE_DOCTYPE, docRef.getDocType());
                writer.writeAttribute(ATTRIBUTE_DOCNUM, docRef.getDocNumber());
                writer.writeEndElement();
            }
        }
    }

}

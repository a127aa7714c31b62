package com.prironix.edp.commons.document;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.implementations.doc.DocumentInfo;

import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Composer to compose the {@link DocumentInfo} object to an XML document.
 */
public final class DocumentInfoComposer implements IDocumentInfoComParser {
	
	/**
	 * Constructor
	 */
	private DocumentInfoComposer() {
		// This class is not intended to instantiate
	}
	
	/**
	 * Composes the given document info to an XML document and write it to the given outputstream.
	 * 
	 * @param outStream The {@link OutputStream}.
	 * @param docInfo The {@link DocumentInfo}, containing all information for the XML document.
	 * 
	 * @throws XMLStreamException if there was an error when writing the XML document.
	 */
	public static void composeXML(OutputStream outStream, DocumentInfo docInfo) throws XMLStreamException
	{
		// Only docInfo is checked here; outStream is handed to XMLUtil unchecked.
		if (docInfo == null) {
			throw new IllegalArgumentException("DocumentInfo might not be -null-");
		}
		
		// The encoding given to the writer and the one declared in the prolog are the same
		// constant, so the declared charset matches the bytes written.
		XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, XML_ENCODING);
		xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
		xmlWriter.writeStartElement(ELEMENT_DOC_INFO);
		
		// GetDocumentInfoHandler dispatches on element names, not position, so reordering these
		// blocks does not break parsing there.
		xmlWriter.writeStartElement(ELEMENT_DOCTYPE);
		xmlWriter.writeCharacters(docInfo.getDocType());
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_DOCNUMBER);
		xmlWriter.writeCharacters(docInfo.getDocNumber());
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_VERSION);
		// Written as decimal text; GetDocumentInfoHandler reads it back with Integer.parseInt.
		xmlWriter.writeCharacters(String.valueOf(docInfo.getVersion()));
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_DID);
		xmlWriter.writeCharacters(String.valueOf(docInfo.getDID()));
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_CREATED);
		// Same format that GetDocumentInfoHandler parses with parseFromSSYDefaultAsDate; change
		// both together.
		xmlWriter.writeCharacters(TimeUtils.serializeToSSYDefault(docInfo.getCreationDate()));
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_CREATED_BY);
		xmlWriter.writeCharacters(docInfo.getCreatedBy());
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_UPDATED);
		xmlWriter.writeCharacters(TimeUtils.serializeToSSYDefault(docInfo.getUpdatedDate()));
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_UPDATED_BY);
		xmlWriter.writeCharacters(docInfo.getUpdatedBy());
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_DOC_STATE);
		// The state goes out as its number; the reader maps it back through DocState.getState.
		xmlWriter.writeCharacters(String.valueOf(docInfo.getDocState().getStateAsNumber()));
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(ELEMENT_TRANSITION_TIME);
		xmlWriter.writeCharacters(TimeUtils.serializeToSSYDefault(docInfo.getTransitionTime()));
		xmlWriter.writeEndElement();
		
		xmlWriter.writeEndElement(); 
		xmlWriter.writeEndDocument();
		xmlWriter.flush();
		xmlWriter.close();
	}

}

/*
 * Writes one page of identifiers as an XML document: an Identifiers root holding a ContainsMore
 * flag followed by one Identifier element per list entry, in list order. writeXML opens the
 * writer, calls the two section helpers, then ends the document, flushes and closes the writer.
 * IdentifierName and Namespace are always written; State, Substitute and Documents appear only
 * when the value is present and, for the last two, not empty.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.entityidentifier.model.IdentifierData;

import java.io.OutputStream;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Holds only static methods; the private constructor blocks instances.
 */
public final class ListIdentifiersComposer implements IListIdentifiersComParser {

	/// #################################################################################################################


	private ListIdentifiersComposer() {
	}


	/// #################################################################################################################


	public static void writeXML(
			OutputStream outputStream,
			boolean bContainsMore,
			List<IdentifierData> identifierData) throws XMLStreamException {
		// The writer encodes in UTF-8 and the declaration names UTF-8 too, so the declared
		// encoding matches the bytes written.
		XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outputStream, "UTF-8");
		xmlWriter.writeStartDocument("UTF-8", "1.0");
		xmlWriter.writeStartElement("Identifiers");

		// serialize
		writeContainsMore(bContainsMore, xmlWriter);
		writeIdentifiers(identifierData, xmlWriter);

		xmlWriter.writeEndElement();
		xmlWriter.writeEndDocument();
		// Flushing before close pushes buffered output to the stream; by the StAX contract closing
		// the writer leaves outputStream open, so the caller still owns it.
		xmlWriter.flush();
		xmlWriter.close();
	}


	/// #################################################################################################################


	private static void writeContainsMore(boolean bContainsMore, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("ContainsMore");
		// String.valueOf writes the literal text true or false.
		xmlWriter.writeCharacters(String.valueOf(bContainsMore));
		xmlWriter.writeEndElement();
	}


	/// #################################################################################################################


	private static void writeIdentifiers(
			List<IdentifierData> identifierData,
			XMLStreamWriter xmlWriter) throws XMLStreamException {
		// An empty list yields a root holding only ContainsMore; each entry becomes one Identifier
		// element.
		for (IdentifierData identifier : identifierData) {
			xmlWriter.writeStartElement("Identifier");

			// serialize details
			writeIdentifierName(identifier.getIdentifier(), xmlWriter);
			// Written for every identifier, unlike the optional elements checked below.
			writeNamespace(identifier.getNamespace(), xmlWriter);
			// (!) optional element
			if (identifier.getAsignment() != null)
				writeState(identifier.getAsignment().serialize(), xmlWriter);
			// (!) optional element
			if ((identifier.getSubstitute() != null) && (!identifier.getSubstitute().isEmpty()))
				writeSubstitute(identifier.getSubstitute(), xmlWriter);
			// (!) optional element
			if ((identifier.getDocuments() != null) && (!identifier.getDocuments().isEmpty()))
				writeDocuments(identifier.getDocuments(), xmlWriter);

			xmlWriter.writeEndElement();
		}
	}


	/// #############################################
	/// ### WRITE ###################################
	/// #############################################


	private static void writeIdentifierName(String strIdentifierName, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("IdentifierName");
		xmlWriter.writeCharacters(strIdentifierName);
		xmlWriter.writeEndElement();
	}


	/// #############################################


	private static void writeNamespace(String strNamespace, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("Namespace");
		xmlWriter.writeCharacters(strNamespace);
		xmlWriter.writeEndElement();
	}


	/// #############################################


	private static void writeState(String strState, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("State");
		xmlWriter.writeCharacters(strState);
		xmlWriter.writeEndElement();
	}


	/// #############################################


	private static void writeSubstitute(String strSubstitute, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("Substitute");
		xmlWriter.writeCharacters(strSubstitute);
		xmlWriter.writeEndElement();
	}


	/// #############################################


	private static void writeDocuments(List<String> documents, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("Documents");
		// Each string gets its own Document element inside one Documents wrapper, in list order.
		for (String strDocument : documents)
			writeDocument(strDocument, xmlWriter);
		xmlWriter.writeEndElement();
	}


	/// #############################################


	private static void writeDocument(String strDocument, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("Document");
		xmlWriter.writeCharacters(strDocument);
		xmlWriter.writeEndElement();
	}


	/// #################################################################################################################
}

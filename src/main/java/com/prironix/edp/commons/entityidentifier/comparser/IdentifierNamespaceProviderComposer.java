/*
 * Serializes one IdentifierSource as a NamespaceProvider XML element, either into a new UTF-8
 * document on a stream or into a StAX writer already in use, so it can be nested in a larger
 * document. The element holds Name, Type, a Properties block whose child depends on the source
 * type, the namespaces written by IdentifierNamespacesComposer, and one Terms block per language.
 * The child order matches what IdentifierNamespaceProvidersHandler reads back, so output from here
 * can be parsed into a source again.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.messages.DictTerms;
import com.prironix.edp.commons.messages.Dictionary;

import java.io.OutputStream;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class IdentifierNamespaceProviderComposer implements
		IIdentifierNamespaceProvidersComParser {

	/**
	 * Writes a complete document with no modified-namespace entries, because passing null leaves
	 * only the source's own namespaces in the Namespaces block.
	 */
	public static void writeXML(IdentifierSource source, OutputStream outStream) throws XMLStreamException {
		writeXML(source, outStream, null);
	}
	
	public static void writeXML(IdentifierSource source, OutputStream outStream, 
			Map<String, IdentifierNamespaceInfo> modifiedNamespaceInfos) 
					throws XMLStreamException {
		XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, "UTF-8");

        // The declared encoding matches the one the writer was created with, so the bytes and the
        // XML declaration agree.
        xmlWriter.writeStartDocument("UTF-8", "1.0");
        
        writeXMLNamespaceProvider(source, modifiedNamespaceInfos, xmlWriter);
        
        // Ending the document closes any element still open. Closing a StAX writer does not close
        // outStream, so the caller still owns that stream and must close it.
        xmlWriter.writeEndDocument();   
        xmlWriter.flush();
        xmlWriter.close();
    }
	
	/**
	 * Writes only the element, with no document start or end, for callers already inside a
	 * document.
	 */
	public static void writeXMLNamespaceProvider(IdentifierSource source, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
		writeXMLNamespaceProvider(source, null, xmlWriter);
	}
	
	public static void writeXMLNamespaceProvider(IdentifierSource source, 
			Map<String, IdentifierNamespaceInfo> modifiedNamespaceInfos, XMLStreamWriter xmlWriter) 
					throws XMLStreamException {
		xmlWriter.writeStartElement("NamespaceProvider");
		xmlWriter.writeStartElement("Name");
			xmlWriter.writeCharacters(source.getName());
		xmlWriter.writeEndElement();
		xmlWriter.writeStartElement("Type");
			// The type must be non-null because its enum name is written. It is uppercased so that
			// the handler's valueOf on the uppercased text finds the same constant.
			xmlWriter.writeCharacters(source.getType().name().toUpperCase());
		xmlWriter.writeEndElement();
		xmlWriter.writeStartElement("Properties");
		// A type outside these three cases leaves Properties empty.
		switch (source.getType()) {
		case LOCAL: writeLocalDetails(source, xmlWriter);
			break;
		case REMOTE: writeRemoteDetails(source, xmlWriter);
			break;
		case GENERIC: writeGenericDetails(source, xmlWriter);
			break;
		}
		xmlWriter.writeEndElement();
		// Modified namespace entries come before the regular namespaces in the output.
		IdentifierNamespacesComposer.writeNamespacesXML(source.getNamespaces(), xmlWriter, modifiedNamespaceInfos);
		Dictionary dict = source.getTerms();
		for (Entry<String, DictTerms> termsEntry: dict.entrySet()) 
			writeXMLTerms(termsEntry, xmlWriter);
        xmlWriter.writeEndElement();
	}
	
	private static void writeLocalDetails(IdentifierSource source, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
		xmlWriter.writeStartElement("LocalEDSDatabase");
			xmlWriter.writeStartElement("IdentifierManagement");
				// Flags are written as "true" or "false", which the handler's Boolean.valueOf
				// turns back into the same values.
				xmlWriter.writeCharacters(String.valueOf(source.isIdentifierManagement()));
			xmlWriter.writeEndElement();
			xmlWriter.writeStartElement("IdentifierResolver");
				xmlWriter.writeCharacters(String.valueOf(source.isIdentifierResolver()));
			xmlWriter.writeEndElement();
			xmlWriter.writeStartElement("DocumentsProvider");
				xmlWriter.writeCharacters(String.valueOf(source.isDocumentsProvider()));
			xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();
	}
	
	private static void writeRemoteDetails(IdentifierSource source, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
		xmlWriter.writeStartElement("RemoteEDSDatabase");
			String strURL = source.getURL();
			xmlWriter.writeStartElement("URL");
				// A null URL still yields an empty URL element, which the handler reads back as an
				// empty string, not null.
				if (strURL != null)
					xmlWriter.writeCharacters(strURL);
			xmlWriter.writeEndElement();			
		xmlWriter.writeEndElement();
	}
	
	private static void writeGenericDetails(IdentifierSource source, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
		xmlWriter.writeStartElement("GenericSystem");
			String strURL = source.getURL();
			xmlWriter.writeStartElement("URL");
				if (strURL != null)
					xmlWriter.writeCharacters(strURL);
			xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();
	}
	
	private static void writeXMLTerms(Entry<String, DictTerms> termsEntry, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
		String strLanguage = termsEntry.getKey();
		DictTerms terms = termsEntry.getValue();

		xmlWriter.writeStartElement("Terms");
		xmlWriter.writeAttribute("lang", strLanguage);	
		
		for (Entry<String, String> termEntry: terms.entrySet()) {
			String strUsage = termEntry.getKey();
			String strTerm = termEntry.getValue();

			xmlWriter.writeStartElement("Term");
			xmlWriter.writeAttribute("usage", strUsage);	
			// A null term still produces an empty Term element, so the usage key is kept.
			if (strTerm != null)
				xmlWriter.writeCharacters(strTerm);
			xmlWriter.writeEndElement();
		}
		
		xmlWriter.writeEndElement();
	}
	
}

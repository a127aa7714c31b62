/*
 * Writes a list of IdentifierNamespace objects as a Namespaces XML element, either as a whole
 * UTF-8 document or into a writer already in use, as IdentifierNamespaceProviderComposer does.
 * Optional modified-namespace entries, keyed by the namespace URI they replace, are written first
 * as ModifiedNamespace elements, followed by one Namespace element per namespace. Each Namespace
 * holds general details, eight ID conversion rules, a LocalIDGenerator block and one Terms element
 * per language, in that order.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceInfo;
import com.prironix.edp.commons.messages.DictTerms;
import com.prironix.edp.commons.messages.Dictionary;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class IdentifierNamespacesComposer implements
		IIdentifierNamespacesComParser {

	public static void writeXML(List<IdentifierNamespace> identifierNamespaces, OutputStream outStream) 
				throws XMLStreamException {
		XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, "UTF-8");

        xmlWriter.writeStartDocument("UTF-8", "1.0");
        
        // Uses the overload without modified entries, so a standalone document never contains
        // ModifiedNamespace elements.
        writeNamespacesXML(identifierNamespaces, xmlWriter);        
        
        xmlWriter.writeEndDocument();  
        // Closing the StAX writer does not close outStream, so the caller must still close it.
        xmlWriter.flush();
        xmlWriter.close();
    }
	
	public static void writeNamespacesXML(
			List<IdentifierNamespace> identifierNamespaces,
			XMLStreamWriter xmlStreamWriter) 
					throws XMLStreamException {
		// Passing null skips the ModifiedNamespace loop.
		writeNamespacesXML(identifierNamespaces, xmlStreamWriter, null);
	}
	
	public static void writeNamespacesXML(
			List<IdentifierNamespace> identifierNamespaces,
			XMLStreamWriter xmlWriter, 
			Map<String, IdentifierNamespaceInfo> modifiedNamespaceInfos) 
					throws XMLStreamException {
		// An empty list with no modified entries still produces an empty Namespaces element.
		xmlWriter.writeStartElement("Namespaces");		
		
		// Entries are written in the map's iteration order, for example insertion order for a
		// LinkedHashMap.
		if (modifiedNamespaceInfos != null)
			for (Entry<String, IdentifierNamespaceInfo> modifiedNamespaceInfoEntry : modifiedNamespaceInfos.entrySet()) 
				writeXMLModifiedNamespace(modifiedNamespaceInfoEntry, xmlWriter);		
		for (IdentifierNamespace namespace : identifierNamespaces) 
			writeXMLNamespace(namespace, xmlWriter);

	    xmlWriter.writeEndElement();
	}
	
	/**
	 * The key is the namespace URI before the change and is written as an attribute, while Prefix
	 * and URI carry the new values, so each old URI is paired with its replacement.
	 */
	private static void writeXMLModifiedNamespace(Entry<String, IdentifierNamespaceInfo> modifiedNamespaceInfoEntry, XMLStreamWriter xmlWriter) 
				throws XMLStreamException {
		String strOldNamespaceURI = modifiedNamespaceInfoEntry.getKey();
		IdentifierNamespaceInfo modifiedNamespaceInfo = modifiedNamespaceInfoEntry.getValue();
		
		xmlWriter.writeStartElement("ModifiedNamespace");	    
		xmlWriter.writeAttribute("oldNamespaceURI", strOldNamespaceURI);
			xmlWriter.writeStartElement("Prefix");
				xmlWriter.writeCharacters(modifiedNamespaceInfo.getPrefix());
			xmlWriter.writeEndElement();
			xmlWriter.writeStartElement("URI");
				xmlWriter.writeCharacters(modifiedNamespaceInfo.getURI());
			xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();
	}
	
	private static void writeXMLNamespace(IdentifierNamespace namespace, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
		xmlWriter.writeStartElement("Namespace");		
			writeXMLNamespaceGeneralDetails(namespace, xmlWriter);
	    	writeXMLNamespaceConversionsDetails(namespace, xmlWriter);
	    	writeXMLNamespaceGenerationDetails(namespace, xmlWriter);
			Dictionary dict = namespace.getTerms();
			for (Entry<String, DictTerms> termsEntry: dict.entrySet()) 
				writeXMLTerms(termsEntry, xmlWriter);
	    xmlWriter.writeEndElement();
	}
	
	private static void writeXMLNamespaceGeneralDetails(IdentifierNamespace namespace, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
	    	xmlWriter.writeStartElement("Prefix");
	    		xmlWriter.writeCharacters(namespace.getPrefix());
	    	xmlWriter.writeEndElement();
	    	xmlWriter.writeStartElement("URI");
	    		xmlWriter.writeCharacters(namespace.getURI());
	    	xmlWriter.writeEndElement();
	    	xmlWriter.writeStartElement("Mode");
	    		// Mode is written as its uppercased enum name, like the provider Type.
	    		xmlWriter.writeCharacters(namespace.getMode().name().toUpperCase());
	    	xmlWriter.writeEndElement();
	}
	
	private static void writeXMLNamespaceConversionsDetails(IdentifierNamespace namespace, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
	    	// The eight elements cover each direction between local ID, entity ID and search URL,
	    	// each as an extraction and a composition. Each holds the rule text as returned, with
	    	// only the character escaping the writer applies.
	    	xmlWriter.writeStartElement("LocalIDToEntityIDExtraction");
	    		xmlWriter.writeCharacters(namespace.getLocalIDToEntityIDExtraction());
	    	xmlWriter.writeEndElement();
	    	xmlWriter.writeStartElement("LocalIDToEntityIDComposition");
	    		xmlWriter.writeCharacters(namespace.getLocalIDToEntityIDComposition());
	    	xmlWriter.writeEndElement();
	    	xmlWriter.writeStartElement("LocalIDToSearchURLExtraction");
	    		xmlWriter.writeCharacters(namespace.getLocalIDToSearchURLExtraction());
	    	xmlWriter.writeEndElement();
	    	xmlWriter.writeStartElement("LocalIDToSearchURLComposition");
	    		xmlWriter.writeCharacters(namespace.getLocalIDToSearchURLComposition());
	    	xmlWriter.writeEndElement();
	    	xmlWriter.writeStartElement("EntityIDToLocalIDExtraction");
	    		xmlWriter.writeCharacters(namespace.getEntityIDToLocalIDExtraction());
	    	xmlWriter.writeEndElement();	    		    	
	    	xmlWriter.writeStartElement("EntityIDToLocalIDComposition");
	    		xmlWriter.writeCharacters(namespace.getEntityIDToLocalIDComposition());
	    	xmlWriter.writeEndElement();
	    	xmlWriter.writeStartElement("SearchURLToLocalIDExtraction");
	    		xmlWriter.writeCharacters(namespace.getSearchURLToLocalIDExtraction());
	    	xmlWriter.writeEndElement();
	    	xmlWriter.writeStartElement("SearchURLToLocalIDComposition");
	    		xmlWriter.writeCharacters(namespace.getSearchURLToLocalIDComposition());
	    	xmlWriter.writeEndElement();
	}
	
	private static void writeXMLNamespaceGenerationDetails(IdentifierNamespace namespace, XMLStreamWriter xmlWriter) 
			throws XMLStreamException {
	    	// This Prefix is the generated ID's format prefix, nested under LocalIDGenerator. It
	    	// differs from the namespace Prefix written earlier, so a reader must tell the two
	    	// apart by their parent element.
	    	xmlWriter.writeStartElement("LocalIDGenerator");
	    		xmlWriter.writeStartElement("Prefix");
	    			xmlWriter.writeCharacters(namespace.getFormatPrefix());
	    		xmlWriter.writeEndElement();
	    		xmlWriter.writeStartElement("PaddingWidth");
	    			// PaddingWidth comes from getFormatCounter as decimal text, so 5 is written as
	    			// "5".
	    			xmlWriter.writeCharacters(String.valueOf(namespace.getFormatCounter()));
	    		xmlWriter.writeEndElement();
	    		xmlWriter.writeStartElement("Suffix");
	    			xmlWriter.writeCharacters(namespace.getFormatSuffix());
	    		xmlWriter.writeEndElement();	
	    		xmlWriter.writeStartElement("CounterExtraction");
	    			xmlWriter.writeCharacters(namespace.getExtraction());
	    		xmlWriter.writeEndElement();
	    		xmlWriter.writeStartElement("MinValue");
	    			// Min and max are written with String.valueOf, giving the plain decimal form
	    			// of whatever numeric type the getters return.
	    			xmlWriter.writeCharacters(String.valueOf(namespace.getMinimalNumber()));
	    		xmlWriter.writeEndElement();
	    		xmlWriter.writeStartElement("MaxValue");
	    			xmlWriter.writeCharacters(String.valueOf(namespace.getMaximalNumber()));
	    		xmlWriter.writeEndElement();
	    	xmlWriter.writeEndElement();
	}
	
	/**
	 * Same layout as the provider composer's Terms: one Terms element per language and one Term
	 * per usage, with the usage as an attribute and the term as text.
	 */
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
			xmlWriter.writeCharacters(strTerm);
			xmlWriter.writeEndElement();
		}
		
		xmlWriter.writeEndElement();
	}
	
}

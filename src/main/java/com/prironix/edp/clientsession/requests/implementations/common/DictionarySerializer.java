/*
 * Writes a dictionary into an already open XML stream as one terms element per language, each
 * holding a term element per entry with the key as its usage attribute and the value as text. Only
 * elements are written; starting and ending the document is left to the caller.
 */
package com.prironix.edp.clientsession.requests.implementations.common;

import com.prironix.edp.commons.messages.DictTerms;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Handles dictionary serialization.
 */
public class DictionarySerializer {

	/**
	 * Dictionary serializer constructor.
	 */
	public DictionarySerializer () {
	}
	
// XML files element names and attributes as constants.
	private static final String NODE_TERMS  = "terms";
	private static final String NODE_TERM   = "term";
	private static final String ATTRIB_LANG = "lang";
	private static final String ATTRIB_USAGE = "usage";

	public void writeDictionary (
		final XMLStreamWriter streamWriter,
		final Dictionary dict) throws XMLStreamException {
		// Dictionary serialization.	
		for (Map.Entry<String, DictTerms> curTermsEntry : dict.entrySet()) {
			final String 	strCurLang = curTermsEntry.getKey();
			final DictTerms curTerms = curTermsEntry.getValue();
			// Skip empty terms ...
			if (!curTerms.isEmpty()) {
				streamWriter.writeStartElement(NODE_TERMS);
				streamWriter.writeAttribute (ATTRIB_LANG, strCurLang);
				// The terms itself ...
				for (Map.Entry<String, String> curEntry : curTerms.entrySet()) {
					streamWriter.writeStartElement(NODE_TERM);
					streamWriter.writeAttribute (ATTRIB_USAGE, curEntry.getKey());
					// A null value leaves only the usage attribute: title mapped to Name gives
					// <term usage="title">Name</term>, title mapped to null gives an empty term.
					if (curEntry.getValue() != null) {
						streamWriter.writeCharacters(curEntry.getValue());
					}
					streamWriter.writeEndElement();
				}
				
				streamWriter.writeEndElement();
			}
		}
	}
}

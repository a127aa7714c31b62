package com.prironix.aps.desktop.singlemedia_new;

import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is used as an implementation of the {@link AbstractDraftDataIO_new}.
 * To load a Draft from a file and to write a Draft into a file. 
 */
public class EDPDocDraftDataIO_new extends AbstractDraftDataIO_new {



	/**
	 * This implementation adds no elements beyond the draft root and media map. Other elements are
	 * ignored when reading, and nothing extra is written.
	 */
	@Override
	protected void customEndElement(String localName) throws SAXException {
	}



	@Override
	protected void customStartElement(String localName, Attributes attributes) throws SAXException {
	}



	@Override
	protected void writeCustomPart(XMLStreamWriter xmlWriter, IEDPDocument draftDoc) throws XMLStreamException {
	}	
}

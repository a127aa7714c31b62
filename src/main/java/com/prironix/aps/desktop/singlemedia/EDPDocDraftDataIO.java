/*
 * Concrete draft reader and writer that adds nothing to the base format, so its drafts carry only
 * the root attributes, the version instruction and the media map.
 */
package com.prironix.aps.desktop.singlemedia;

import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EDPDocDraftDataIO extends AbstractDraftDataIO
{

    @Override
    protected void customEndElement( String localName ) throws SAXException
    {
    }

    /**
     * Empty, so when a draft is read, any element other than the root and medium is skipped.
     */
    @Override
    protected void customStartElement( String localName, Attributes attributes ) throws SAXException
    {
    }

    @Override
    protected void writeCustomPart( XMLStreamWriter draftWriter, IEDPDocument doc ) throws XMLStreamException
    {
        
    }

}

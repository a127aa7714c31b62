/*
 * Writes one entity identifier as a UTF-8 XML document whose only element is EntityID, with the
 * identifier as its text.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.commons.sys.utils.xml.XMLUtil;

import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public final class IdentifierComposer implements IIdentifierComParser {

    /**
     * The private constructor means the class is used only through its static writeXML.
     */
    private IdentifierComposer() {
    }

    public static void writeXML(OutputStream outStream, String strEntityIdentifier ) throws XMLStreamException {
	    XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter( outStream, "UTF-8" );
	    xmlWriter.writeStartDocument( "UTF-8", "1.0" );

	    writeXMLEntityIdentifier( xmlWriter, strEntityIdentifier );

	    xmlWriter.writeEndDocument();


	    // The flush comes before close so that buffered output reaches the stream before the
	    // writer is released.
	    xmlWriter.flush();
	    xmlWriter.close();
    }


    private static void writeXMLEntityIdentifier(XMLStreamWriter xmlWriter, String strEntityIdentifier) throws XMLStreamException {
	xmlWriter.writeStartElement( "EntityID" );

	xmlWriter.writeCharacters( strEntityIdentifier);
	
	xmlWriter.writeEndElement();
    }
}

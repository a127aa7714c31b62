/*
 * Serializes a list of revision records to a UTF-8 XML document with a Revisions root that holds
 * one Revision child per record, each flagged as active or not. writeXML writes the document start
 * and root, hands the children to writeRevisions, then closes the root and document and flushes
 * and closes the writer.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.entityidentifier.model.StaticURLRevisionData;

import java.io.OutputStream;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class GetStaticURLRevisionsComposer implements IGetStaticURLRevisionsComParser {

    /**
     * Example: records with revisions 1, 2 and 3 and iActiveRevision 2 give three Revision
     * elements with the texts 1, 2 and 3, and only the second has active="true".
     */
    public static void writeXML(OutputStream outputStream, List<StaticURLRevisionData> revisions, int iActiveRevision ) throws XMLStreamException {
	    XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter( outputStream, "UTF-8" );
	    xmlWriter.writeStartDocument( "UTF-8", "1.0" );

	    xmlWriter.writeStartElement( "Revisions" );

	    writeRevisions( revisions, iActiveRevision, xmlWriter );
	    
	    xmlWriter.writeEndElement();
	    xmlWriter.writeEndDocument();


	    xmlWriter.flush();
	    xmlWriter.close();    
    }

	/**
	 * writes one &lt;Revision ...&gt; element per revision
	 * 
	 * @param revisions
	 * @param iActiveRevision
	 * @param xmlWriter
	 * @throws XMLStreamException
	 */
	private static void writeRevisions(List<StaticURLRevisionData> revisions, int iActiveRevision, XMLStreamWriter xmlWriter)
			throws XMLStreamException 
	{
	    
	    for (StaticURLRevisionData data : revisions ) {
		
	    	// This is a plain equality test, so if no record matches, every element gets
	    	// active="false", and if several records match, each of them gets "true".
	    	boolean bActiveRevision = data.getRevision() == iActiveRevision;
	    
	    	xmlWriter.writeStartElement( "Revision" );
	    	xmlWriter.writeAttribute( "active", String.valueOf(bActiveRevision) );
	    	xmlWriter.writeAttribute( "date", data.getDate().toString() );
	    	xmlWriter.writeCharacters( String.valueOf( data.getRevision() ));
	    	xmlWriter.writeEndElement();
	    
	    }
	}

}

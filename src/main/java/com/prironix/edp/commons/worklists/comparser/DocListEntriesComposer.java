/*
 * Writes doclist entries as one DocListEntries element holding a DocListEntry per list item. Each
 * entry has DocType, DocNumber and LastUsed children and, when asked, one extra child per computed
 * column. writeDocListEntriesXML wraps this in a document of its own and leaves computed columns
 * out. writeDocListEntriesXMLCore writes into a writer the caller has already opened, as
 * DocListComposer does inside a DocList.
 */
package com.prironix.edp.commons.worklists.comparser;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.worklists.model.IDocListEntry;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Goal of this class: Just having a single class for stream-oriented composing doclist entries.
 * Note: Computed columns are not serialized by default!
 * 
 * Escapes all reserved characters of content at serialization time.
 */
public final class DocListEntriesComposer implements IDocListComParser
{
    // non-instantiable
    private DocListEntriesComposer()
    {
    }
    
	public static void writeDocListEntriesXML(List<IDocListEntry> docListEntries, OutputStream outStream) throws XMLStreamException
    {
        XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, XML_ENCODING);
        
        xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
        
        writeDocListEntriesXMLCore(docListEntries, false, xmlWriter);
        
        xmlWriter.writeEndDocument();
        xmlWriter.flush();
        xmlWriter.close();
    }
	
	/**
	 * The caller must pass an open writer at a point where an element may start, because this
	 * method neither starts nor ends the document. An empty list yields an empty DocListEntries
	 * element.
	 */
	public static void writeDocListEntriesXMLCore(List<IDocListEntry> docListEntries, boolean bIncludeComputedColumns, XMLStreamWriter xmlWriter) throws XMLStreamException
    {
        xmlWriter.writeStartElement(ELEMENT_DOCLISTENTRIES);
        
        for (IDocListEntry docListEntry : docListEntries) 
        {
            xmlWriter.writeStartElement(ELEMENT_DOCLISTENTRY);
            
			xmlWriter.writeStartElement(ELEMENT_DOCTYPE);
            xmlWriter.writeCharacters(docListEntry.getDocType());
            xmlWriter.writeEndElement();

            xmlWriter.writeStartElement(ELEMENT_DOCNUMBER);
            xmlWriter.writeCharacters(docListEntry.getDocNumber());
            xmlWriter.writeEndElement();

            xmlWriter.writeStartElement(ELEMENT_LASTUSED);
            // LastUsed uses the same timestamp format that the handlers parse back with
            // TimeUtils.parseFromSSYDefaultAsDate.
            xmlWriter.writeCharacters(TimeUtils.serializeToSSYDefault(docListEntry.getLastUsed()));
            xmlWriter.writeEndElement();
			
            if (bIncludeComputedColumns)
            {
                // Each computed column is written as an element named by its key
                for (Map.Entry<String, String> ccEntry : docListEntry.getComputedColumnValues().entrySet())
                {
                    // The map key becomes the element name, so it must be a valid XML name; the
                    // elements appear in the map's iteration order.
                    xmlWriter.writeStartElement(ccEntry.getKey());
                    xmlWriter.writeCharacters(ccEntry.getValue());
                    xmlWriter.writeEndElement();
                }
            }

            xmlWriter.writeEndElement();
        }

        xmlWriter.writeEndElement();
    }
}

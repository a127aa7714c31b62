/*
 * Serializes query lists to UTF-8 XML through a StAX writer, in the same shape as the doclist
 * composer. Each public method opens a writer on the caller's stream and writes the declaration,
 * then either the content or a lone Empty element. It then ends, flushes and closes the writer.
 * writeQueryListCore writes one QueryList with key, subject name, last modification and entry
 * count. It adds entries via QueryListEntriesComposer only when the object is also an IQueryList.
 */
package com.prironix.edp.commons.worklists.comparser;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.worklists.model.IQueryList;
import com.prironix.edp.commons.worklists.model.IQueryListInfo;

import java.io.OutputStream;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Knows how to compose documents according to EDP queryLists XML Schema.
 * 
 */
public final class QueryListComposer implements IQueryListComParser
{
    // non-instantiable
    private QueryListComposer()
    {
    }
    
    
    // *************************************************************************
    //
    // Static Methods
    //
    // *************************************************************************
    
    public static void writeQueryListXML(IQueryListInfo queryList, OutputStream outStream) throws XMLStreamException
    {
        XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, XML_ENCODING);
        
        xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
        
        // A null query list yields a document whose only root is Empty.
        if (queryList != null)
            writeQueryListCore(queryList, xmlWriter);
        else
        {
            xmlWriter.writeStartElement(ELEMENT_EMPTY);
            xmlWriter.writeEndElement();
        }
        
        xmlWriter.writeEndDocument();
        xmlWriter.flush();
        // Closing the StAX writer leaves the underlying stream open, so the caller keeps ownership
        // of outStream.
        xmlWriter.close();
    }

    public static void writeQueryListInfosXML(List<IQueryListInfo> queryListInfos, OutputStream outStream) throws XMLStreamException
    {
        XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, XML_ENCODING);
        
        xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
        
        // An empty list is written as Empty rather than as an empty QueryLists element; the list
        // must not be null, since isEmpty is called on it.
        if (!queryListInfos.isEmpty())
        {
            xmlWriter.writeStartElement(ELEMENT_QUERYLISTS);
            
            for (IQueryListInfo queryListInfo : queryListInfos)
            {
                writeQueryListCore(queryListInfo, xmlWriter);
            }
            
            xmlWriter.writeEndElement();
        }
        else
        {
            xmlWriter.writeStartElement(ELEMENT_EMPTY);
            xmlWriter.writeEndElement();
        }
        
        xmlWriter.writeEndDocument();
        xmlWriter.flush();
        xmlWriter.close();
    }

    private static void writeQueryListCore(IQueryListInfo queryListInfo, XMLStreamWriter xmlWriter) throws XMLStreamException
    {
        // Serialize as QueryList
        xmlWriter.writeStartElement(ELEMENT_QUERYLIST);
        
        xmlWriter.writeStartElement(ELEMENT_KEY);
        // The key is written as the text returned by name().
        xmlWriter.writeCharacters(queryListInfo.getListKey().name());
        xmlWriter.writeEndElement();
        
        xmlWriter.writeStartElement(ELEMENT_SUBJECTNAME);
        xmlWriter.writeCharacters(queryListInfo.getSubjectName());
        xmlWriter.writeEndElement();
        
        xmlWriter.writeStartElement(ELEMENT_LASTMODIFICATION);
        xmlWriter.writeCharacters(TimeUtils.serializeToSSYDefault(queryListInfo.getLastModification()));
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement(ELEMENT_ENTRYCOUNT);
        // The count is written as decimal text, for example 12 becomes "12".
        xmlWriter.writeCharacters(String.valueOf(queryListInfo.getEntryCount()));
        xmlWriter.writeEndElement();
        
        // Serialize QueryListEntries, if any
        if (queryListInfo instanceof IQueryList)
        {
            IQueryList queryList = (IQueryList)queryListInfo;
            // The entries element follows EntryCount inside the QueryList element, which is closed
            // below.
            QueryListEntriesComposer.writeQueryListEntriesXMLCore(queryList.getQueryListEntries(), xmlWriter);
        }
        
        xmlWriter.writeEndElement();
    }
}

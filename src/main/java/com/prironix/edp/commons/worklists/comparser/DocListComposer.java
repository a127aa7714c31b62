/*
 * Serializes doclists to UTF-8 XML through a StAX writer, using element names from
 * IDocListComParser. Each of the three public methods creates its own writer on the caller's
 * stream and writes the declaration. It then writes either the content or a lone Empty element
 * when there is nothing to write, and ends, flushes and closes the writer. writeDocListCore writes
 * one DocList element with six header children. Only when the object is also an IDocList does it
 * add the entries, with computed columns, via DocListEntriesComposer.
 */
package com.prironix.edp.commons.worklists.comparser;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.commons.worklists.model.IDocListInfo;

import java.io.OutputStream;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Knows how to compose documents according to EDP doclists XML Schema.
 * 
 */
public final class DocListComposer implements IDocListComParser
{
    // non-instantiable
    private DocListComposer()
    {
    }
    
    // *************************************************************************
    //
    // Static Methods
    //
    // *************************************************************************

    public static void writeDocListXML(IDocListInfo docList, OutputStream outStream) throws XMLStreamException
    {
        XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, XML_ENCODING);
        
        xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
        
        // A null doclist yields a document whose only root is Empty, so readers still get one
        // well-formed root element.
        if (docList != null)
            writeDocListCore(docList, xmlWriter);
        else
        {
            xmlWriter.writeStartElement(ELEMENT_EMPTY);
            xmlWriter.writeEndElement();
        }

        xmlWriter.writeEndDocument();
        xmlWriter.flush();
        // Closing a StAX writer does not close the underlying stream, so the caller still owns
        // outStream and must close it.
        xmlWriter.close();
    }

    public static void writeDocListInfosXML(List<IDocListInfo> docListInfos, OutputStream outStream) throws XMLStreamException
    {
        XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, XML_ENCODING);
        
        xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
        
        // An empty list is written as Empty rather than as an empty DocLists element; the list
        // must not be null, since isEmpty is called on it.
        if (!docListInfos.isEmpty())
        {
            xmlWriter.writeStartElement(ELEMENT_DOCLISTS);
            
            for (IDocListInfo docListInfo : docListInfos)
            {
                writeDocListCore(docListInfo, xmlWriter);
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
    
	/**
	 * "Modifiable" means: Those properties should be modifiable.
	 * @param docListInfo
	 * @param outStream
	 * @throws XMLStreamException
	 */
	public static void writeModifiableDocListInfoXML(IDocListInfo docListInfo, OutputStream outStream) throws XMLStreamException
    {
        XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, XML_ENCODING);
        
        xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
        
        if (docListInfo != null)
        {
			// Only name and description are written here, wrapped in ModifiableDocListInfos
			// instead of a DocList element.
			xmlWriter.writeStartElement(ELEMENT_MODIFIABLE_DOCLISTINFOS);
			
            xmlWriter.writeStartElement(ELEMENT_NAME);
            xmlWriter.writeCharacters(docListInfo.getName());
            xmlWriter.writeEndElement();
            
            xmlWriter.writeStartElement(ELEMENT_DESCRIPTION);
            xmlWriter.writeCharacters(docListInfo.getDescription());
            xmlWriter.writeEndElement();
            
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

    private static void writeDocListCore(IDocListInfo docListInfo, XMLStreamWriter xmlWriter) throws XMLStreamException
    {
        // Serialize as DocList
        xmlWriter.writeStartElement(ELEMENT_DOCLIST);
        
        xmlWriter.writeStartElement(ELEMENT_KEY);
        // The key is written by its constant name, the same text DocListKey.valueOf turns back
        // into a key when the handlers parse it.
        xmlWriter.writeCharacters(docListInfo.getListKey().name());
        xmlWriter.writeEndElement();
        
        xmlWriter.writeStartElement(ELEMENT_SUBJECTNAME);
        xmlWriter.writeCharacters(docListInfo.getSubjectName());
        xmlWriter.writeEndElement();
        
        xmlWriter.writeStartElement(ELEMENT_NAME);
        xmlWriter.writeCharacters(docListInfo.getName());
        xmlWriter.writeEndElement();
        
        xmlWriter.writeStartElement(ELEMENT_DESCRIPTION);
        xmlWriter.writeCharacters(docListInfo.getDescription());
        xmlWriter.writeEndElement();
        
        xmlWriter.writeStartElement(ELEMENT_LASTMODIFICATION);
        xmlWriter.writeCharacters(TimeUtils.serializeToSSYDefault(docListInfo.getLastModification()));
        xmlWriter.writeEndElement();
        
        xmlWriter.writeStartElement(ELEMENT_ENTRYCOUNT);
        // The count is written as decimal text, for example 3 becomes "3"; DocListInfosHandler
        // reads it back with Integer.parseInt.
        xmlWriter.writeCharacters(String.valueOf(docListInfo.getEntryCount()));
        xmlWriter.writeEndElement();
        
        // Serialize DocListEntries, if any
        if (docListInfo instanceof IDocList)
        {
            IDocList docList = (IDocList)docListInfo;
            // Computed columns are included here (true), unlike in the standalone
            // writeDocListEntriesXML; the entries element goes inside DocList after EntryCount.
            DocListEntriesComposer.writeDocListEntriesXMLCore(docList.getDocListEntries(), true, xmlWriter);
        }
        // Closes the DocList element opened at the top of this method; every child above has
        // already been closed.
        xmlWriter.writeEndElement();
    }
}

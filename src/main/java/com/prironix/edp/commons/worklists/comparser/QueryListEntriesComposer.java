/*
 * Serializes a list of query list entries to XML with a StAX writer. The public entry point wraps
 * the element body in an XML 1.0 UTF-8 document, then flushes and closes the writer. The core
 * method writes only the QueryListEntries element, so it can also write into a writer that a
 * caller has already opened. Each entry gets a QueryDefinition element and optional Name, LastUsed
 * and TotalHits elements.
 */
package com.prironix.edp.commons.worklists.comparser;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;

import java.io.OutputStream;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public final class QueryListEntriesComposer implements IQueryListComParser
{
	public static void writeQueryListEntriesXML(List<IQueryListEntry> queryListEntries, OutputStream outStream) throws XMLStreamException
	{
		// The encoding given to the writer and the encoding in the declaration must agree; both
		// are UTF-8 here.
		XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, "UTF-8");
		xmlWriter.writeStartDocument("UTF-8", "1.0");
		writeQueryListEntriesXMLCore(queryListEntries, xmlWriter);
		xmlWriter.writeEndDocument();
		xmlWriter.flush();
		xmlWriter.close();
	}
	
	public static void writeQueryListEntriesXMLCore(List<IQueryListEntry> queryListEntries, XMLStreamWriter xmlWriter) throws XMLStreamException
	{
		//save just needed data
		xmlWriter.writeStartElement("QueryListEntries");
		for(IQueryListEntry queryListEntry : queryListEntries)
		{
			xmlWriter.writeStartElement("QueryListEntry");
			xmlWriter.writeStartElement("QueryDefinition");
			xmlWriter.writeCharacters(queryListEntry.getQueryDefinition());
			xmlWriter.writeEndElement();
			String strName = queryListEntry.getName();
			// Name, LastUsed and TotalHits are written only when non-null, so a reader finds the
			// element missing rather than empty when a value is absent.
			if(strName != null)
			{
				xmlWriter.writeStartElement("Name");
				xmlWriter.writeCharacters(strName);
				xmlWriter.writeEndElement();
			}
			if(queryListEntry.getLastUsed() != null)
			{
				xmlWriter.writeStartElement("LastUsed");
				xmlWriter.writeCharacters(TimeUtils.serializeToSSYDefault(queryListEntry.getLastUsed()));
				xmlWriter.writeEndElement();
			}
			if(queryListEntry.getTotalHits() != null)
			{
				xmlWriter.writeStartElement("TotalHits");
				xmlWriter.writeCharacters(String.valueOf(queryListEntry.getTotalHits()));
				xmlWriter.writeEndElement();
			}
			xmlWriter.writeEndElement();
		}
		xmlWriter.writeEndElement();
	}
	
	private QueryListEntriesComposer()
	{
		//prevent instantiation
	}
}

/*
 * Writes one page of static URL mappings as an XML document: a StaticURLs root holding a
 * ContainsMore flag, then one StaticURL element per list entry in list order. Every StaticURL
 * always has OldURL, NewURL, Revision and Date children, with no optional elements. writeXML opens
 * a UTF-8 writer, calls the two section helpers, then ends, flushes and closes it.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.entityidentifier.model.StaticURLData;

import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public final class ListStaticURLsComposer implements IListStaticURLsComParser {

	/// #################################################################################################################


	private ListStaticURLsComposer() {
	}


	/// #################################################################################################################


	public static void writeXML(
			OutputStream outputStream,
			boolean bContainsMore,
			List<StaticURLData> staticURLs) throws XMLStreamException {
		// Writer encoding and declared encoding are both UTF-8, so the declaration matches the
		// bytes.
		XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outputStream, "UTF-8");
		xmlWriter.writeStartDocument("UTF-8", "1.0");
		xmlWriter.writeStartElement("StaticURLs");

		// serialize
		writeContainsMore(bContainsMore, xmlWriter);
		writeStaticURLs(staticURLs, xmlWriter);

		xmlWriter.writeEndElement();
		xmlWriter.writeEndDocument();
		xmlWriter.flush();
		// Flushed before close so buffered output reaches the stream; closing the StAX writer
		// leaves outputStream for the caller to close.
		xmlWriter.close();
	}


	/// #################################################################################################################


	private static void writeContainsMore(boolean bContainsMore, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("ContainsMore");
		// Written as the literal text true or false.
		xmlWriter.writeCharacters(String.valueOf(bContainsMore));
		xmlWriter.writeEndElement();
	}


	/// #################################################################################################################


	private static void writeStaticURLs(
			List<StaticURLData> staticURLs,
			XMLStreamWriter xmlWriter) throws XMLStreamException {
		// An empty list yields a root holding only ContainsMore.
		for (StaticURLData staticURL : staticURLs) {
			xmlWriter.writeStartElement("StaticURL");

			// serialize details
			writeOldURL(staticURL.getOldURL(), xmlWriter);
			writeNewURL(staticURL.getNewURL(), xmlWriter);
			// The int revision is written as plain decimal text via String.valueOf.
			writeRevision(staticURL.getRevision(), xmlWriter);
			writeDate(staticURL.getImported(), xmlWriter);

			xmlWriter.writeEndElement();
		}
	}


	/// #############################################
	/// ### WRITE ###################################
	/// #############################################


	private static void writeOldURL(String strOldURL, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("OldURL");
		xmlWriter.writeCharacters(strOldURL);
		xmlWriter.writeEndElement();
	}


	/// #############################################


	private static void writeNewURL(String strNewURL, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("NewURL");
		xmlWriter.writeCharacters(strNewURL);
		xmlWriter.writeEndElement();
	}


	/// #############################################


	private static void writeRevision(int iRevision, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("Revision");
		xmlWriter.writeCharacters(String.valueOf(iRevision));
		xmlWriter.writeEndElement();
	}


	/// #############################################


	private static void writeDate(Date dateImported, XMLStreamWriter xmlWriter) throws XMLStreamException {
		xmlWriter.writeStartElement("Date");
		// The imported date's text form comes from TimeUtils.serializeToSSYDefault, so any reader
		// must parse it with that same format.
		xmlWriter.writeCharacters(TimeUtils.serializeToSSYDefault(dateImported));
		xmlWriter.writeEndElement();
	}


	/// #################################################################################################################
}

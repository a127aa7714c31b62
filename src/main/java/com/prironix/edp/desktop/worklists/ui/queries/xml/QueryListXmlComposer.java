/*
 * Writes query list entries to a UTF-8 XML file. The root element is queries, with one query
 * element per entry carrying the entry name and one queryElement child per parsed element. Each
 * queryElement holds the index key and exclude flag as attributes and the descriptor as text. The
 * session info given at construction is used to parse each entry's stored definition before it is
 * written. This layout uses the element and attribute names that QueryListXmlParser reads back.
 */
package com.prironix.edp.desktop.worklists.ui.queries.xml;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.desktop.worklists.ui.wizards.IQueryXmlElementConstants;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public final class QueryListXmlComposer implements IQueryXmlElementConstants
{
    private static final String XML_ENCODING = "utf-8"; //$NON-NLS-1$
    private static final String XML_VERSION = "1.0"; //$NON-NLS-1$

    private final AbstractSessionInfo m_sessionInfo;

    public QueryListXmlComposer(final AbstractSessionInfo sessionInfo)
    {
        m_sessionInfo = sessionInfo;
    }

    public void serializeEntriesToFile(final Path exportFilePath, final List<IQueryListEntry> queryListEntries) throws IOException, XMLStreamException
    {
        // CREATE with TRUNCATE_EXISTING makes a new file or overwrites an existing one from the
        // start. Try-with-resources closes both streams even when writing fails.
        try (/** the output stream to write the query list entries to */
                final OutputStream fileOutputStream = Files.newOutputStream(exportFilePath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                /** the buffered output stream to use */
                final BufferedOutputStream bufferedStream = new BufferedOutputStream(fileOutputStream);)
        {
            final XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(bufferedStream, XML_ENCODING);

            // The same encoding is passed to the writer and to the XML declaration so that the
            // declared and actual byte encodings agree.
            xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
            xmlWriter.writeStartElement("queries"); //$NON-NLS-1$
            // write query list entries
            for (final IQueryListEntry entry : queryListEntries)
            {
                xmlWriter.writeStartElement("query"); //$NON-NLS-1$
                xmlWriter.writeAttribute("name", entry.getName()); //$NON-NLS-1$
                writeQueryElementesInXml(xmlWriter, entry);
                xmlWriter.writeEndElement();
            }
            // close queries element
            xmlWriter.writeEndElement();
            xmlWriter.writeEndDocument();
            // A StAX writer's close does not close the underlying stream, so flush pushes pending
            // output into the buffered stream before try-with-resources closes it.
            xmlWriter.flush();
            xmlWriter.close();
        }
    }

    /**
     * Each entry's definition string is parsed again here, so the file records structured elements
     * rather than the raw definition.
     */
    private void writeQueryElementesInXml(final XMLStreamWriter xmlWriter, final IQueryListEntry queryListEntry) throws XMLStreamException
    {
        // parse query definition
        final List<QueryElement> queryElements = QueryElement.parseQueryDefinition(m_sessionInfo,
                queryListEntry.getQueryDefinition());

        // write each query element
        for (final QueryElement queryElement : queryElements)
        {
            xmlWriter.writeStartElement("queryElement"); //$NON-NLS-1$
            // Writes the index key rather than its display name, because the parser resolves
            // indexes by passing this value to the session's getIndex.
            xmlWriter.writeAttribute("index", queryElement.getIndex().getKey()); //$NON-NLS-1$
            // Stored as "true" or "false", which the parser reads back with Boolean.parseBoolean.
            xmlWriter.writeAttribute("exclude", String.valueOf(queryElement.isExclude())); //$NON-NLS-1$
            // The writer escapes the descriptor text, so special XML characters survive the round
            // trip.
            xmlWriter.writeCharacters(queryElement.getDescriptor());
            xmlWriter.writeEndElement();
        }
    }
}

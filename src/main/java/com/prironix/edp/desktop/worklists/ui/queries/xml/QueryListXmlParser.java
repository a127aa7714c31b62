/*
 * Reads a query list XML file back into query list entries with a SAX parser that does not load
 * external entities or external DTDs. A nested handler keeps state across callbacks. A query start
 * records its name. A queryElement start resets the text buffer and records the index and exclude
 * flag, and character callbacks gather the text. A queryElement end builds a QueryElement through
 * the session's index lookup. A query end composes the gathered elements into a definition string
 * and adds a new entry. Each call to parseEntriesFromFile creates its own handler, so results from
 * earlier files never mix in.
 */
package com.prironix.edp.desktop.worklists.ui.queries.xml;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.commons.worklists.model.QueryListEntry;
import com.prironix.edp.desktop.worklists.ui.wizards.IQueryXmlElementConstants;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class QueryListXmlParser
{
    private final AbstractSessionInfo m_sessionInfo;

    public QueryListXmlParser(final AbstractSessionInfo sessionInfo)
    {
        m_sessionInfo = sessionInfo;
    }

    public List<IQueryListEntry> parseEntriesFromFile(final Path importFilePath) throws SAXException, ParserConfigurationException, IOException
    {
        try (/** the input stream with the query entries */
                final InputStream xmlInputStream = Files.newInputStream(importFilePath, StandardOpenOption.READ);)
        {
            // get SAX parser, external entities and DTDs are not resolved
            final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Turning off external general and parameter entities and external DTD loading keeps
            // the parser from fetching any resource named by the file.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            final SAXParser parser = parserFactory.newSAXParser();
            final QueryListXmlHandler xmlHandler = new QueryListXmlHandler(m_sessionInfo);

            // parse drives all handler callbacks and returns only after the document end, so the
            // handler's list is complete when it is read.
            parser.parse(xmlInputStream, xmlHandler);

            return xmlHandler.getParsedQueryListEntries();
        }
    }

    /**
     * Callback order matters: element fields are set on a start tag and consumed and reset on the
     * matching end tag.
     */
    private static class QueryListXmlHandler extends DefaultHandler2 implements IQueryXmlElementConstants
    {
        /** the session info to work with */
        private final AbstractSessionInfo m_sessionInfo;
        /** the list with the parsed query list entries */
        private final List<IQueryListEntry> m_queryListEntries;

        /** the query list entry's name (if present) */
        private String m_strName;
        /** the query's query elements */
        private final List<QueryElement> m_queryElements;

        /** the (temporary) buffer when {@code characters} are read */
        private final StringBuilder m_charactersBuffer;
        /** the index of the QueryElement element */
        private String m_strIndex;
        /** the exclude attribute of the QueryElement element */
        private boolean m_bExclude;

        public QueryListXmlHandler(final AbstractSessionInfo sessionInfo)
        {
            m_sessionInfo = sessionInfo;
            m_queryListEntries = new ArrayList<>();

            m_strName = null;
            m_queryElements = new ArrayList<>();
            m_charactersBuffer = new StringBuilder();
            m_strIndex = null;
            m_bExclude = false;
        }

        public List<IQueryListEntry> getParsedQueryListEntries()
        {
            return Collections.unmodifiableList(m_queryListEntries);
        }

        @Override
        public void startElement(final String strUri, final String strLocalName, final String strName, final Attributes attributes) throws SAXException
        {
            // The default factory is not namespace-aware, so the qualified name is used. Any other
            // element, including the queries root, is ignored.
            switch (strName)
            {
                case "query": //$NON-NLS-1$
                    // getValue returns null when the attribute is absent, so an unnamed query
                    // becomes an entry with a null name.
                    m_strName = attributes.getValue("name"); //$NON-NLS-1$
                break;
                case "queryElement": //$NON-NLS-1$
                    // Clearing here drops any whitespace gathered between earlier tags, so only
                    // this element's text becomes the descriptor.
                    m_charactersBuffer.setLength(0);
                    m_strIndex = attributes.getValue("index"); //$NON-NLS-1$
                    // A missing attribute, or any value other than a case-insensitive "true",
                    // gives false.
                    m_bExclude = Boolean.parseBoolean(attributes.getValue("exclude")); //$NON-NLS-1$
                break;
            }
        }

        @Override
        public void endElement(final String strUri, final String strLocalName, final String strName) throws SAXException
        {
            switch (strName)
            {
                case "query": //$NON-NLS-1$
                    // Composes only the elements gathered since the previous query ended.
                    final String strQueryDefinition = QueryElement.composeQueryDefinition(m_queryElements);

                    m_queryListEntries.add(new QueryListEntry(strQueryDefinition, m_strName, null, null));
                    // The composed definition is already a separate string, so clearing the list
                    // prepares the next query without affecting this entry.
                    m_queryElements.clear();
                    m_strName = null;
                break;
                case "queryElement": //$NON-NLS-1$
                    // Resolves the stored index key through the session; this is the last case, so
                    // no break is needed.
                    final QueryElement queryElement = new QueryElement(m_sessionInfo.getIndex(m_strIndex),
                            m_charactersBuffer.toString(), 0, m_bExclude);

                    m_queryElements.add(queryElement);
                    // Resetting the buffer and fields keeps one element's text or flags from
                    // carrying into the next.
                    m_charactersBuffer.setLength(0);
                    m_strIndex = null;
                    m_bExclude = false;
            }
        }

        @Override
        public void characters(final char[] ch, final int iStart, final int iLength) throws SAXException
        {
            // SAX may split one text node across several calls, so text is appended rather than
            // replaced.
            m_charactersBuffer.append(ch, iStart, iLength);
        }
    }
}

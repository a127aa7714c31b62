/*
 * Lists identifiers on the server that match an optional search text, namespace and assignment
 * filter. The XML reply is parsed into IdentifierData objects plus a flag telling whether the
 * server holds more matches. The constructor sets only the filters that carry a value, the base
 * class sends the GET command, and handleResponse streams the body through the inner SAX handler.
 * That handler gathers the fields of each identifier element and builds one IdentifierData at its
 * closing tag; isContainsMore and getIdentifiers read its state after the request has run.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierAssignmentFilter;
import com.prironix.edp.commons.entityidentifier.model.IdentifierData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * List all identifier from the server matching the given filter
 * 
 *
 */
public class ListIdentifiersRequest extends AbstractEwsRequest
{
    private static final String COMMAND_GET_IDENTIFIER = "im/listIdentifiers";

    private static final String PARAM_SEARCH = "search";

    private static final String PARAM_NAMESPACE = "namespace";

    private static final String PARAM_ASSIGNMENT = "assignment";

    private final ListIdentifiersRequestHandler m_handler;

    /**
     * Creates a new {@link ListIdentifiersRequest}
     * 
     * @param aSessionInfo EDP session info
     * @param strSearch A string for searching like "Automatic_Re"
     * @param strNamespace A namespace in which to search, can be null for all
     *            namespaces
     * @param strAssignment A filter for all, none or only internal mapped
     *            identifier {@link IdentifierAssignmentFilter}
     */
    public ListIdentifiersRequest (final AbstractSessionInfo aSessionInfo, final String strSearch, final String strNamespace, final String strAssignment)
    {
        super (aSessionInfo);

        // Blank filters are left out rather than sent empty; for example, a search of "   " trims
        // to "" and adds no search parameter.
        if (strSearch != null && !strSearch.trim ().isEmpty ())
        {
            setParam (PARAM_SEARCH, strSearch);
        }

        if (strNamespace != null && !strNamespace.trim ().isEmpty ())
        {
            setParam (PARAM_NAMESPACE, strNamespace);
        }

        // ALL means the same as no filter, so its serialized form is never sent; any other
        // non-blank value is passed on unchanged.
        if (strAssignment != null && !strAssignment.trim ().isEmpty () && !strAssignment.equals (IdentifierAssignmentFilter.ALL.serialize ()))
        {
            setParam (PARAM_ASSIGNMENT, strAssignment);
        }

        m_handler = new ListIdentifiersRequestHandler ();
    }

    /**
     * Creates a new {@link ListIdentifiersRequest}
     * 
     * @param aSessionInfo EDP session info
     */
    public ListIdentifiersRequest (final AbstractSessionInfo aSessionInfo)
    {
        // Sends no filters at all, so the server applies none.
        this (aSessionInfo, null, null, null);
    }

    @Override
    protected HttpMethod getMethod ()
    {
        return HttpMethod.GET;
    }

    @Override
    protected void handleResponse (final HttpResponse aResponse) throws Exception
    {
        if (aResponse.getStatusLine ().getStatusCode () == HttpStatus.SC_OK)
        {
            final HttpEntity aEntity = aResponse.getEntity ();
            // An unknown length (-1) is still parsed; only a declared length of 0 falls through to
            // the status check.
            if (aEntity.getContentLength () != 0)
            {
                // Returned XML content handling
                handleXmlResponse (aEntity.getContent (), m_handler);
                return;
            }
        }

        // No 200 or empty result
        throwExceptionWhenNot200 (aResponse);
    }

    /**
     * False until a reply sets it, and also false when the reply has no ContainsMore element.
     */
    public boolean isContainsMore ()
    {
        return m_handler.isContainsMore ();
    }

    public List <IdentifierData> getIdentifiers ()
    {
        return m_handler.getIdentifiers ();
    }

    @Override
    protected String getCommand ()
    {
        return COMMAND_GET_IDENTIFIER;
    }

    /**
     * A new handler is made per request, and the fields below hold the entry currently being read.
     */
    private class ListIdentifiersRequestHandler extends DefaultHandler2
    {
        private boolean m_bContainsMore;

        private String m_strIdentifier;

        private String m_strNamespace;

        private String m_strAssignment;

        private String m_strSubstitute;

        private List <String> m_documents;

        /**
         * Replaced at every start tag, so at an end tag it holds only the text that came after the
         * most recent start tag; for leaf elements that is their own text.
         */
        private StringBuilder m_buffer;

        private List <IdentifierData> m_identifiers = new ArrayList <> ();

        private static final String NODE_CONTAINSMORE = "ContainsMore";

        private static final String NODE_IDENTIFIER = "identifier";

        private static final String NODE_IDENTIFIERNAME = "identifiername";

        private static final String NODE_NAMESPACE = "namespace";

        private static final String NODE_ASSIGNMENT = "state";

        private static final String NODE_SUBSITUTE = "substitute";

        private static final String NODE_DOCUMENTS = "documents";

        private static final String NODE_DOCUMENT = "document";

        @Override
        public void characters (final char[] aCharArray, final int iStart, final int iLength) throws SAXException
        {
            // A parser may deliver one text node over several calls, so text is appended, not
            // assigned.
            m_buffer.append (aCharArray, iStart, iLength);
        }

        @Override
        public void endElement (final String strUri, final String strLocalName, final String strQName) throws SAXException
        {
            // Tag names are compared ignoring case, so "containsmore" or "IDENTIFIER" also match.
            if (strLocalName.equalsIgnoreCase (NODE_CONTAINSMORE))
            {
                // Boolean.valueOf gives true only for "true" in any letter case; values such as
                // "1", "yes" or " true" with spaces give false.
                m_bContainsMore = Boolean.valueOf (m_buffer.toString ()).booleanValue ();
            }
            else
                if (strLocalName.equalsIgnoreCase (NODE_IDENTIFIERNAME))
                {
                    m_strIdentifier = m_buffer.toString ();
                }
                else
                    if (strLocalName.equalsIgnoreCase (NODE_NAMESPACE))
                    {
                        m_strNamespace = m_buffer.toString ();
                    }
                    else
                        if (strLocalName.equalsIgnoreCase (NODE_ASSIGNMENT))
                        {
                            m_strAssignment = m_buffer.toString ();
                        }
                        else
                            if (strLocalName.equalsIgnoreCase (NODE_SUBSITUTE))
                            {
                                m_strSubstitute = m_buffer.toString ();
                            }
                            else
                                if (strLocalName.equalsIgnoreCase (NODE_DOCUMENT))
                                {
                                    // Adds to the list created at the most recent documents start
                                    // tag of this identifier.
                                    m_documents.add (m_buffer.toString ());
                                }
                                else
                                    if (strLocalName.equalsIgnoreCase (NODE_IDENTIFIER))
                                    {
                                        // we got the end
                                        final IdentifierData data = new IdentifierData (m_strIdentifier, m_strNamespace, IdentifierAssignmentFilter.deserialize (m_strAssignment), m_strSubstitute,
                                                                                        m_documents);
                                        m_identifiers.add (data);
                                    }
        }

        @Override
        public void startElement (final String strUri,
                                  final String strLocalName,
                                  final String strQName,
                                  final Attributes aAttributes) throws SAXException
        {
            if (strLocalName.equalsIgnoreCase (NODE_IDENTIFIER))
            {
                // Clears the previous entry's fields so that values never carry over from one
                // identifier to the next.
                resetIdentifierData ();
            }
            else
                if (strLocalName.equalsIgnoreCase (NODE_DOCUMENTS))
                {
                    m_documents = new ArrayList <> ();
                }
            // Runs for every element, containers included, so the buffer is always empty for the
            // element just opened.
            m_buffer = new StringBuilder ();
        }

        @Override
        public void startDocument () throws SAXException
        {
            // A new parse drops identifiers from an earlier one, so the list is replaced rather
            // than extended.
            m_identifiers = new ArrayList <> ();
        }

        private void resetIdentifierData ()
        {
            m_strIdentifier = null;
            m_strNamespace = null;
            m_strAssignment = null;
            m_strSubstitute = null;
            // Only a documents element inside the identifier creates a new list for it.
            m_documents = null;
        }

        public boolean isContainsMore ()
        {
            return m_bContainsMore;
        }

        public List <IdentifierData> getIdentifiers ()
        {
            // Returns the handler's own list, not a copy.
            return m_identifiers;
        }
    }
}

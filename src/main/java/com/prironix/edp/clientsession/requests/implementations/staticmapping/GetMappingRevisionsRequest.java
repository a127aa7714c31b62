/*
 * Fetches the list of static-mapping revisions and finds out which one is active. The request
 * sends a GET to sum/getMappingRevisions. On a 200 reply with a body, the XML is streamed through
 * one SAX handler held by the request. The handler turns each Revision element into a
 * StaticURLRevisionData holding its number and date, and records the number of the revision whose
 * active attribute is true. getRevisions and getActiveRevision read the handler's state, so they
 * mean something only after the response has been handled.
 */
package com.prironix.edp.clientsession.requests.implementations.staticmapping;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.entityidentifier.model.StaticURLRevisionData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class GetMappingRevisionsRequest extends AbstractEwsRequest
{

    public static final String COMMAND_STATIC_MAPPING_REVISIONS = "sum/"
            + "getMappingRevisions";

    private final StaticMappingRevisionsRequestHandler m_handler = new StaticMappingRevisionsRequestHandler();

    /**
     * Builds its results during parsing: startElement takes the attributes of a Revision,
     * characters gathers its text, and endElement turns the text and attributes into one list
     * entry.
     */
    private class StaticMappingRevisionsRequestHandler extends DefaultHandler2
    {

        private StringBuilder m_buffer;
        private String m_strRevision = null;
        private String m_strDate = null;
        private int m_iActiveRevision;
        private boolean m_bIsNextRevisionActive = false;
        private List<StaticURLRevisionData> m_revisions;

        private static final String NODE_REVISION = "Revision";
        private static final String ATTRIBUTE_ACTIVE = "active";
        private static final String ATTRIBUTE_DATE = "date";

        @Override
        public void characters(final char[] str, final int iStart,
                final int iLength) throws SAXException
        {
            m_buffer.append(str, iStart, iLength);
        }

        @Override
        public void endElement(final String strUri, final String strLocalName,
                final String strQName) throws SAXException
        {
            if (strLocalName.equalsIgnoreCase(NODE_REVISION))
            {

                m_strRevision = m_buffer.toString();

                if (m_bIsNextRevisionActive)
                {
                    // The element text is the revision number, so an active Revision with text "7"
                    // sets this to 7. If several revisions are marked active, the last one wins.
                    // The field keeps its earlier value, 0 on a new handler, until an active one
                    // is seen.
                    m_iActiveRevision = Integer.parseInt(m_strRevision);
                }

                // The date attribute is parsed with this pattern, which has two fraction digits
                // for seconds. A value the format cannot parse stops the whole parse with a
                // SAXException.
                DateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SS");
                Date date = null;
                try
                {
                    date = format.parse(m_strDate);
                }
                catch (ParseException e)
                {
                    throw new SAXException("Error parsing Date");
                }

                m_revisions
                        .add(new StaticURLRevisionData(Integer
                                .parseInt(m_strRevision), date));

            }
        }

        @Override
        public void startElement(final String strUri,
                final String strLocalName, final String strQName,
                final Attributes attributes) throws SAXException
        {
            // Every start tag clears the buffer, the date and the active flag, so text and
            // attributes from an earlier element cannot carry over into the next Revision.
            m_buffer = new StringBuilder();
            m_strDate = null;
            m_bIsNextRevisionActive = false;
            if (strLocalName.equalsIgnoreCase(NODE_REVISION))
            {
                m_bIsNextRevisionActive = Boolean.parseBoolean(attributes
                        .getValue(ATTRIBUTE_ACTIVE));
                m_strDate = attributes.getValue(ATTRIBUTE_DATE);
            }
        }

        @Override
        public void startDocument() throws SAXException
        {
            // The list is created anew at the start of each document, so getRevisions returns null
            // until a response body has been parsed.
            m_revisions = new ArrayList<StaticURLRevisionData>();

        }

        public List<StaticURLRevisionData> getRevisions()
        {
            return m_revisions;
        }

        public int getActiveRevision()
        {
            return m_iActiveRevision;
        }
    }

    public GetMappingRevisionsRequest(final AbstractSessionInfo sessionInfo)
    {
        super(sessionInfo);
    }

    @Override
    protected String getCommand()
    {
        return COMMAND_STATIC_MAPPING_REVISIONS;
    }

    public List<StaticURLRevisionData> getRevisions()
    {
        return m_handler.getRevisions();
    }

    public int getActiveRevision()
    {
        return m_handler.getActiveRevision();
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.GET;
    }

    @Override
    protected void handleResponse(final HttpResponse response) throws Exception
    {
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {
            final HttpEntity entity = response.getEntity();

            // getContentLength returns -1 when the length is unknown, so only a body declared
            // empty skips parsing. A 200 reply with an empty body falls through to the status
            // check and leaves the results unset.
            if (entity.getContentLength() != 0)
            {
                handleXmlResponse(entity.getContent(), m_handler);
                return;
            }
        }
        throwExceptionWhenNot200(response);
    }
}

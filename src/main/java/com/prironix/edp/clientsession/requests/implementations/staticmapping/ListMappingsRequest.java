/*
 * Lists static URL mappings, narrowed by a filter and a revision, and reports whether the server
 * holds more than it returned. A GET to sum/listMappings carries both values as parameters. On a
 * 200 reply with a body, the XML is fed through one SAX handler owned by the request. The handler
 * stores the text of each child element in fields, and when a StaticURL element closes it combines
 * them into a StaticURLData added to a list. isContainsMore and getStaticURLs read that handler,
 * so they reflect the reply only after it has been handled.
 */
package com.prironix.edp.clientsession.requests.implementations.staticmapping;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.entityidentifier.model.StaticURLData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ListMappingsRequest extends AbstractEwsRequest
{

    private static final String COMMAND_LIST_STATIC_URLS = "sum/listMappings";
    private static final String PARAM_FILTER = "filter";
    private static final String PARAM_REVISION = "revision";

    private class ListStaticMappingsRequestHandler extends DefaultHandler2
    {
        private boolean m_bContainsMore;
        private String m_strOldURL;
        private String m_strNewURL;
        private int m_iRevision;
        private Date m_dateImported;
        private StringBuilder m_buffer;
        /**
         * Filled in document order, with one entry added each time a StaticURL element closes.
         */
        private final List<StaticURLData> m_staticURLs = new ArrayList<StaticURLData>();

        @Override
        public void characters(final char[] str, final int iStart, final int iLength)
                throws SAXException
        {
            m_buffer.append(str, iStart, iLength);
        }

        @Override
        public void endElement(final String strUri,
                final String strLocalName,
                final String strQName) throws SAXException
        {
            if (strLocalName.equals("ContainsMore"))
            {
                // Boolean.valueOf ignores case, so "TRUE" gives true, and any other text,
                // including empty text, gives false.
                m_bContainsMore = Boolean.valueOf(m_buffer.toString());
            }
            else if (strLocalName.equals("OldURL"))
            {
                m_strOldURL = m_buffer.toString();
            }
            else if (strLocalName.equals("NewURL"))
            {
                m_strNewURL = m_buffer.toString();
            }
            else if (strLocalName.equals("Revision"))
            {
                // Text that is not a number makes Integer.valueOf throw a NumberFormatException,
                // which leaves the parse as it is and is not wrapped in a SAXException.
                m_iRevision = Integer.valueOf(m_buffer.toString());
            }
            else if (strLocalName.equals("Date"))
            {
                try
                {
                    m_dateImported = TimeUtils.parseFromSSYDefaultAsDate(m_buffer.toString());
                }
                catch (final TimeStampParserException e)
                {
                    // The original TimeStampParserException is kept as the cause, so its detail
                    // reaches the caller together with the offending text.
                    throw new SAXException(String.format("Failed for parse value '%s' as date at element '%s'.",
                            m_buffer.toString(),
                            "Date"),
                            e);
                }
            }
            else if (strLocalName.equals("StaticURL"))
            {
                // Combines whatever child values were seen since this StaticURL opened. A child
                // that is missing leaves null, or 0 for the revision, because the start tag reset
                // these fields.
                final StaticURLData data = new StaticURLData(m_strOldURL,
                        m_strNewURL,
                        m_iRevision,
                        m_dateImported);
                m_staticURLs.add(data);
            }
        }

        @Override
        public void startElement(final String strUri,
                final String strLocalName,
                final String strQName,
                final Attributes attributes) throws SAXException
        {
            if (strLocalName.equals("StaticURL"))
            {
                resetStaticURLData();
            }
            // The buffer is replaced at every start tag, including StaticURL itself. At a child's
            // end tag it therefore holds just that child's text, for example "4" for a Revision
            // element containing 4.
            m_buffer = new StringBuilder();
        }

        private void resetStaticURLData()
        {
            m_strOldURL = null;
            m_strNewURL = null;
            m_iRevision = 0;
            m_dateImported = null;
        }

        public boolean isContainsMore()
        {
            return m_bContainsMore;
        }

        public List<StaticURLData> getStaticURLs()
        {
            return m_staticURLs;
        }
    }

    private final ListStaticMappingsRequestHandler m_handler;

    public ListMappingsRequest(final AbstractSessionInfo session,
            final String strFilter,
            final String strRevision)
    {
        super(session);

        setParam(PARAM_FILTER, strFilter);
        setParam(PARAM_REVISION, strRevision);
        m_handler = new ListStaticMappingsRequestHandler();
    }

    public boolean isContainsMore()
    {
        return m_handler.isContainsMore();
    }

    public List<StaticURLData> getStaticURLs()
    {
        return m_handler.getStaticURLs();
    }

    @Override
    protected String getCommand()
    {
        return COMMAND_LIST_STATIC_URLS;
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

            // A length of -1 means unknown and is still parsed. Only a body declared empty skips
            // parsing, and a 200 reply with an empty body then falls through to the status check
            // with an empty list and ContainsMore false.
            if (entity.getContentLength() != 0)
            {
                handleXmlResponse(entity.getContent(), m_handler);
                return;
            }
        }
        throwExceptionWhenNot200(response);
    }
}

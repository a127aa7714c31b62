package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.List;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Request for harvest identifiers
 * 
 * 
 */
public class HarvestIdentifierRequest extends AbstractEwsRequest
{

    /** Logger instance */
    private static final Logger LOGGER = LogManager.getLogger (HarvestIdentifierRequest.class);

    private static final String COMMAND_HARVEST_IDENTIFIERS = "im/listIdentifierMappings";

    private static final String PARAM_STARTDATE = "startdate";

    private static final String PARAM_NAMESPACES = "namespaceuris";

    /**
     * Supplied by the caller. Parsing and the paging state read by areMoreEntriesExisting and
     * getResumptionTimestamp both come from this handler.
     */
    private final IHarvestIdentifierStreamHandler m_handler;

    /**
     * Default constructor with necessary parameters
     * 
     * @param sessionInfo
     *            EDP session info
     * @param streamHandler
     *            handler for the response stream
     */
    public HarvestIdentifierRequest (final AbstractSessionInfo sessionInfo, final IHarvestIdentifierStreamHandler streamHandler)
    {
        super (sessionInfo);
        m_handler = streamHandler;
    }

    @Override
    protected String getCommand ()
    {
        return COMMAND_HARVEST_IDENTIFIERS;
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

            // -1 (unknown length) is still read; only an explicit 0 skips the body.
            if (aEntity.getContentLength () != 0)
            {
                LOGGER.trace ("Handle response stream");
                // The body is zlib-compressed: InflaterInputStream expects the zlib deflate
                // format, not gzip. try-with-resources closes the inflater and with it the
                // response content, also when the handler throws.
                try (final InflaterInputStream iis = new InflaterInputStream (aEntity.getContent ()))
                {
                    m_handler.handleStream (iis);
                }
                LOGGER.trace ("Response handled");
                return;
            }
        }

        // No 200 or empty
        throwExceptionWhenNot200 (aResponse);
    }

    /**
     * sets the start date parameter
     * 
     * @param startdate
     *            start date
     */
    public void setStartDate (final String startdate)
    {
        LOGGER.trace ("Set start date: " + startdate);
        setParam (PARAM_STARTDATE, startdate);
    }

    /**
     * sets the list of namespaces
     * 
     * @param namespaces
     *            list of namespaces
     */
    public void setNamespaces (final List <String> namespaces)
    {
        // All namespaces go into one parameter in the base class's vector syntax, not as repeated
        // parameters.
        final String strNamespacesAsVectorSyntax = getVectorSyntaxParamValue (namespaces);
        LOGGER.trace ("Set namespaces: " + strNamespacesAsVectorSyntax);
        setParam (PARAM_NAMESPACES, strNamespacesAsVectorSyntax);
    }

    /**
     * @return true if more identifier are available and the request must be
     *         repeated with a new start date
     * 
     */
    public boolean areMoreEntriesExisting ()
    {
        // Meaningful only after the request has run. When true, repeat with
        // setStartDate(getResumptionTimestamp()) to fetch the next batch.
        return m_handler.areMoreIdentifierAvailable ();
    }

    /**
     * @return the new start date for querying more entries
     * 
     */
    public String getResumptionTimestamp ()
    {
        return m_handler.getResumptionTimestamp ();
    }
}

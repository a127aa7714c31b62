package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;

import net.sf.saxon.s9api.XdmNode;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Implementation to resolve an given entity ID
 * 
 * 
 */
public class ResolveIdentifierRequest extends AbstractEwsRequest
{
    public static final String COMMAND_RESOLVEIDENTIFIER = "im/resolveIdentifier";

    public static final String PARAM_ID = "identifier";

    /**
     * Set only when a non-empty 200 body was built into a document.
     */
    private XdmNode m_Doc;

    /**
     * Creates a new {@link ResolveIdentifierRequest} for the given identifier
     * 
     * @param aSessionInfo
     *            EDP session info
     * @param strID
     *            identifier to resolve
     */
    public ResolveIdentifierRequest (final AbstractSessionInfo aSessionInfo, final String strID)
    {
        super (aSessionInfo);

        setParam (PARAM_ID, strID);
        // Requests XML, because the body is built into a Saxon document.
        setCustomHeader ("Accept", "application/xml");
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

            // -1 (unknown length) is still parsed; only an explicit 0 leads to the
            // RequestException below.
            if (aEntity.getContentLength () != 0)
            {
                try
                {
                    // Returned XML content handling
                    m_Doc = SaxonUtilsProvider.getUtils ().buildDoc (aEntity.getContent (), true);
                    return;
                }
                catch (final Exception e)
                {
                    // Any build failure surfaces as an unchecked exception with the cause
                    // attached, unlike the checked RequestException for an empty body.
                    throw new RuntimeException ("Invalid XML-Content while trying to resolve Identifier!", e);
                }
            }

            // Received 200 but content is empty
            throw new RequestException (getCommand () + " responded with empty content. . Error message: " + getEwsErrorMessage () + ". Error code: " + getEwsErrorCode ());
        }

        // 404: the identifier is assigned to no document, which is no error
        throwExceptionWhenNotStatus (aResponse, HttpStatus.SC_NOT_FOUND);
    }

    /**
     * @return parsed response document, <code>null</code> when no document
     *         was read
     */
    public XdmNode getDocument ()
    {
        return m_Doc;
    }

    @Override
    protected String getCommand ()
    {
        return COMMAND_RESOLVEIDENTIFIER;
    }
}

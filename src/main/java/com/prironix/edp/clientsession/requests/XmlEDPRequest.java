package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the requests sent by EDPRequester whose answer is XML: the body of a 200 response is
 * parsed (namespace-aware, no external entities or DTDs) with the SAX handler of the subclass. The
 * status code is kept and handed to handleResult; a failure while parsing becomes a request info.
 */
public abstract class XmlEDPRequest extends AbstractEDPRequest
{
    private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;

    public XmlEDPRequest(AbstractSessionInfo _SessionInfo)
    {
        super(_SessionInfo);
    }

    /**
     * @return the handler that reads the response body; null if the body is not read
     */
    protected abstract DefaultHandler getResponseHandler();

    /**
     * Called with every status code the server answers, before a bad code is reported.
     */
    public void handleResult(int iResponseCode)
    {
        //Dummy implementation for customisation only
    }

    @Override
    public void handleResponseCode(int iResponseCode) throws Exception
    {
        m_iResponseCode = iResponseCode;
        handleResult(iResponseCode);
        super.handleResponseCode(iResponseCode);
    }

    /**
     * @return the last status code, 500 until the server has answered
     */
    public int getResponseCode()
    {
        return m_iResponseCode;
    }

    /**
     * @return the error message the server sent in the EWS-Error header, null if none
     */
    public String getMessage()
    {
        return getEWSErrorMessage();
    }

    @Override
    public void handleInput(InputStream in)
    {
        DefaultHandler handler = getResponseHandler();
        if (handler == null)
        {
            return;
        }
        try
        {
            AbstractXmlEdpsRequest.parse(in, handler);
        }
        catch (Exception e)
        {
            addRequestInfo(new EDPRequestInfo("Fehler beim Lesen der Antwort", e.getLocalizedMessage(), e)); //$NON-NLS-1$
        }
    }

    @Override
    public void reset()
    {
        m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        super.reset();
    }
}

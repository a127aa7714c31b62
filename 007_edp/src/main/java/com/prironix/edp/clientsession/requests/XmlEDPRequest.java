package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ext.LexicalHandler;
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
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            SAXParser parser = factory.newSAXParser();
            if (handler instanceof LexicalHandler)
            {
                parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler); //$NON-NLS-1$
            }
            parser.parse(in, handler);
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

/*
 * Base for requests whose response body is an XSLT stylesheet. The transformer factory comes from
 * the shared Saxon utilities at construction. handleInput compiles the stream into a Templates
 * object, which getXslTemplate hands out.
 */
package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.AbstractEDPRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.edd.requests.IHTTPResponseHandler;
import com.prironix.edp.commons.xml.SaxonUtilsProvider;

import java.io.InputStream;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Base class for all EDP requests that receive an XSLT stream and offer a Templates object which is based on this stream.
 * 
 */
public abstract class TemplateEDPRequest extends AbstractEDPRequest implements IHTTPResponseHandler {

    private TransformerFactory m_transFactory = null;
    private Templates m_xslTemplate = null;

    public TemplateEDPRequest(EDPSessionInfo session) {
        super(session);
        m_transFactory = SaxonUtilsProvider.getUtils().getTF();
    }

    public void handleInput(InputStream is) {
        try {
            // A Templates object can create any number of Transformer instances from the one
            // compiled stylesheet.
            m_xslTemplate = m_transFactory.newTemplates(new StreamSource(is));
        } catch (TransformerConfigurationException e) {
            // A stylesheet that fails to compile goes to uncaughtException with no thread. The
            // template then stays null, or keeps the value from an earlier input.
            super.uncaughtException(null, e);
        }
    }

    public Templates getXslTemplate() {
        return m_xslTemplate;
    }

}

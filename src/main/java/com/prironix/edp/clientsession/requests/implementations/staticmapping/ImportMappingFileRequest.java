/*
 * Uploads a mapping file to the server for import and reports whether the server handled it. The
 * file's bytes are sent unchanged as an octet-stream POST body to sum/importMappingFile, with an
 * optional username parameter. The socket timeout is raised so a long import is not cut off. The
 * XML reply is parsed by a small SAX handler that reads only the handled attribute of an
 * attachment element, and getResult exposes that flag once the response has been handled.
 */
package com.prironix.edp.clientsession.requests.implementations.staticmapping;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ImportMappingFileRequest extends AbstractEwsRequest
{

    /**
     * The value is in milliseconds: 86400000 / 1000 / 60 / 60 = 24 hours.
     */
    private static final int SOCKET_TIMEOUT = 86400000;
    private static final String PARAM_USERNAME = "username";
    public static final String COMMAND_STATICURLS_IMPORT = "sum/importMappingFile";

    private class StaticMappingImportResponseHandler extends DefaultHandler2
    {
        private final String XML_TAG_ATTACHMENT = "attachment";
        private final String XML_ATT_HANDLED = "handled";

        private boolean m_bHandled = false;

        @Override
        public void startElement(
                final String uri,
                final String localName,
                final String qName,
                final Attributes attributes) throws SAXException
        {
            // Handle only <attachment handled="true|false"> and ignore the rest
            if (localName.compareToIgnoreCase(XML_TAG_ATTACHMENT) == 0)
            {
                final String strHandled = attributes.getValue(XML_ATT_HANDLED);
                // A missing attribute gives null, which parseBoolean turns into false. If several
                // attachment elements appear, the last one decides.
                m_bHandled = Boolean.parseBoolean(strHandled);
            }
        }

        public boolean getHandled()
        {
            return m_bHandled;
        }
    }

    private final StaticMappingImportResponseHandler m_respHandler = new StaticMappingImportResponseHandler();
    private final File m_csvFile;

    public ImportMappingFileRequest(final AbstractSessionInfo sessionInfo,
            final File csvFile,
            final String strUsername)
    {
        super(sessionInfo);

        m_csvFile = csvFile;

        // A blank name such as "  " trims to empty and is not sent, so the parameter appears only
        // when it has a real value.
        if (strUsername != null && !strUsername.trim().isEmpty())
        {
            setParam(PARAM_USERNAME, strUsername);
        }
    }

    @Override
    protected String getCommand()
    {
        return COMMAND_STATICURLS_IMPORT;
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    /**
     * Returns false until a reply with an attachment marked handled="true" has been parsed.
     */
    public boolean getResult()
    {
        return m_respHandler.getHandled();
    }

    @Override
    protected int getSocketTimeout()
    {
        return SOCKET_TIMEOUT;
    }

    @Override
    protected HttpEntity composeContent() throws Exception
    {
        return new FileEntity(m_csvFile, ContentType.APPLICATION_OCTET_STREAM);
    }

    @Override
    protected void handleResponse(final HttpResponse response) throws Exception
    {
        handle200XmlContent(response, m_respHandler);
    }

}

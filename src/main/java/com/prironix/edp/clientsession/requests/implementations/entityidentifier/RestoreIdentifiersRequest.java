/*
 * Uploads a backup file to the server's identifier restore command as a multipart POST and treats
 * any status other than 200 as failure. The constructor stores the file and registers the username
 * parameter. composeContent turns every query parameter into a text part and adds the file as a
 * binary part, while composeUri leaves the parameters off the URL. A one-day socket timeout allows
 * long-running restores.
 */
package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class RestoreIdentifiersRequest extends AbstractEwsRequest {
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int; read as milliseconds this is 24
     * hours.
     */
    private static final int SOCKET_TIMEOUT = 1000 * 60 * 60 * 24; //timeout one day
    private static final String PARAM_BACKUPFILE = "backupfile";
    private static final String PARAM_USERNAME = "username";
    private static final String COMMAND_IDENTIFIER_RESTORE = "im/restoreIdentifiers";
    
    private final File m_file;

    public RestoreIdentifiersRequest(AbstractSessionInfo sessionInfo, File zippedFile, String strUsername) {
        super(sessionInfo);
        m_file = zippedFile;
        setParam(PARAM_USERNAME, strUsername);
    }

    @Override
    protected String getCommand() {
        return COMMAND_IDENTIFIER_RESTORE;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected URI composeUri() throws URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder(getServerInfo().getBaseURL());
        // Only the path is set on the builder, so the query parameters are not added to the URL
        // here; composeContent sends them as text parts instead.
        uriBuilder.setPath(composePath());
        return uriBuilder.build();
    }

    @Override
    protected HttpEntity composeContent() throws Exception {
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

        for (NameValuePair param : composeQueryParams()) {
            entityBuilder.addTextBody(param.getName(), param.getValue());
        }
        
        // The file goes under the part name backupfile with its own file name and an octet-stream
        // type; FileBody reads it only when the entity is written, so the file must still exist
        // when the request is sent.
        entityBuilder.addPart(PARAM_BACKUPFILE, new FileBody(m_file, ContentType.APPLICATION_OCTET_STREAM,
                m_file.getName()));

        return entityBuilder.build();
    }

    @Override
    protected void handleResponse(HttpResponse response) throws Exception {
        throwExceptionWhenNot200(response);
    }

    @Override
    protected int getSocketTimeout() {
        return SOCKET_TIMEOUT;
    }

}

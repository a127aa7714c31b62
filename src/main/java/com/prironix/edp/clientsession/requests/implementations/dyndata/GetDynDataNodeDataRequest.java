/*
 * Downloads the data of one node. The constructor sends the node path as "fullNodePath", and
 * handleInput passes the response stream together with the target file to the supplied stream
 * handler, which decides how the bytes are written. An IOException from that handler is not thrown
 * on but recorded as request info. The HTTP status is kept apart in the response code field.
 */
package com.prironix.edp.clientsession.requests.implementations.dyndata;

import com.prironix.edp.clientsession.requests.AbstractEdpsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.commons.dyndata.handler.IDynDataDownloadStreamHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class GetDynDataNodeDataRequest extends AbstractEdpsRequest {
    
    private static final String COMMAND_GET_DYN_DATA_NODE_DATA = "desktopGetDDNodeData";
    
    private static final String PARAM_DYN_DATA_NODE_PATH = "fullNodePath";
    
    /**
     * Defaults to 500, and resetRequest sets it back to 500, until customHandleResponseCode stores
     * the actual status.
     */
    private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    private final IDynDataDownloadStreamHandler m_dlStreamHandler;
    private final File m_targetFile;
    
    public GetDynDataNodeDataRequest(final AbstractSessionInfo sessionInfo, final String strPath, 
            final File targetFile, final IDynDataDownloadStreamHandler streamHandler) {
        super(sessionInfo);
        
        setParam(PARAM_DYN_DATA_NODE_PATH, strPath);
        m_dlStreamHandler = streamHandler;
        m_targetFile = targetFile;
    }

    public int getResponseCode() {
        return m_iResponseCode;
    }

    @Override
    public void customHandleResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public void handleInput(final InputStream is) {
        try {
            m_dlStreamHandler.handleStream(is, m_targetFile);
        } catch (IOException e) {
            // The exception's localized message and the exception itself go into the request info,
            // so callers must check that info to learn that a download failed.
            addRequestInfo(new EdpsRequestInfo("Requesting DynDataNodeData", e.getLocalizedMessage(), e));
        }
    }

    @Override
    public String getCommand() {
        return COMMAND_GET_DYN_DATA_NODE_DATA;
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    }
    
}

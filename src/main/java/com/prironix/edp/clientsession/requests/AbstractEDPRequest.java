package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.ServerInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Base for all requests sent by EDPRequester. It also handles uncaught exceptions of its own
 * request thread, so failures end up as EDPRequestInfo entries on the request.
 */
public abstract class AbstractEDPRequest implements Thread.UncaughtExceptionHandler 
{
    private static final Logger LOGGER = Logger.getLogger(AbstractEDPRequest.class);

    protected static final String ENCODING_UTF8 = "UTF-8"; //$NON-NLS-1$
    protected static final String PARAM_SID = "sid"; //$NON-NLS-1$
    private static final String VECTOR_PARAM_VALUE_ELEMENT_SEPARATOR = "|"; //$NON-NLS-1$
    private static final char VECTOR_PARAM_VALUE_START = '(';
    private static final char VECTOR_PARAM_VALUE_END = ')';
    
    /**
     * 620000 ms is 10 minutes 20 seconds, the same value as the default in
     * ApacheRequestConfigFactory.
     */
    private static final int SOCKET_TIMEOUT = 620000; //over 10 minutes

    private final AbstractSessionInfo m_SessionInfo;
    private final Map<String, String> m_Params;
    private final Map<String, byte[]> m_BinaryAttachments;
    private final Map<String, File> m_FileAttachments;
    private final Map<String, String> m_CustomHeader;
    /**
     * EDPRequestInfo does not override equals, so every added info is kept even when its contents
     * repeat.
     */
    private final Set<EDPRequestInfo> m_RequestInfos;
    private String m_strEWSErrorMsg;
    
    public AbstractEDPRequest(AbstractSessionInfo _SessionInfo)
    {
        m_SessionInfo = _SessionInfo;
        m_Params = new HashMap<String, String>();
        m_BinaryAttachments = new HashMap<String, byte[]>();
        m_FileAttachments = new HashMap<String, File>();
        m_RequestInfos = new HashSet<EDPRequestInfo>();
        m_CustomHeader = new HashMap<String,String>();
        m_strEWSErrorMsg = null;
    }

    /**
     * Joins the values as a bracketed list: ["a", "b"] gives "(a|b)" and an empty collection gives
     * "()". Values are appended unescaped.
     */
    protected String getVectorSyntaxParamValue(Collection<String> vectorValues)
    {
        StringBuilder sbBuilder = new StringBuilder();

        String strSep = ""; //$NON-NLS-1$
        sbBuilder.append(VECTOR_PARAM_VALUE_START);
        for (String _Str : vectorValues)
        {
            sbBuilder.append(strSep);
            sbBuilder.append(_Str);
            strSep = VECTOR_PARAM_VALUE_ELEMENT_SEPARATOR;
        }
        sbBuilder.append(VECTOR_PARAM_VALUE_END);
        return sbBuilder.toString();
    }
    
    /**
     * RequestJob calls this for any exception while sending. The error is logged and also
     * recorded, so callers can read it through getRequestInfos().
     */
    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        LOGGER.warn("Fehler beim Verarbeiten eines Requests", e); //$NON-NLS-1$
        
        m_RequestInfos.add(new EDPRequestInfo("Fehler beim Verarbeiten eines Requests", e.getLocalizedMessage(), e)); //$NON-NLS-1$
    }

    public void addRequestInfo(EDPRequestInfo info)
    {
        m_RequestInfos.add(info);
    }

    public Set<EDPRequestInfo> getRequestInfos()
    {
        return m_RequestInfos;
    }

    public RequestType getRequestType()
    {
        return RequestType.GET;
    }
    
    /**
     * Used only for SIMPLE, where EDPRequester takes this as the full URL. The empty default
     * makes new URL() throw MalformedURLException.
     */
    public String getURL()
    {
        return ""; //$NON-NLS-1$
    }
    
    /**
     * Returns the EDD-Command part of the URL.
     *
     * @return the EDD-Command part of the URL
     */
    protected abstract String getCommand();
    
    /**
     * Resets all data collected by this Instance
     */
    protected abstract void resetRequest();
    
    /**
     * When true, EDPRequester adds sid and clientid to the query, and handleCookies compares the
     * returned sid.
     */
    public boolean isSessionRequest()
    {
        return true;
    }

    /**
     * Sets a query parameter of this request.
     * 
     * @param strKey
     * @param strValue
     */
    protected void setParam(String strKey, String strValue)
    {
        m_Params.put(strKey, strValue);
    }

    protected void setBinaryAttachment( String strKey, byte[] _BinaryData)
    {
        m_BinaryAttachments.put(strKey, _BinaryData);
        
    }
    
    protected void setFileAttachment( String strKey, File f)
    {
        m_FileAttachments.put(strKey, f);
        
    }

    protected void setCustomHeader(String strKey, String strValue)
    {
        m_CustomHeader.put(strKey, strValue);
    }
    
    public Map<String, String> getParams()
    {
        return m_Params;
    }

    public Map<String, byte[]> getBinaryAttachments()
    {
        return m_BinaryAttachments;
    }
    
    public Map<String, File> getFileAttachments()
    {
        return m_FileAttachments;
    }
    
    public Map<String, String> getCustomHeader()
    {
        return m_CustomHeader;
    }
    
    public String getEWSErrorMessage()
    {
        return m_strEWSErrorMsg;
    }
    
    protected ServerInfo getServerInfo()
    {
        return m_SessionInfo.getUsedServer();
    }
    
    //-----------------------------------------------

    /**
     * Resets all collected Request Result Data.
     */
    public void reset()
    {
        // Clears infos before the subclass resets its own data. Params, attachments, headers and
        // the EWS error message are not cleared here.
        m_RequestInfos.clear();
        resetRequest();
    }

    /**
     * Saves the ErrorMessage received by the EDD
     * @param value
     */
    public void handleEWSError(String value)
    {
        m_strEWSErrorMsg = value;
    }
    
    /**
     * Handles the ResponseCode. 
     * Reports a bad response code as connection problem and throws an Exception in that case
     */
    public void handleResponseCode(int iResponseCode) throws Exception
    {
        // Any status other than 200, other 2xx codes included, is reported as a connection
        // problem. A failing notification is swallowed so the hook and the exception below still
        // run.
        if(iResponseCode != HttpURLConnection.HTTP_OK)
        {
            //if there was an Server error notify the session
            try 
            {
                m_SessionInfo.notifyConnectionProblem();
            }
            catch (Exception ignored) {}
        }
        
        // Runs for every status before the exception, so subclasses also see non-200 codes.
        customHandleResponseCode(iResponseCode);
        
        //if there is no valid response, throw an Exception
        if(iResponseCode != HttpURLConnection.HTTP_OK)
        {
            throw new Exception("Bad Responsecode: " + iResponseCode); //$NON-NLS-1$
        }
    }

    protected void customHandleResponseCode(int iResponseCode) 
    {    
        //Dummy implementation for customisation only
    }

    public void handleInput(InputStream in)
    {
        //Dummy implementation
    }
    
    /**
     * Handles the cookies. Reports session timeout if sessionID isn't the same as in returned cookies
     */
    
    public void handleCookies(final Map<String, String> cookies) 
    {
        if(isSessionRequest())
        {
            //notify client if the sessionID in the cookie is not the sessionID of this client
            //this would happen only if the session is died (invalid) and a new session is created
            String responseSessionID = cookies.get(PARAM_SID);
            // A missing sid cookie is not treated as a timeout; only a different sid is.
            if(responseSessionID != null && !responseSessionID.equals(m_SessionInfo.getSessionID()))
            {
                try 
                {
                    m_SessionInfo.notifySessionTimeout();
                }
                catch (Exception ignored) {}        
            }
        }
        
        //Code for Cookie handling for other purposes
        handleCustomCookies(cookies);
    }

    protected void handleCustomCookies(Map<String, String> cookies)
    {
        //Dummy implementation
    }

    @SuppressWarnings("unused")
    protected void handleCustomErrorCookies(Map<String, String> cookies)
    {
        //Dummy implementation
    }

    /**
     * EDPRequester passes this to ApacheRequestConfigFactory as the socket timeout in
     * milliseconds; subclasses may override it.
     */
    protected int getSocketTimeout()
    {
        return SOCKET_TIMEOUT;
    }
    
    public AbstractSessionInfo getSessionInfo()
    {
        return m_SessionInfo;
    }
}

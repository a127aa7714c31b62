package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.system.URIComponentEncoder;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 *  This class may be used to send a request to an EDP-server like the ECM-system easeEDP. It doesn't interfere with the
 *  response on the result from within this Request. 
 * 
 *
 */
public class EDPRequester<E extends AbstractEDPRequest>
{
    private static final Logger LOGGER = Logger.getLogger(EDPRequester.class);

    /**
     * HTTP constant "GET"
     * 
     */
    public static final String METHOD_GET = "GET"; //$NON-NLS-1$
    /**
     * HTTP constant "POST"
     * 
     */
    public static final String METHOD_POST = "POST"; //$NON-NLS-1$

    private static final String PARAM_SID = "sid"; //$NON-NLS-1$
    private static final String PARAM_CLIENTID = "clientid"; //$NON-NLS-1$

    private static final String ENCODING_UTF8 = "UTF-8"; //$NON-NLS-1$

    //declaration of custom header data
    private static final String HEADER_EWS_ERROR = "EWS-Error"; //$NON-NLS-1$


    private RedirectStrategy m_overwriteRedirectStrategy;
    
    /**
     * Written by SimpleRequestResultHandler on the request thread, and read only after join() in
     * syncSendRequest.
     */
    private boolean m_bSuccessful;
    
    public EDPRequester()
    {
        m_bSuccessful = false;
    }
    
    public void setOverwriteRedirectStrategy(RedirectStrategy overwriteRedirectStrategy)
    {
        m_overwriteRedirectStrategy = overwriteRedirectStrategy;
    }
    
    /**
     * This sends the {@link AbstractEDPRequest} <code>req</code> asynchronously to the easeEDP. The
     * <code>resultHandler</code> will be called after success or failure of this {@link AbstractEDPRequest}.
     * 
     * @param req
     * @param resultHandler
     * @return Returns a {@link IRequestProgressHandler} that can cancel the Request.
     */
    public IRequestProgressHandler asyncSendRequest(final E req, final IRequestResultHandler<E> resultHandler)
    {
        // The request handles its thread's uncaught exceptions, so errors land in its request
        // infos. The returned job can abort the HTTP call through cancel().
        Thread requestJob = new RequestJob(req, resultHandler);
        requestJob.setUncaughtExceptionHandler(req);
        requestJob.start();
        return (IRequestProgressHandler) requestJob;
    }

    /**
     * This function blocks the current Thread until all is finished.
     * 
     * @param req
     * @return <code>true</code>, if <code>req</code> was successfully returned from easeEDP, <code>false</code> when an
     *         error occurred.
     */
    public boolean syncSendRequest(final E req)
    {
        //initialize return value
        m_bSuccessful = false;

        //create Job
        final SimpleRequestResultHandler handler = new SimpleRequestResultHandler();
        final Thread requestJob = new RequestJob(req, handler);
        requestJob.setUncaughtExceptionHandler(req);
        
        //start job
        requestJob.start();

        //wait for the job do be done
        try
        {
            // Blocks until run() ends, including the result handler call. If interrupted, the job
            // keeps running and the flag's current value is returned.
            requestJob.join();
        }
        catch (InterruptedException e)
        {
            req.addRequestInfo(new EDPRequestInfo("Fehler beim Senden eines Requests", 
                "Der Request konnte nicht abgeschickt werden. Der Vorgang wird abgebrochen.", e));            
        }
        
        //return the saved result
        return m_bSuccessful;
    }
    
    /**
     * Appends a key-value pair to the given <code>strBuilder</code>. The <code>sKey</code> is always appended, the
     * sValue is only appended, if it is not <code>null</code>. If the sValue param was appended, the appended String
     * will have the pattern <code>sKey + &quot;=&quot; + sValue</code>.
     * 
     * @param strBuilder
     * @param strKey
     * @param strValue
     *            may be null
     * @param req - receives an info if the value could not be encoded
     */
    private void appendQueryParam(StringBuilder strBuilder, String strKey, String strValue, E req)
    {
        //if the builder is not empty, append a '&'
        if (strBuilder.length() > 0)
        {
            // Parameters are joined with '&'. The first gets none because the builder is still
            // empty.
            strBuilder.append('&');
        }

        //append the key
        strBuilder.append(strKey);
        
        //if the value is not null, append it also
        if (strValue != null)
        {
            // A null value gives the bare key with no '='. If encoding fails, the key and '='
            // remain with an empty value, and the failure is recorded on the request.
            strBuilder.append('=');

            //encode the value
            try
            {
                strBuilder.append(URIComponentEncoder.encodeURIComponent(strValue));
            }
            catch (Exception e)
            {
                req.addRequestInfo(new EDPRequestInfo("Query-Parameter Aufbereitung", "Encoding nicht unterst?tzt: "
                    + ENCODING_UTF8, e));
            }
        }
    }
    
    /**
     * Appends a number of key-value pairs (via
     * {@link #appendQueryParam(StringBuilder, String, String, AbstractEDPRequest)}) to the given
     * <code>strBuilder</code>. The keys and values are determined from the {@link AbstractEDPRequest#getParams()} method.
     * 
     * @param strBuilder
     */
    private void appendQueryParams(StringBuilder strBuilder, E req)
    {
        for (Map.Entry<String, String> entry : req.getParams().entrySet())
        {
            appendQueryParam(strBuilder, entry.getKey(), entry.getValue(), req);
        }
    }

    /**
     * Creates a query string for an easeEDP URL from a AbstractEDPRequest instance. Uses the parameters
     * <code>PARAM_SID</code> and <code>PARAM_CLIENTID</code>, if {@link AbstractEDPRequest#isSessionRequest()} returns
     * <code>true</code>. All parameters are obtained by {@link AbstractEDPRequest#getParams()}.
     * 
     * @param req
     * @return
     * 
     * @see #appendQueryParams(StringBuilder, AbstractEDPRequest)
     */
    public StringBuilder buildQuery(E req)
    {
        StringBuilder uriBuilder = new StringBuilder();

        //add the mandatory session variable, that is set from the SessionInfo of the AbstractEDPRequest.
        if (req.isSessionRequest())
        {
            // sid and clientid always come before the request's own parameters, whose order
            // follows the HashMap.
            appendQueryParam(uriBuilder, PARAM_SID, req.getSessionInfo().getSessionID(), req);
            appendQueryParam(uriBuilder, PARAM_CLIENTID, req.getSessionInfo().getClientID(), req);
        }

        //append the optional parameters, that are set from the AbstractEDPRequest.
        appendQueryParams(uriBuilder, req);

        return uriBuilder;
    }

    /**
     * Creates a URL for an easeEDP request from a AbstractEDPRequest instance. Uses <code>commandRootURL</code> from the
     * serverInfo and the query string from {@link #buildQuery(AbstractEDPRequest)}.
     *  
     * @param req
     * @return
     */
    public StringBuilder buildURL(final E req)
    {
        // A request without a server throws IllegalArgumentException. The result is root +
        // command, and for GET also "?sid=S&clientid=C&key=value".
        ServerInfo serverInfo = req.getServerInfo();
        if (serverInfo != null)
        {
            StringBuilder uriBuilder = new StringBuilder();

            //add the server command root URL
            uriBuilder.append(serverInfo.getCommandRootURL());
            
            //add the command of this request
            uriBuilder.append(req.getCommand());

            //add the query string if the request type was GET
            if (req.getRequestType() == RequestType.GET)
            {
                // Only GET carries the query in the URL. SIMPLEPOST puts it in the body, and
                // MULTIPARTPOST sends parameters as form parts.
                uriBuilder.append('?');
                uriBuilder.append(buildQuery(req));
            }
            
            return uriBuilder;
        }
        else
        {
            throw new IllegalArgumentException("Server nicht definiert."); 
        }
    }
    
    /**
     * @param req
     * @return a new URL for this <code>req</code>.
     */
    public URL getURL(final E req) throws MalformedURLException
    {
        // SIMPLE takes the request's URL unchanged; every other type builds it from the server
        // info.
        if (req.getRequestType() == RequestType.SIMPLE)
        {
            return  new URL(req.getURL());
        }
        else
        {
            return  new URL(buildURL(req).toString());
        }
    }
    
    
    /**
     * This class sends the request and the corresponding command to easeEDP.
     * <p>
     * When the response arrives, the received cookies are verified against the session. If a different <i>sid</i> is
     * received in the response, the sessionTimeout error is used to notify the corresponding listeners, that the session
     * has timeout.
     */
    private class RequestJob extends Thread implements IRequestProgressHandler
    {
        private final E m_Req;
        private final IRequestResultHandler<E> m_ResultHandler;
        private final AbstractSessionInfo m_SessionInfo;
        private HttpRequestBase m_request = null;
        
        /**
         * Runs one request on its own thread. The constructor keeps the request's session info,
         * which run() then uses.
         */
        public RequestJob(E req, IRequestResultHandler<E> resultHandler)
        {
            m_Req = req;
            m_SessionInfo = req.getSessionInfo();
            m_ResultHandler = resultHandler;
        }
        
        @Override
        public void run()
        {
            InputStream is = null;
            try
            {
                //create request based on the AbstractEDPRequest type
                if (m_Req.getRequestType() == RequestType.GET || m_Req.getRequestType() == RequestType.SIMPLE)
                {
                    //header: "GET"
                    String strURL = getURL(m_Req).toString();
                    // The URL string is parsed again as a URI. Characters not allowed in a URI
                    // raise URISyntaxException, which ends in the catch below.
                    m_request = new HttpGet(new URI(strURL));
                }
                else if (m_Req.getRequestType() == RequestType.SIMPLEPOST)
                {
                    // The query, including sid and clientid for session requests, becomes the
                    // form-encoded body. Values are percent-encoded, so the body is plain ASCII.
                    StringBuilder strQuery = buildQuery(m_Req);
                    m_request = new HttpPost(getURL(m_Req).toString()); 
                    m_request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    // EndBodyPart strQuery is written to request
                    HttpPost pr = (HttpPost)m_request;
                    StringEntity strEntity = new StringEntity(strQuery.toString());
                    pr.setEntity(strEntity);
                }
                else if (m_Req.getRequestType() == RequestType.MULTIPARTPOST)
                {
                    m_request = new HttpPost(getURL(m_Req).toString()); 
                    // EndBodyPart strQuery is written to request
                    HttpPost pr = (HttpPost)m_request;

                    //build the multipart entity
                    MultipartEntityBuilder multiPartEntityBuilder = MultipartEntityBuilder.create();

                    //add sessionID
                    if (m_SessionInfo != null)
                    {
                        // Only the session id is added as a part; clientid is not sent in
                        // multipart posts.
                        multiPartEntityBuilder.addTextBody("sid", m_SessionInfo.getSessionID());
                    }
                    
                    //add all String-Parameters to the multipart
                    for(Map.Entry<String, String> parVal: m_Req.getParams().entrySet())
                    {
                        multiPartEntityBuilder.addTextBody(parVal.getKey(), parVal.getValue());
                    }

                    //add all byte-Parameters to the multipart
                    for(Map.Entry<String, byte[]> parVal: m_Req.getBinaryAttachments().entrySet())
                    {
                        // The parameter key doubles as the part's file name.
                        multiPartEntityBuilder.addBinaryBody(parVal.getKey(), parVal.getValue(), ContentType.APPLICATION_OCTET_STREAM, parVal.getKey());
                    }
                    
                    //add all file-Parameters to the multipart
                    for(Map.Entry<String, File> parVal: m_Req.getFileAttachments().entrySet())
                    {
                        FileBody fb = new FileBody(parVal.getValue(), ContentType.APPLICATION_OCTET_STREAM, parVal.getValue().getName());
                        multiPartEntityBuilder.addPart(parVal.getKey(), fb);
                    }
                    
                    HttpEntity multiPartEntity = multiPartEntityBuilder.build();
                    pr.setEntity(multiPartEntity);
                }

                //apply proxy and timeouts
                RequestConfig requestConfig = ApacheRequestConfigFactory.getConfig(m_SessionInfo, m_Req.getSocketTimeout()); 
                // Applied for every request type. The timeout comes from the request, so
                // subclasses can change it.
                m_request.setConfig(requestConfig);
                
                //add the Referer information, that is required by easeEDP
                m_request.addHeader("Referer", m_Req.getServerInfo().getReferer()); 
                
                //add custom header items if available
                for(Map.Entry<String, String> entry : m_Req.getCustomHeader().entrySet())
                {
                    // addHeader appends rather than replaces, so a custom Referer adds a second
                    // header.
                    m_request.addHeader(entry.getKey(), entry.getValue());
                }
                
                //execute the request
                HttpResponse response = m_SessionInfo.getClient(m_overwriteRedirectStrategy).execute(m_request);
                
                //call request specific EWS-Error Handling
                Header ewsError = response.getFirstHeader(HEADER_EWS_ERROR);
                // Stored before the status check, so the EWS error is kept even when the status
                // then throws.
                if(ewsError != null)
                {
                    m_Req.handleEWSError(ewsError.getValue());
                }
                
                //call request specific Stutus-Code Handling
                int statusCode = response.getStatusLine().getStatusCode();
                // A status other than 200 throws here, which skips cookie and input handling and
                // ends in onError.
                try
                {
                    m_Req.handleResponseCode(statusCode);
                }
                catch (Exception e)
                {
                    EntityUtils.consumeQuietly(response.getEntity());
                    throw e;
                }

                //call request specific Cookie-Handling
                Header cookies = response.getFirstHeader( "Set-Cookie" );
                // Only the first Set-Cookie header is read. A later element with the same name
                // overwrites an earlier one.
                if(cookies != null)
                {
                    //extract all cookie defintions
                    HeaderElement[] elements = cookies.getElements();
                    if (elements.length > 0)
                    {
                        //fill right Cookie Structure
                        Map<String, String> resultCookies = new HashMap<String,String>();
                        for (HeaderElement elem : elements)
                        {
                            resultCookies.put(elem.getName(), elem.getValue());
                        }
                        //forward cookies to handler for treatment
                        m_Req.handleCookies(resultCookies);
                    }                    
                }
                
                //call request specific Input-Handling
                HttpEntity responseData = response.getEntity();
                // onSuccess runs only when the response has a body. Without one, neither callback
                // runs and syncSendRequest returns false.
                if (responseData != null)
                {
                    is = responseData.getContent();
                    // handleInput may read the stream fully. consume() afterwards drains whatever
                    // remains and releases the connection.
                    m_Req.handleInput(is);

                    //notify the listeners that the operation was successful
                    m_ResultHandler.onSuccess(m_Req);
                    
                    //close the stream
                    EntityUtils.consume(responseData);
                }
            }
            catch (Exception e)
            {
                // Set to the request in both send methods, so the error is logged and stored on it
                // before onError.
                if (getUncaughtExceptionHandler() != null)
                {
                    getUncaughtExceptionHandler().uncaughtException(this, e);
                }
                m_ResultHandler.onError(m_Req);
            }

            finally
            {
                //if the stream was opened, but not closed by the handler, just do it here!
                if(is != null)
                {
                    // Also runs when handleInput or a handler throws. A close error is only
                    // logged.
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        LOGGER.error("Unable to close HTTP response stream.", e); //$NON-NLS-1$
                    }
                }
            }
        }
        
        @Override
        public void cancel()
        {
            // Before run() has created the request there is nothing to abort, so an early cancel
            // has no effect.
            if (m_request != null)  
            {
                m_request.abort();
            }            
        }
    }

    /**
     * This class handles a callback from the AbstractEDPRequest.
     * A successful call is saved as success and an unsuccessful call is saved as error to signalize the
     * waiting thread, that it can go on with further operations.
     */
    private class SimpleRequestResultHandler implements IRequestResultHandler<E>
    {
        /**
         * Only sets the flag that syncSendRequest reads after join().
         */
        @Override
        public void onError( E req)
        {
            m_bSuccessful = false;
        }
        
        @Override
        public void onSuccess( E req)
        {
            m_bSuccessful = true;
        }
    }
}

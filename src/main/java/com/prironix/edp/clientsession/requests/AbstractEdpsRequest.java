/*
 * Base for one request to a server: it gathers parameters, binary and file attachments and custom
 * headers, and it receives callbacks from whatever sends it for the response code, cookies, input
 * stream and server error text. Subclasses supply the command and resetRequest, and they can
 * override the response-code and cookie hooks. Problems collect as EdpsRequestInfo entries in one
 * set, filled by the error and uncaught-exception callbacks. logRequestInfos writes that set out
 * and reset clears it. A non-OK response code or a changed "sid" cookie is reported to the shared
 * session info.
 */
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractEdpsRequest implements Thread.UncaughtExceptionHandler
{
	private static final Logger LOGGER = LogManager.getLogger(AbstractEdpsRequest.class);

  protected final static String ENCODING_UTF8= "UTF-8";
	
	protected final static String PARAM_SID			= "sid";
	
	/**
	 * These three constants frame vector parameter values, for example "(a|b|c)".
	 */
	private final static String VECTOR_PARAM_VALUE_ELEMENT_SEPARATOR = "|";
	private final static char VECTOR_PARAM_VALUE_START = '(';
	private final static char VECTOR_PARAM_VALUE_END = ')';
	
	/**
	 * 10 * 60 * 1000 + 20000 = 620000 ms, which is ten minutes plus twenty seconds.
	 */
	private final static int SOCKET_TIMEOUT = 10 * 60 * 1000 + 20000;
		
	protected final AbstractSessionInfo m_SessionInfo;
	
	private final Map<String, String> m_Params;
	private final Map<String, byte[]> m_BinaryAttachments;
	private final Map<String, File> m_FileAttachments;
	private final Map<String, String> m_CustomHeader;
	
	/**
	 * Filled by uncaughtException, handleEWSError and addRequestInfo, and emptied only by reset.
	 */
	private final Set<EdpsRequestInfo> m_RequestInfos;
	
	private String m_strEWSErrorMsg;
	
	/**
	 * CONSTRUCTOR
	 * @param sessionInfo 
	 */
	public AbstractEdpsRequest(final AbstractSessionInfo sessionInfo)
	{
		this.m_SessionInfo = sessionInfo;
		
		this.m_Params = new HashMap<String, String>();
		this.m_BinaryAttachments = new HashMap<String, byte[]>();
		this.m_FileAttachments = new HashMap<String, File>();
		this.m_RequestInfos = new HashSet<EdpsRequestInfo>();
		this.m_CustomHeader = new HashMap<String, String>();
		this.m_strEWSErrorMsg = null;
	}
	
	/**
	 * 
	 * @param collection
	 * @return string that represents the collection's elements like this:
	 * "(element1value|element2value|element3value)"
	 */
	protected String getVectorSyntaxParamValue(final Collection<String> collection)
	{
		// For ["x", "y"] the result is "(x|y)", and an empty collection gives "()". Elements are
		// not escaped, so an element containing "|" or ")" changes the structure.
		final StringBuilder sbRes = new StringBuilder();
		
		sbRes.append(VECTOR_PARAM_VALUE_START);
		sbRes.append(String.join(VECTOR_PARAM_VALUE_ELEMENT_SEPARATOR, collection));
		sbRes.append(VECTOR_PARAM_VALUE_END);
		
		return sbRes.toString();
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		AbstractEdpsRequest.LOGGER.warn("Fehler beim Verarbeiten eines Requests", e);
		this.m_RequestInfos.add(new EdpsRequestInfo("Fehler beim Verarbeiten eines Requests", e.getLocalizedMessage(), e));
	}
	
	public void logRequestInfos()
	{
		for (EdpsRequestInfo curInfo : this.getRequestInfos())
		{
			// Entries with an exception are logged with their stack trace; the others are logged
			// as "context -> message".
			if(curInfo.getException() != null)
			{
				AbstractEdpsRequest.LOGGER.error(curInfo.getContext(), curInfo.getException());
			}
			else
			{
				AbstractEdpsRequest.LOGGER.error(curInfo.getContext() + " -> " + curInfo.getMessage());
			}
		}
	}
	
	public void addRequestInfo(EdpsRequestInfo info)
	{
		this.m_RequestInfos.add(info);
	}
	
	public Set<EdpsRequestInfo> getRequestInfos()
	{
		return m_RequestInfos;
	}
	
	/**
	 * A later value under the same key replaces the earlier one, and the same holds for
	 * attachments and headers.
	 */
	protected final void setParam(final String strKey, final String strValue)
	{
		this.m_Params.put(strKey, strValue);
	}

	protected void setBinaryAttachment(final String strKey, final byte[] bin)
	{
		this.m_BinaryAttachments.put(strKey, bin);
	}

	protected void setFileAttachment(final String strKey, final File f)
	{
		this.m_FileAttachments.put(strKey, f);
	}
	
	protected void setCustomHeader(final String strName, final String strValue)
	{
		this.m_CustomHeader.put(strName, strValue);
	}
	
	/**
	 * Returns the live map, so changes made by the caller alter this request, as with both
	 * attachment getters.
	 */
	public Map<String, String> getParams()
	{
		return this.m_Params;
	}
	
	public Map<String, byte[]> getBinaryAttachments()
	{
		return this.m_BinaryAttachments;
	}

	public Map<String, File> getFileAttachments()
	{
		return this.m_FileAttachments;
	}

	public Map<String, String> getCustomHeader()
	{
		// Unlike the other getters, this returns a copy, so callers cannot change the stored
		// headers.
		return new HashMap<String, String>(this.m_CustomHeader);
	}
	
	abstract public String getCommand();
	
	/**
	 * By default a request is a GET with an empty URL and counts as a session request; subclasses
	 * override these as needed.
	 */
	public RequestType getRequestType()
	{
		return RequestType.GET;
	}
	
	public String getURL()
	{
		return "";
	}

	public boolean isSessionRequest() 
	{
		return true;
	}
	
	public String getEWSErrorMessage()
	{
		return this.m_strEWSErrorMsg;
	}
	
	/**
	 * Die ServerInfo, die für diesen Request verwendet werden soll
	 */
	protected ServerInfo getServerInfo()
	{
		return this.m_SessionInfo.getUsedServer();
	}
	
	/**
	 * Only the collected infos are cleared here; parameters, attachments and headers stay unless
	 * resetRequest removes them.
	 */
	public void reset()
	{
		this.m_RequestInfos.clear();
		this.resetRequest();
	}
	
	abstract protected void resetRequest();
	
	public void handleEWSError(String strErrorMsg)
	{
		// The message stays available through getEWSErrorMessage and is also recorded as a request
		// info.
		this.m_strEWSErrorMsg = strErrorMsg;
		this.m_RequestInfos.add(new EdpsRequestInfo("EWS-Error beim Verarbeiten eines Requests", strErrorMsg));
	}
	
	public void handleResponseCode(int iResponseCode) throws Exception
	{
		// Any failure while notifying the session is swallowed so that the hook and the exception
		// below still run.
		if(iResponseCode != HttpURLConnection.HTTP_OK)
		{
			try
			{
			  this.m_SessionInfo.notifyConnectionProblem();
			}
			catch (Exception e){}
		}
		// The hook runs for every code, including 200, and before the exception is thrown.
		this.customHandleResponseCode(iResponseCode);			
		if(iResponseCode != HttpURLConnection.HTTP_OK)
		{
			// For example, 404 notifies the session, runs the hook and then throws "Bad
			// Responsecode: 404 for request " followed by the command.
			throw new Exception("Bad Responsecode: " + iResponseCode + " for request " + getCommand());
		}
	}
	
	protected void customHandleResponseCode(int iResponseCode)
	{	
	}

	public void handleInput(InputStream is)
	{
	}
	
	public void handleCookies(Map<String, String> cookies)
	{
		if(isSessionRequest())
		{
			String strSID = cookies.get(AbstractEdpsRequest.PARAM_SID);
			
			// A missing "sid" cookie is ignored; only a value that differs from the current
			// session ID counts as a timeout.
			if (strSID != null && ! (strSID.equals(this.m_SessionInfo.getSessionID())) )
			{
				try
				{
					this.m_SessionInfo.notifySessionTimeout();
				}
				catch (Exception e)	{}
			}
		}
		
		// Runs for session and non-session requests alike, after the sid check.
		handleCustomCookies(cookies);
	}

	protected int getSocketTimeout()
	{
		return SOCKET_TIMEOUT;
	}

	/**
	 * @return the sessionInfo
	 */
	public AbstractSessionInfo getSessionInfo()
	{
		return this.m_SessionInfo;
	}
	
	protected void handleCustomCookies(Map<String, String> cookies)
	{
	}
	
  protected void handleCustomErrorCookies(Map<String, String> cookies)
  {
  }
}

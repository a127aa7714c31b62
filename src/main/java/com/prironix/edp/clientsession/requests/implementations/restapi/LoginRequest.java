package com.prironix.edp.clientsession.requests.implementations.restapi;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.externalrestapi.ISessionComparser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * REST-Login-Request mit SessionInfo-Objekt
 */
public class LoginRequest extends AbstractEwsRequest
{
	public static final String COMMAND_RESTAPI_SESSIONS = "restapi/v4/sessions";
	
	public static final String PART_USERNAME = "userName";
	public static final String PART_PASSWORD = "password";
	
	private final LoginResultHandler m_handler;
	
	private final String m_strUsername;
	private final String m_strPassword;

	/**
	 * Konstruktor
	 * 
     * @param strUsername Benutzername
     * @param strPassword Passwort
     * @param sessionInfo EDD Session-Objekt
	 */
    public LoginRequest(String strUsername, String strPassword, AbstractSessionInfo sessionInfo)
    {
        super(sessionInfo);
        
		m_handler  = new LoginResultHandler();
		m_strUsername = strUsername;
		m_strPassword = strPassword;
	}

	/**
	 * Das im Server erzeugte Session-Token liefern;
	 * Ist nur verfügbar, nachdem die Anfrage vollzogen und die Antwort ausgewertet wurde
	 * 
	 * @return Token
	 */
	public String getToken()
	{
		return m_handler.getToken();
	}
	
	/**
	 * Session-ID zurückgeben (Token in geschweiften Klammern)
	 * 
	 * @return Session-ID
	 */
	public String getSid()
	{
		// Wraps the token in braces, e.g. token "abc" gives "{abc}". Before the response is
		// handled the token is null and this yields "{null}".
		return "{" + getToken() + "}";
	}

	@Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

	@Override
	protected String getCommand()
	{
		return COMMAND_RESTAPI_SESSIONS;
	}

	@Override
	protected HttpEntity composeContent() throws Exception
	{
		// The credentials go into a form-encoded POST body rather than through setParam.
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair(PART_USERNAME, m_strUsername));
		params.add(new BasicNameValuePair(PART_PASSWORD, m_strPassword));
		
		return new UrlEncodedFormEntity(params);
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception
	{
		handle200XmlContent(response, m_handler);
	}
	
	/**
	 * Handler, der den vom Server erzeugten Session-Schlüssel (Token) ermittelt
	 */
	private static final class LoginResultHandler extends DefaultHandler implements ISessionComparser
	{
		private String m_strToken;
		private StringBuilder m_tokenBuilder;

		/**
		 * Das im Server erzeugte Session-Token liefern;
		 * Ist nur verfügbar, nachdem die Anfrage vollzogen und die Antwort ausgewertet wurde
		 * 
		 * @return Token
		 */
		public String getToken()
		{
			return m_strToken;
		}

		@Override /* DefaultHandler */
		public void startElement(String strUri,
		                         String strLocalName,
		                         String strQName,
		                         Attributes attributes) throws SAXException
		{
			// Text is only collected inside a SessionToken element. Characters outside it are
			// ignored because the builder is null there.
			if (strLocalName.equals("SessionToken"))
			{
				m_tokenBuilder = new StringBuilder();
			}
		}

		@Override /* DefaultHandler */
		public void characters(char[] ch, int iStart, int iLength) throws SAXException
		{
			if (m_tokenBuilder != null)
			{
				// A SAX parser may deliver one text node in several chunks, so the chunks are
				// appended rather than assigned.
				m_tokenBuilder.append(ch, iStart, iLength);
			}
		}

		@Override /* DefaultHandler */
		public void endElement(String strUri, String strLocalName, String strQName) throws SAXException
		{
			if (m_tokenBuilder != null && strLocalName.equals("SessionToken"))
			{
				// The SessionToken end element copies the collected text into the token and ends
				// collection.
				m_strToken = m_tokenBuilder.toString();
				m_tokenBuilder = null;
			}
		}
	}
}

package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.cert.CertificateException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the EDPS requests whose answer is XML: the body of a 200 response is parsed
 * (namespace-aware, no external entities or DTDs) with the SAX handler of the subclass. The status
 * code is kept and handed to handleResult; a failure while parsing is kept as error and request
 * info.
 */
public abstract class AbstractXmlEdpsRequest extends AbstractEdpsRequest
{
	private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;

	private Throwable m_Error = null;

	public AbstractXmlEdpsRequest(final AbstractSessionInfo p_sessionInfo)
	{
		super(p_sessionInfo);
	}

	/**
	 * @return the handler that reads the response body; null if the body is not read
	 */
	protected abstract DefaultHandler getResponseHandler();

	/**
	 * Called with every status code the server answers, before a bad code is reported.
	 */
	public void handleResult(final int iResponseCode)
	{
	}

	@Override
	public void handleResponseCode(final int iResponseCode) throws Exception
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
	public void handleInput(final InputStream is)
	{
		final DefaultHandler handler = getResponseHandler();
		if (handler == null)
			return;
		try
		{
			parse(is, handler);
		}
		catch (Exception e)
		{
			addRequestInfo(new EdpsRequestInfo("Fehler beim Lesen der Antwort", e.getLocalizedMessage(), e));
		}
	}

	/**
	 * Parses a response body with the handler: namespace-aware, no external entities or DTDs;
	 * comment and CDATA events go to a handler that is also a LexicalHandler.
	 */
	static void parse(final InputStream is, final DefaultHandler handler) throws Exception
	{
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final SAXParser parser = factory.newSAXParser();
		if (handler instanceof LexicalHandler)
			parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
		parser.parse(is, handler);
	}

	/**
	 * The first exception recorded on this request is also kept as its error.
	 */
	@Override
	public void addRequestInfo(final EdpsRequestInfo info)
	{
		if (m_Error == null)
			m_Error = info.getException();
		super.addRequestInfo(info);
	}

	/**
	 * @return the first exception while sending or reading this request, null if none
	 */
	public Throwable getError()
	{
		return m_Error;
	}

	/**
	 * @return the certificate exception within the error's causes, null if none
	 */
	public CertificateException getInsecureCertificationProblem()
	{
		for (Throwable t = m_Error; t != null; t = (t.getCause() == t ? null : t.getCause()))
		{
			if (t instanceof CertificateException)
				return (CertificateException) t;
		}
		return null;
	}

	@Override
	public void reset()
	{
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		m_Error = null;
		super.reset();
	}
}

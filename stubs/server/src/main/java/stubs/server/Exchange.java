/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.prironix.edp.commons.system.URIComponentEncoder;
import com.sun.net.httpserver.HttpExchange;

/**
 * Part of the replacement document server (stubs/): one request with its parameters (query, form
 * body or multipart parts), its session and the helpers to answer it.
 */
public class Exchange
{
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern DISPOSITION_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)");

	private final HttpExchange m_Exchange;
	private final StubServer m_Server;
	private final Map<String, String> m_Params = new LinkedHashMap<>();
	private final Map<String, byte[]> m_Files = new LinkedHashMap<>();
	private final Map<String, String> m_FileNames = new LinkedHashMap<>();
	private byte[] m_Body = new byte[0];
	private boolean m_bSent;

	Exchange(final HttpExchange p_exchange, final StubServer p_server)
	{
		m_Exchange = p_exchange;
		m_Server = p_server;
	}

	/** @return the normalised path, e.g. "/ews/db/getInfo" ("//" collapsed) */
	public String getPath()
	{
		return m_Exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
	}

	/** @return the command below /ews/, decoded, e.g. "restapi/v4/documents/A/1/lock" */
	public String getCommand()
	{
		final String strPath = getPath();
		return strPath.length() <= StubServer.COMMAND_ROOT.length() ? "" : decode(strPath.substring(StubServer.COMMAND_ROOT.length()));
	}

	public String getMethod()
	{
		return m_Exchange.getRequestMethod();
	}

	public StubServer getServer()
	{
		return m_Server;
	}

	void readRequest() throws IOException
	{
		parseUrlEncoded(m_Exchange.getRequestURI().getRawQuery());
		try (InputStream in = m_Exchange.getRequestBody())
		{
			m_Body = in.readAllBytes();
		}
		final String strType = m_Exchange.getRequestHeaders().getFirst("Content-Type");
		if (strType == null)
			return;
		final String strLower = strType.toLowerCase(Locale.ROOT);
		if (strLower.startsWith("application/x-www-form-urlencoded"))
			parseUrlEncoded(new String(m_Body, StandardCharsets.ISO_8859_1));
		else if (strLower.startsWith("multipart/form-data"))
		{
			final Matcher m = BOUNDARY.matcher(strType);
			if (m.find())
				parseMultipart(m.group(1));
		}
	}

	private void parseUrlEncoded(final String p_strQuery)
	{
		if (p_strQuery == null || p_strQuery.isEmpty())
			return;
		for (String strPair : p_strQuery.split("&"))
		{
			if (strPair.isEmpty())
				continue;
			final int iEq = strPair.indexOf('=');
			final String strName = decode(iEq < 0 ? strPair : strPair.substring(0, iEq));
			// the first value of a name counts (the EWS family may repeat sid)
			m_Params.putIfAbsent(strName, iEq < 0 ? "" : decode(strPair.substring(iEq + 1)));
		}
	}

	private void parseMultipart(final String p_strBoundary)
	{
		final byte[] delimiter = ("--" + p_strBoundary).getBytes(StandardCharsets.ISO_8859_1);
		int iPos = indexOf(m_Body, delimiter, 0);
		while (iPos >= 0)
		{
			int iStart = iPos + delimiter.length;
			if (iStart + 1 < m_Body.length && m_Body[iStart] == '-' && m_Body[iStart + 1] == '-')
				break;
			iStart += 2; // CRLF
			final int iHeaderEnd = indexOf(m_Body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), iStart);
			final int iNext = indexOf(m_Body, delimiter, iHeaderEnd);
			if (iHeaderEnd < 0 || iNext < 0)
				break;
			final String strHeaders = new String(m_Body, iStart, iHeaderEnd - iStart, StandardCharsets.ISO_8859_1);
			final int iDataStart = iHeaderEnd + 4;
			final int iDataEnd = Math.max(iDataStart, iNext - 2); // CRLF before the delimiter
			final byte[] data = java.util.Arrays.copyOfRange(m_Body, iDataStart, iDataEnd);
			final Matcher name = DISPOSITION_NAME.matcher(strHeaders);
			if (name.find())
			{
				final Matcher fileName = DISPOSITION_FILENAME.matcher(strHeaders);
				if (fileName.find())
				{
					m_Files.put(name.group(1), data);
					m_FileNames.put(name.group(1), fileName.group(1));
				}
				else
				{
					final Matcher charset = CHARSET.matcher(strHeaders);
					final Charset cs = charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.ISO_8859_1;
					m_Params.putIfAbsent(name.group(1), new String(data, cs));
				}
			}
			iPos = iNext;
		}
	}

	private static int indexOf(final byte[] p_data, final byte[] p_pattern, final int p_iFrom)
	{
		if (p_iFrom < 0)
			return -1;
		outer: for (int i = p_iFrom; i <= p_data.length - p_pattern.length; i++)
		{
			for (int j = 0; j < p_pattern.length; j++)
			{
				if (p_data[i + j] != p_pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	private static String decode(final String p_str)
	{
		try
		{
			return URLDecoder.decode(p_str, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return p_str;
		}
	}

	/** @return the parameter (query, form field or multipart text part), null if absent */
	public String param(final String p_strName)
	{
		return m_Params.get(p_strName);
	}

	public String param(final String p_strName, final String p_strDefault)
	{
		final String strValue = m_Params.get(p_strName);
		return strValue == null || strValue.isEmpty() ? p_strDefault : strValue;
	}

	public int intParam(final String p_strName, final int p_iDefault)
	{
		try
		{
			return Integer.parseInt(param(p_strName, String.valueOf(p_iDefault)).trim());
		}
		catch (NumberFormatException e)
		{
			return p_iDefault;
		}
	}

	public Map<String, String> params()
	{
		return m_Params;
	}

	/** @return the bytes of a multipart file part, null if absent */
	public byte[] file(final String p_strName)
	{
		return m_Files.get(p_strName);
	}

	public Map<String, byte[]> files()
	{
		return m_Files;
	}

	/** @return the raw request body */
	public byte[] body()
	{
		return m_Body;
	}

	/**
	 * @return the session of the sid parameter or Bearer token, null if none or unknown
	 */
	public Sessions.Session session()
	{
		String strSid = param("sid");
		final String strAuth = m_Exchange.getRequestHeaders().getFirst("Authorization");
		if ((strSid == null || strSid.isEmpty() || "null".equals(strSid)) && strAuth != null && strAuth.startsWith("Bearer "))
			strSid = "{" + strAuth.substring(7).trim() + "}";
		return m_Server.getSessions().get(strSid);
	}

	/**
	 * @return the session of this request; if it is unknown the request is answered as a lost
	 *         session (401 with EWS-Error) and null is returned
	 */
	public Sessions.Session requireSession() throws IOException
	{
		final Sessions.Session session = session();
		if (session == null)
			sendError(401, "401", "Session lost");
		return session;
	}

	public void header(final String p_strName, final String p_strValue)
	{
		m_Exchange.getResponseHeaders().add(p_strName, p_strValue);
	}

	public boolean isSent()
	{
		return m_bSent;
	}

	public void sendXml(final int p_iStatus, final String p_strXml) throws IOException
	{
		sendBytes(p_iStatus, "application/xml; charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + p_strXml).getBytes(StandardCharsets.UTF_8));
	}

	public void sendXml(final String p_strXml) throws IOException
	{
		sendXml(200, p_strXml);
	}

	/** The common "message" answer: success <ok/>, failure <err msg=".."/>. */
	public void sendOk(final String p_strErrorOrNull) throws IOException
	{
		sendXml(p_strErrorOrNull == null ? "<ok/>" : "<err msg=\"" + Xml.esc(p_strErrorOrNull) + "\"/>");
	}

	public void sendBytes(final int p_iStatus, final String p_strContentType, final byte[] p_data) throws IOException
	{
		m_bSent = true;
		if (p_strContentType != null)
			m_Exchange.getResponseHeaders().set("Content-Type", p_strContentType);
		if ("HEAD".equals(getMethod()) || p_data.length == 0)
		{
			m_Exchange.sendResponseHeaders(p_iStatus, -1);
			return;
		}
		m_Exchange.sendResponseHeaders(p_iStatus, p_data.length);
		try (OutputStream out = m_Exchange.getResponseBody())
		{
			out.write(p_data);
		}
	}

	public void sendEmpty(final int p_iStatus) throws IOException
	{
		sendBytes(p_iStatus, null, new byte[0]);
	}

	/** Answers with the status and the EWS error headers (message URI-component encoded). */
	public void sendError(final int p_iStatus, final String p_strCode, final String p_strMessage) throws IOException
	{
		header("EWS-Error-Code", p_strCode);
		header("EWS-Error", URIComponentEncoder.encodeURIComponent(p_strMessage));
		sendEmpty(p_iStatus);
	}
}

package com.prironix.commons.sys.ssydbp;

import java.net.URL;

/**
 * A URL of the database protocol (DBP): ssydbp://&lt;host&gt;/&lt;version&gt;/&lt;context&gt;/&lt;request&gt;, e.g.
 * ssydbp://aps/v2/database/DASHBOARD. The context selects the connection that answers, the request
 * what it answers.
 */
public abstract class AbstractDatabaseProtocolURL
{
	public static final String DBP_PROTOCOL = "ssydbp";

	private final URL m_URL;

	private final String m_strVersionPart;

	private final String m_strContextPart;

	private final String m_strRequestPart;

	public AbstractDatabaseProtocolURL(URL url)
	{
		m_URL = url;
		// "/v2/database/DASHBOARD" gives "", "v2", "database" and the rest as request.
		String[] parts = url.getPath().split("/", 4);
		m_strVersionPart = parts.length > 1 ? parts[1] : "";
		m_strContextPart = parts.length > 2 ? parts[2] : "";
		m_strRequestPart = parts.length > 3 ? parts[3] : "";
	}

	/**
	 * @return the host this protocol implementation serves, e.g. "aps"
	 */
	public abstract String getHost();

	public URL getURL()
	{
		return m_URL;
	}

	/**
	 * @return the protocol version, e.g. "v2"
	 */
	public String getVersionPart()
	{
		return m_strVersionPart;
	}

	/**
	 * @return the context, e.g. "database"; empty if the URL has none
	 */
	public String getContextPart()
	{
		return m_strContextPart;
	}

	/**
	 * @return everything after the context, e.g. "DASHBOARD"; empty if the URL has none
	 */
	public String getRequestPart()
	{
		return m_strRequestPart;
	}
}

package com.prironix.commons.sys.ssydbp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The connection of a database protocol URL (ssydbp://). It hands the URL on to the connection of
 * its context, which subclasses pick in {@link #getContextURLConnection(URL)}.
 */
public abstract class AbstractDatabaseURLConnection extends URLConnection
{
	private URLConnection m_ContextConnection;

	private boolean m_bStreamOpened = false;

	protected AbstractDatabaseURLConnection(URL url)
	{
		super(url);
	}

	/**
	 * Picks the connection of the URL's context. Subclasses call it at the end of their constructor.
	 */
	protected void initConnection()
	{
		m_ContextConnection = getContextURLConnection(getURL());
	}

	/**
	 * @return the connection that answers the URL's context, or null for an unknown context
	 */
	protected abstract URLConnection getContextURLConnection(URL url);

	/**
	 * @return true if the input stream may be opened more than once
	 */
	protected abstract boolean shouldAllowReopenStream();

	@Override
	public void connect() throws IOException
	{
		getContextConnection().connect();
		connected = true;
	}

	@Override
	public synchronized InputStream getInputStream() throws IOException
	{
		if (m_bStreamOpened && !shouldAllowReopenStream())
		{
			throw new IOException("The stream of " + getURL() + " has already been opened.");
		}
		InputStream is = getContextConnection().getInputStream();
		m_bStreamOpened = true;
		return is;
	}

	private URLConnection getContextConnection() throws IOException
	{
		if (m_ContextConnection == null)
		{
			throw new IOException("Unsupported context in " + getURL());
		}
		return m_ContextConnection;
	}
}

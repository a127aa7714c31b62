package com.prironix.commons.sys.ssydbp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Answers the requests of one context of the database protocol, e.g. ssydbp://aps/v2/database/...
 * An {@link AbstractDatabaseURLConnection} hands the URL on to it.
 */
public abstract class AbstractContextURLConnection extends URLConnection
{
	/** Encoding of the XML answers. */
	protected static final String XML_ENCODING_UTF_8 = "UTF-8";

	protected final AbstractDatabaseProtocolURL m_dbpURL;

	protected AbstractContextURLConnection(AbstractDatabaseProtocolURL dbpURL)
	{
		super(dbpURL.getURL());
		m_dbpURL = dbpURL;
	}

	/**
	 * @return the answer to the URL's request part
	 */
	protected abstract InputStream getInputStreamCore() throws IOException;

	@Override
	public InputStream getInputStream() throws IOException
	{
		return getInputStreamCore();
	}

	/**
	 * @return the answer to a request part the context does not know
	 */
	protected InputStream createEmptyContent()
	{
		return new ByteArrayInputStream(new byte[0]);
	}
}

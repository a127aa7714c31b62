/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Part of the replacement document server (stubs/): named records of one kind (job definitions,
 * packages, number ranges, ...), each a set of fields with optional content bytes, kept in memory
 * and in one folder of the data folder (NAME.properties, NAME.bin; names URL-encoded).
 */
public class Records
{
	private final Store m_Store;
	private final String m_strFolder;
	private final Map<String, Properties> m_Records = new TreeMap<>();

	public Records(final Store p_store, final String p_strFolder) throws IOException
	{
		m_Store = p_store;
		m_strFolder = p_strFolder;
		final File[] files = p_store.file(p_strFolder).listFiles((dir, name) -> name.endsWith(".properties"));
		if (files != null)
		{
			for (File f : files)
			{
				final String strName = URLDecoder.decode(f.getName().substring(0, f.getName().length() - ".properties".length()), StandardCharsets.UTF_8);
				m_Records.put(strName, p_store.readProperties(p_strFolder + "/" + f.getName()));
			}
		}
	}

	private String path(final String p_strName, final String p_strExtension)
	{
		return m_strFolder + "/" + URLEncoder.encode(p_strName, StandardCharsets.UTF_8) + p_strExtension;
	}

	/** @return a copy of the record's fields, null if there is no such record */
	public synchronized Properties get(final String p_strName)
	{
		final Properties props = p_strName == null ? null : m_Records.get(p_strName);
		if (props == null)
			return null;
		final Properties copy = new Properties();
		copy.putAll(props);
		return copy;
	}

	public synchronized boolean exists(final String p_strName)
	{
		return p_strName != null && m_Records.containsKey(p_strName);
	}

	/** @return the names in their natural order */
	public synchronized List<String> names()
	{
		return new ArrayList<>(m_Records.keySet());
	}

	public synchronized void put(final String p_strName, final Properties p_fields) throws IOException
	{
		final Properties copy = new Properties();
		copy.putAll(p_fields);
		m_Store.writeProperties(path(p_strName, ".properties"), copy);
		m_Records.put(p_strName, copy);
	}

	/** Sets one field of an existing record. */
	public synchronized void set(final String p_strName, final String p_strField, final String p_strValue) throws IOException
	{
		final Properties props = get(p_strName);
		if (props != null)
		{
			props.setProperty(p_strField, p_strValue == null ? "" : p_strValue);
			put(p_strName, props);
		}
	}

	/** @return true if the record existed */
	public synchronized boolean remove(final String p_strName) throws IOException
	{
		if (m_Records.remove(p_strName) == null)
			return false;
		Files.deleteIfExists(m_Store.file(path(p_strName, ".properties")).toPath());
		Files.deleteIfExists(m_Store.file(path(p_strName, ".bin")).toPath());
		return true;
	}

	/** @return the content bytes of the record, null if none */
	public byte[] content(final String p_strName) throws IOException
	{
		return m_Store.read(path(p_strName, ".bin"));
	}

	public void setContent(final String p_strName, final byte[] p_data) throws IOException
	{
		m_Store.write(path(p_strName, ".bin"), p_data == null ? new byte[0] : p_data);
	}

	/** @return the rows of a 1-based page of the given size (all rows for a size below 1) */
	public static <T> List<T> page(final List<T> p_all, final int p_iPage, final int p_iRows)
	{
		if (p_iRows < 1)
			return p_all;
		final int iFrom = Math.max(0, (p_iPage - 1) * p_iRows);
		return iFrom >= p_all.size() ? new ArrayList<>() : p_all.subList(iFrom, Math.min(p_all.size(), iFrom + p_iRows));
	}

	/** @return the "items list" answer: {@code <items totalRecords="N"><item>..</item>..</items>} of one page */
	public static String items(final List<String> p_itemContents, final int p_iPage, final int p_iRows)
	{
		final StringBuilder sb = new StringBuilder("<items totalRecords=\"" + p_itemContents.size() + "\">");
		for (String strItem : page(p_itemContents, p_iPage, p_iRows))
			sb.append("<item>").append(strItem).append("</item>");
		return sb.append("</items>").toString();
	}
}

package com.prironix.edp.clientsession.server;

import com.prironix.edp.clientsession.requests.implementations.db.DatabaseStage;
import com.prironix.edp.clientsession.requests.implementations.db.IDatabaseServerInfo;
import com.prironix.edp.clientsession.requests.implementations.db.SimpleServerInfo;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A server as described by one descriptor folder (see DbDescriptorReader): its base URL, title,
 * description, login mode, pictures and view titles. The folder name is the database key.
 * Descriptors sort by title, ignoring case, then by key; two descriptors are equal when they come
 * from the same folder.
 */
public class DbDescriptor extends SimpleServerInfo implements IDatabaseServerInfo, Comparable<DbDescriptor>
{
	/**
	 * A base URL that already names its protocol, e.g. "https://host/edp".
	 */
	public static final Pattern PATTERN_BASEURL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private final File m_DescriptorDir;
	private final String m_strTitle;
	private final String m_strDescription;
	private final LoginMode m_LoginMode;
	private final File m_Image;
	private final File m_Icon;
	private final boolean m_bExternal;
	private final Map<String, ViewDate> m_Views;

	public DbDescriptor(final File descriptorDir, final String strBaseURL, final String strTitle,
		final String strDescription, final LoginMode loginMode, final File image, final File icon,
		final boolean bExternal, final Map<String, ViewDate> views)
	{
		super(URI.create(strBaseURL));
		m_DescriptorDir = descriptorDir;
		m_strTitle = strTitle;
		m_strDescription = strDescription;
		m_LoginMode = loginMode;
		m_Image = image;
		m_Icon = icon;
		m_bExternal = bExternal;
		m_Views = Collections.unmodifiableMap(new HashMap<String, ViewDate>(views));
	}

	/**
	 * @return the name of the descriptor folder, which identifies the database
	 */
	public String getDbKey()
	{
		return m_DescriptorDir.getName();
	}

	public File getDescriptorDir()
	{
		return m_DescriptorDir;
	}

	public String getTitle()
	{
		return m_strTitle;
	}

	@Override
	public String getDescription()
	{
		return m_strDescription;
	}

	public LoginMode getLoginMode()
	{
		return m_LoginMode;
	}

	/**
	 * @return the picture shown for the database, or null; the file need not exist
	 */
	public File getImage()
	{
		return m_Image;
	}

	/**
	 * @return the small picture of the database, or null; the file need not exist
	 */
	public File getIcon()
	{
		return m_Icon;
	}

	/**
	 * @return true for a descriptor imported from a server (edp-dbdescriptor.zip)
	 */
	public boolean isExternal()
	{
		return m_bExternal;
	}

	/**
	 * @return the title the server gives the view with this id, or null
	 */
	public ViewDate getViewDate(final String strViewID)
	{
		return m_Views.get(strViewID);
	}

	@Override
	public String getLabel()
	{
		return m_strTitle;
	}

	@Override
	public String getGroup()
	{
		return null;
	}

	@Override
	public String getDomain()
	{
		return null;
	}

	@Override
	public DatabaseStage getStage()
	{
		return null;
	}

	@Override
	public int compareTo(final DbDescriptor other)
	{
		int iResult = m_strTitle.compareToIgnoreCase(other.m_strTitle);
		if (iResult == 0)
		{
			iResult = getDbKey().compareTo(other.getDbKey());
		}
		return iResult;
	}

	@Override
	public boolean equals(final Object obj)
	{
		return obj instanceof DbDescriptor && m_DescriptorDir.equals(((DbDescriptor) obj).m_DescriptorDir);
	}

	@Override
	public int hashCode()
	{
		return m_DescriptorDir.hashCode();
	}

	@Override
	public String toString()
	{
		return getDbKey() + " (" + getBaseURL() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

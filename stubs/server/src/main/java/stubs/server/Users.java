/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Part of the replacement document server (stubs/): users, their groups and the groups'
 * privileges, kept in users.properties of the data folder. At first start the first user is
 * created from the settings, member of the group "administrators" that holds the privileges of the
 * setting stubserver.privileges. Passwords are stored as SHA-256 of user name and password.
 */
public class Users
{
	public static final String FILE = "users.properties";
	public static final String ADMIN_GROUP = "administrators";

	private final Store m_Store;
	private final Properties m_Props;

	public Users(final Store p_store, final String p_strFirstUser, final String p_strFirstPassword, final String p_strPrivileges)
		throws IOException
	{
		m_Store = p_store;
		m_Props = p_store.readProperties(FILE);
		if (m_Props.isEmpty())
		{
			createUser(p_strFirstUser, p_strFirstPassword, p_strFirstUser);
			m_Props.setProperty("user." + p_strFirstUser + ".groups", ADMIN_GROUP);
			m_Props.setProperty("group." + ADMIN_GROUP + ".privileges", p_strPrivileges.replaceAll("\\s+", ""));
			save();
		}
	}

	public synchronized void createUser(final String p_strName, final String p_strPassword, final String p_strInfo) throws IOException
	{
		m_Props.setProperty("user." + p_strName + ".password", hash(p_strName, p_strPassword));
		m_Props.setProperty("user." + p_strName + ".info", p_strInfo);
		m_Props.setProperty("user." + p_strName + ".enabled", "true");
		save();
	}

	public synchronized void setPassword(final String p_strName, final String p_strPassword) throws IOException
	{
		m_Props.setProperty("user." + p_strName + ".password", hash(p_strName, p_strPassword));
		save();
	}

	public synchronized boolean exists(final String p_strName)
	{
		return p_strName != null && m_Props.getProperty("user." + p_strName + ".password") != null;
	}

	/** @return true if the user exists, is enabled and the password matches */
	public synchronized boolean checkPassword(final String p_strName, final String p_strPassword)
	{
		return exists(p_strName) && Boolean.parseBoolean(m_Props.getProperty("user." + p_strName + ".enabled", "true"))
				&& hash(p_strName, p_strPassword == null ? "" : p_strPassword).equals(m_Props.getProperty("user." + p_strName + ".password"));
	}

	public synchronized String getInfo(final String p_strName)
	{
		return m_Props.getProperty("user." + p_strName + ".info", p_strName);
	}

	public synchronized List<String> getGroups(final String p_strName)
	{
		return split(m_Props.getProperty("user." + p_strName + ".groups", ""));
	}

	/** @return the privileges of all groups of the user */
	public synchronized Set<String> getPrivileges(final String p_strName)
	{
		final Set<String> privileges = new LinkedHashSet<>();
		for (String strGroup : getGroups(p_strName))
			privileges.addAll(split(m_Props.getProperty("group." + strGroup + ".privileges", "")));
		return privileges;
	}

	/** @return the underlying properties (user.NAME.*, group.NAME.*) for further command groups */
	public Properties getProperties()
	{
		return m_Props;
	}

	public synchronized void save() throws IOException
	{
		m_Store.writeProperties(FILE, m_Props);
	}

	private static List<String> split(final String p_str)
	{
		final List<String> list = new ArrayList<>();
		for (String s : p_str.split(","))
		{
			if (!s.isBlank())
				list.add(s.trim());
		}
		return list;
	}

	private static String hash(final String p_strName, final String p_strPassword)
	{
		try
		{
			final MessageDigest md = MessageDigest.getInstance("SHA-256");
			return HexFormat.of().formatHex(md.digest((p_strName + ":" + p_strPassword).getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

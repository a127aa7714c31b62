/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * Part of the replacement document server (stubs/): the dynamic-data tree — folders (the
 * access-control nodes of user management, node type 1) and files (e.g. job products in a user's
 * inbox /edp/Users/USER/inbox) with their read state and the rights of groups on each node. Kept in
 * the folder dyndata/ of the data folder, one record per full node path.
 */
public class DynData
{
	/** Node type of folders (the client's access-control directory). */
	public static final int TYPE_DIRECTORY = 1;
	/** Node type of files. */
	public static final int TYPE_FILE = 0;

	private static final Map<StubServer, DynData> INSTANCES = new WeakHashMap<>();

	private final Records m_Nodes;
	private volatile long m_lLastUpdate = System.currentTimeMillis();

	private DynData(final Store p_store) throws IOException
	{
		m_Nodes = new Records(p_store, "dyndata");
	}

	/** @return the dynamic-data tree of the server */
	public static synchronized DynData of(final StubServer p_server) throws IOException
	{
		DynData data = INSTANCES.get(p_server);
		if (data == null)
		{
			data = new DynData(p_server.getStore());
			INSTANCES.put(p_server, data);
		}
		return data;
	}

	/** @return the full path of a child: "/" + "a" = "/a", "/a" + "b" = "/a/b" */
	public static String child(final String p_strParent, final String p_strName)
	{
		return p_strParent.endsWith("/") ? p_strParent + p_strName : p_strParent + "/" + p_strName;
	}

	public static String parent(final String p_strPath)
	{
		final int i = p_strPath.lastIndexOf('/');
		return i <= 0 ? "/" : p_strPath.substring(0, i);
	}

	public Properties get(final String p_strPath)
	{
		return m_Nodes.get(p_strPath);
	}

	public byte[] content(final String p_strPath) throws IOException
	{
		return m_Nodes.content(p_strPath);
	}

	public long getLastUpdate()
	{
		return m_lLastUpdate;
	}

	/**
	 * Creates or replaces a node; a file gets state new (unread).
	 */
	public synchronized Properties put(final String p_strPath, final int p_iType, final String p_strInfo, final String p_strMimeType,
			final byte[] p_data, final String p_strUser) throws IOException
	{
		final long lNow = System.currentTimeMillis();
		final Properties old = m_Nodes.get(p_strPath);
		final Properties node = old == null ? new Properties() : old;
		node.setProperty("type", String.valueOf(p_iType));
		node.setProperty("info", p_strInfo == null ? "" : p_strInfo);
		node.setProperty("mimeType", p_strMimeType == null ? "" : p_strMimeType);
		node.setProperty("state", p_iType == TYPE_DIRECTORY ? "ready" : "new");
		node.setProperty("created", node.getProperty("created", String.valueOf(lNow)));
		node.setProperty("createdBy", node.getProperty("createdBy", p_strUser));
		node.setProperty("updated", String.valueOf(lNow));
		node.setProperty("updatedBy", p_strUser);
		node.setProperty("size", String.valueOf(p_data == null ? 0 : p_data.length));
		m_Nodes.put(p_strPath, node);
		if (p_data != null)
			m_Nodes.setContent(p_strPath, p_data);
		m_lLastUpdate = lNow;
		return node;
	}

	public synchronized void setState(final String p_strPath, final String p_strState) throws IOException
	{
		m_Nodes.set(p_strPath, "state", p_strState);
		m_lLastUpdate = System.currentTimeMillis();
	}

	/** @return the full paths of the direct children, sorted by path */
	public synchronized List<String> children(final String p_strParent)
	{
		final List<String> children = new ArrayList<>();
		for (String strPath : m_Nodes.names())
		{
			if (!strPath.equals(p_strParent) && parent(strPath).equals(p_strParent))
				children.add(strPath);
		}
		return children;
	}

	/** @return the full paths of all nodes below the path */
	public synchronized List<String> descendants(final String p_strParent)
	{
		final String strPrefix = p_strParent.endsWith("/") ? p_strParent : p_strParent + "/";
		final List<String> list = new ArrayList<>();
		for (String strPath : m_Nodes.names())
		{
			if (strPath.startsWith(strPrefix) && !strPath.equals(p_strParent))
				list.add(strPath);
		}
		return list;
	}

	/** Removes the children (and all below them) of the path; with p_bSelf also the node itself. */
	public synchronized int remove(final String p_strPath, final boolean p_bSelf) throws IOException
	{
		int iCount = 0;
		for (String strPath : descendants(p_strPath))
			iCount += m_Nodes.remove(strPath) ? 1 : 0;
		if (p_bSelf)
			iCount += m_Nodes.remove(p_strPath) ? 1 : 0;
		m_lLastUpdate = System.currentTimeMillis();
		return iCount;
	}

	/** @return the rights read, write, modify, delete of the group on the node (all false if none) */
	public boolean[] rights(final String p_strPath, final String p_strGroup)
	{
		final Properties node = m_Nodes.get(p_strPath);
		final String strRights = node == null ? null : node.getProperty("rights." + p_strGroup);
		final boolean[] rights = new boolean[4];
		if (strRights != null)
		{
			final String[] values = strRights.split(",");
			for (int i = 0; i < rights.length && i < values.length; i++)
				rights[i] = Boolean.parseBoolean(values[i]);
		}
		return rights;
	}

	/** @return the groups with rights on the node */
	public List<String> groupsWithRights(final String p_strPath)
	{
		final Properties node = m_Nodes.get(p_strPath);
		final List<String> groups = new ArrayList<>();
		if (node != null)
		{
			for (String strKey : node.stringPropertyNames())
			{
				if (strKey.startsWith("rights."))
					groups.add(strKey.substring("rights.".length()));
			}
		}
		Collections.sort(groups, String.CASE_INSENSITIVE_ORDER);
		return groups;
	}

	/** Sets the rights of a group on a node; no right at all removes the group from the node. */
	public synchronized void setRights(final String p_strPath, final String p_strGroup, final boolean[] p_rights) throws IOException
	{
		final Properties node = m_Nodes.get(p_strPath);
		if (node == null)
			return;
		if (!p_rights[0] && !p_rights[1] && !p_rights[2] && !p_rights[3])
			node.remove("rights." + p_strGroup);
		else
			node.setProperty("rights." + p_strGroup, p_rights[0] + "," + p_rights[1] + "," + p_rights[2] + "," + p_rights[3]);
		m_Nodes.put(p_strPath, node);
	}

	/** Moves the rights of a renamed group (null = deleted group) on all nodes. */
	public synchronized void renameGroup(final String p_strOld, final String p_strNew) throws IOException
	{
		for (String strPath : m_Nodes.names())
		{
			final Properties node = m_Nodes.get(strPath);
			final String strRights = (String) node.remove("rights." + p_strOld);
			if (strRights != null)
			{
				if (p_strNew != null)
					node.setProperty("rights." + p_strNew, strRights);
				m_Nodes.put(strPath, node);
			}
		}
	}
}

/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.DynData;
import stubs.server.Exchange;
import stubs.server.Records;
import stubs.server.Sessions;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Part of the replacement document server (stubs/): the dynamic-data tree — node lists, node data,
 * read state and tree state (the inbox), creating and deleting access-control nodes and the rights
 * of groups on them (user management, privilege system.um.node.admin).
 */
public class DynDataHandlers
{
	static final String PRIV_NODE_ADMIN = "system.um.node.admin";

	private final StubServer m_Server;

	public DynDataHandlers(final StubServer p_server)
	{
		m_Server = p_server;
	}

	public void register()
	{
		m_Server.register("desktopGetDDNodeList", this::nodeList);
		m_Server.register("desktopGetDDNodeData", this::nodeData);
		m_Server.register("desktopSetDDNodeState", this::setState);
		m_Server.register("desktopGetDDTreeState", this::treeState);
		m_Server.register("desktopCreateDDNode", this::createNode);
		m_Server.register("desktopDeleteDDNode", ex -> deleteNodes(ex, true));
		m_Server.register("desktopClearChildNodes", ex -> deleteNodes(ex, false));
		m_Server.register("desktopGetDDNodeGroupRights", this::groupRights);
		m_Server.register("desktopSetDDNodeGroupRights", this::setGroupRights);
	}

	private DynData data() throws IOException
	{
		return DynData.of(m_Server);
	}

	/** One page of the children of parentNodePath, filtered by node type and name, sorted. */
	private void nodeList(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final DynData data = data();
		final int iType = p_ex.intParam("nodeType", -1);
		final String strFilter = p_ex.param("filter", "").toLowerCase();
		final List<String> selected = new ArrayList<>();
		for (String strPath : data.children(p_ex.param("parentNodePath", "/")))
		{
			final Properties node = data.get(strPath);
			if (node != null && (iType < 0 || iType == Integer.parseInt(node.getProperty("type", "0")))
					&& strPath.substring(strPath.lastIndexOf('/') + 1).toLowerCase().contains(strFilter))
				selected.add(strPath);
		}
		final String strSort = p_ex.param("sortby", "path");
		if (!"path".equals(strSort))
			selected.sort(Comparator.comparing(p -> Long.parseLong(data.get(p).getProperty("created".equals(strSort) ? "created"
					: "updated".equals(strSort) ? "updated" : "type", "0"))));
		if ("descending".equalsIgnoreCase(p_ex.param("sortDirection")))
			Collections.reverse(selected);
		final int iOffset = Math.max(0, p_ex.intParam("offset", 0));
		final int iLimit = p_ex.intParam("limit", selected.size());
		final StringBuilder sb = new StringBuilder("<ParentNode childCount=\"" + selected.size() + "\">");
		for (int i = iOffset; i < selected.size() && i < iOffset + iLimit; i++)
		{
			final String strPath = selected.get(i);
			final Properties node = data.get(strPath);
			sb.append("<ChildNode childCount=\"").append(data.children(strPath).size()).append("\">").append(Xml.el("Path", strPath))
					.append(Xml.el("Info", node.getProperty("info", ""))).append(Xml.el("MimeType", node.getProperty("mimeType", "")))
					.append(Xml.el("State", node.getProperty("state", "ready")))
					.append(Xml.el("Created", Xml.date(Long.parseLong(node.getProperty("created", "0")))))
					.append(Xml.el("CreatedBy", node.getProperty("createdBy", "")))
					.append(Xml.el("Updated", Xml.date(Long.parseLong(node.getProperty("updated", "0")))))
					.append(Xml.el("UpdatedBy", node.getProperty("updatedBy", ""))).append(Xml.el("DataSize", node.getProperty("size", "0")))
					.append("</ChildNode>");
		}
		p_ex.sendXml(sb.append("</ParentNode>").toString());
	}

	private void nodeData(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strPath = p_ex.param("fullNodePath", "");
		final Properties node = data().get(strPath);
		final byte[] content = node == null ? null : data().content(strPath);
		if (content == null)
			p_ex.sendError(404, "404", "No data: " + strPath);
		else
			p_ex.sendBytes(200, node.getProperty("mimeType", "application/octet-stream"), content);
	}

	private void setState(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strState = "new".equals(p_ex.param("state")) ? "new" : "ready";
		for (String strPath : UserHandlers.split(p_ex.param("fullNodePaths")))
			data().setState(strPath, strState);
		p_ex.sendOk(null);
	}

	/** Counts below the node: folders, files and unread files. */
	private void treeState(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final DynData data = data();
		int iFolders = 0, iFiles = 0, iNew = 0;
		for (String strPath : data.descendants(p_ex.param("fullNodePath", "/")))
		{
			final Properties node = data.get(strPath);
			if (node == null)
				continue;
			if (Integer.parseInt(node.getProperty("type", "0")) == DynData.TYPE_DIRECTORY)
				iFolders++;
			else
			{
				iFiles++;
				iNew += "new".equals(node.getProperty("state")) ? 1 : 0;
			}
		}
		p_ex.sendXml("<TreeState>" + Xml.el("LastUpdate", Xml.date(data.getLastUpdate())) + Xml.el("FolderCount", iFolders)
				+ Xml.el("FileCount", iFiles) + "<NodeCount state=\"new\">" + iNew + "</NodeCount></TreeState>");
	}

	private void createNode(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, PRIV_NODE_ADMIN);
		if (session == null)
			return;
		final String strName = p_ex.param("name", "");
		final String strPath = DynData.child(p_ex.param("parentNodePath", "/"), strName);
		if (strName.isEmpty() || strName.contains("/"))
			p_ex.sendOk("Invalid node name: " + strName);
		else if (data().get(strPath) != null)
			p_ex.sendOk("Node exists: " + strPath);
		else
		{
			data().put(strPath, p_ex.intParam("nodeType", DynData.TYPE_DIRECTORY), p_ex.param("info", ""), "", null, session.getUser());
			p_ex.sendOk(null);
		}
	}

	private void deleteNodes(final Exchange p_ex, final boolean p_bSelf) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_NODE_ADMIN) == null)
			return;
		final String strPath = p_ex.param("fullNodePath", "");
		if (p_bSelf && data().get(strPath) == null)
			p_ex.sendOk("Unknown node: " + strPath);
		else
		{
			data().remove(strPath, p_bSelf);
			p_ex.sendOk(null);
		}
	}

	/** Groups with their rights on the node, or with unrelated=true the groups without rights. */
	private void groupRights(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strPath = p_ex.param("fullNodePath", "");
		final List<String> withRights = data().groupsWithRights(strPath);
		final List<String> items = new ArrayList<>();
		if (p_ex.param("unrelated") != null && Boolean.parseBoolean(p_ex.param("unrelated")))
		{
			for (String strGroup : new UserHandlers(m_Server).groups())
			{
				if (!withRights.contains(strGroup))
					items.add(Xml.el("name", strGroup));
			}
		}
		else
		{
			for (String strGroup : withRights)
			{
				final boolean[] r = data().rights(strPath, strGroup);
				items.add(Xml.el("name", strGroup) + Xml.el("rread", r[0]) + Xml.el("rwrite", r[1]) + Xml.el("rmodify", r[2]) + Xml.el("rdelete", r[3]));
			}
		}
		if ("descending".equalsIgnoreCase(p_ex.param("sortDirection")))
			Collections.reverse(items);
		p_ex.sendXml(Records.items(items, p_ex.intParam("page", 1), p_ex.intParam("rows", 0)));
	}

	private void setGroupRights(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_NODE_ADMIN) == null)
			return;
		final String strPath = p_ex.param("fullNodePath", "");
		final String strGroup = p_ex.param("group", "");
		if (data().get(strPath) == null)
			p_ex.sendOk("Unknown node: " + strPath);
		else if (!new UserHandlers(m_Server).groupExists(strGroup))
			p_ex.sendOk("Unknown group: " + strGroup);
		else
		{
			data().setRights(strPath, strGroup, new boolean[] { Boolean.parseBoolean(p_ex.param("read")), Boolean.parseBoolean(p_ex.param("write")),
					Boolean.parseBoolean(p_ex.param("modify")), Boolean.parseBoolean(p_ex.param("delete")) });
			p_ex.sendOk(null);
		}
	}
}

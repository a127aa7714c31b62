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
import stubs.server.Users;
import stubs.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.w3c.dom.Element;

/**
 * Part of the replacement document server (stubs/): user management — users, groups, group
 * members, privileges and the privileges of groups, passwords. The state lies in part 1's
 * {@link Users} (users.properties): user.NAME.{password,info,enabled,groups,terms},
 * group.NAME.{privileges,terms}, privilege.KEY.terms. Lists answer the "items list" format; writes
 * answer {@code <ok/>} or {@code <err msg/>} and need the user, group or privilege admin privilege.
 */
public class UserHandlers
{
	static final String PRIV_USER_ADMIN = "system.um.user.admin";
	static final String PRIV_GROUP_ADMIN = "system.um.group.admin";
	static final String PRIV_PRIVILEGE_ADMIN = "system.um.privilege.admin";
	static final String PRIV_CHANGE_OWN_PASSWORD = "system.um.user.changeOwnPassword";

	private final StubServer m_Server;
	private final Users m_Users;
	private final Properties m_Props;

	public UserHandlers(final StubServer p_server)
	{
		m_Server = p_server;
		m_Users = p_server.getUsers();
		m_Props = m_Users.getProperties();
	}

	public void register()
	{
		m_Server.register("desktopGetUserList", this::userList);
		m_Server.register("desktopGetGroupList", this::groupList);
		m_Server.register("desktopGetUserListByGroup", this::groupMembers);
		m_Server.register("desktopGetPrivListByGroup", this::groupPrivileges);
		m_Server.register("desktopGetPrivList", this::privilegeList);
		m_Server.register("desktopCreateUser", ex -> saveUser(ex, false));
		m_Server.register("desktopUpdateUser", ex -> saveUser(ex, true));
		m_Server.register("desktopDeleteUser", this::deleteUser);
		m_Server.register("desktopSetPassword", this::setPassword);
		m_Server.register("desktopResetPwd", this::resetPassword);
		m_Server.register("desktopChangeOwnPwd", this::changeOwnPassword);
		m_Server.register("desktopCreateGroup", ex -> saveGroup(ex, false));
		m_Server.register("desktopUpdateGroup", ex -> saveGroup(ex, true));
		m_Server.register("desktopDeleteGroup", this::deleteGroup);
		m_Server.register("desktopAddUserToGroup", ex -> member(ex, true));
		m_Server.register("desktopRemoveUserFromGroup", ex -> member(ex, false));
		m_Server.register("desktopCreatePrivilege", ex -> savePrivilege(ex, false));
		m_Server.register("desktopUpdatePrivilege", ex -> savePrivilege(ex, true));
		m_Server.register("desktopDeletePrivilege", this::deletePrivilege);
		m_Server.register("desktopAddPrivToGroup", ex -> groupPrivilege(ex, true));
		m_Server.register("desktopRemovePrivFromGroup", ex -> groupPrivilege(ex, false));
		m_Server.register("desktopFlushPrivileges", this::flush);
	}

	// ---------------------------------------------------------------- state

	/** @return the NAME of all keys PREFIX.NAME.SUFFIX, sorted */
	private List<String> names(final String p_strPrefix, final String p_strSuffix)
	{
		final Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		synchronized (m_Users)
		{
			for (String strKey : m_Props.stringPropertyNames())
			{
				if (strKey.startsWith(p_strPrefix) && strKey.endsWith(p_strSuffix) && strKey.length() > p_strPrefix.length() + p_strSuffix.length())
					names.add(strKey.substring(p_strPrefix.length(), strKey.length() - p_strSuffix.length()));
			}
		}
		return new ArrayList<>(names);
	}

	public List<String> users()
	{
		return names("user.", ".password");
	}

	public List<String> groups()
	{
		return names("group.", ".privileges");
	}

	public boolean groupExists(final String p_strGroup)
	{
		return p_strGroup != null && m_Props.getProperty("group." + p_strGroup + ".privileges") != null;
	}

	/** @return the defined privileges and those any group holds */
	private List<String> privileges()
	{
		final Set<String> all = new TreeSet<>(names("privilege.", ".terms"));
		for (String strGroup : groups())
			all.addAll(list("group." + strGroup + ".privileges"));
		return new ArrayList<>(all);
	}

	private List<String> list(final String p_strKey)
	{
		final List<String> list = new ArrayList<>();
		for (String s : m_Props.getProperty(p_strKey, "").split(","))
		{
			if (!s.isBlank())
				list.add(s.trim());
		}
		return list;
	}

	private void setList(final String p_strKey, final Set<String> p_values)
	{
		m_Props.setProperty(p_strKey, String.join(",", p_values));
	}

	private List<String> members(final String p_strGroup)
	{
		final List<String> members = new ArrayList<>();
		for (String strUser : users())
		{
			if (list("user." + strUser + ".groups").contains(p_strGroup))
				members.add(strUser);
		}
		return members;
	}

	/** @return true if the key is PREFIX + a field name (so "user.a." doesn't match the keys of user "a.b") */
	private static boolean isField(final String p_strKey, final String p_strPrefix)
	{
		return p_strKey.startsWith(p_strPrefix) && p_strKey.indexOf('.', p_strPrefix.length()) < 0;
	}

	/** Renames the key prefix of all properties of one entity. */
	private void rename(final String p_strOldPrefix, final String p_strNewPrefix)
	{
		for (String strKey : m_Props.stringPropertyNames())
		{
			if (isField(strKey, p_strOldPrefix))
				m_Props.setProperty(p_strNewPrefix + strKey.substring(p_strOldPrefix.length()), (String) m_Props.remove(strKey));
		}
	}

	private void removeAll(final String p_strPrefix)
	{
		for (String strKey : m_Props.stringPropertyNames())
		{
			if (isField(strKey, p_strPrefix))
				m_Props.remove(strKey);
		}
	}

	// ---------------------------------------------------------------- lists

	private static boolean ascending(final Exchange p_ex)
	{
		return !"descending".equalsIgnoreCase(p_ex.param("sortDirection", "ascending"));
	}

	private void answerItems(final Exchange p_ex, final List<String> p_names, final java.util.function.Function<String, String> p_item) throws IOException
	{
		final List<String> sorted = new ArrayList<>(p_names);
		if (!ascending(p_ex))
			Collections.reverse(sorted);
		final List<String> items = new ArrayList<>();
		for (String strName : sorted)
			items.add(p_item.apply(strName));
		p_ex.sendXml(Records.items(items, p_ex.intParam("page", 1), p_ex.intParam("rows", 0)));
	}

	private void userList(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strSelect = p_ex.param("select", "all");
		final List<String> selected = new ArrayList<>();
		for (String strUser : users())
		{
			final boolean bEnabled = Boolean.parseBoolean(m_Props.getProperty("user." + strUser + ".enabled", "true"));
			if ("all".equals(strSelect) || ("active".equals(strSelect) == bEnabled))
				selected.add(strUser);
		}
		answerItems(p_ex, selected, u -> Xml.el("name", u) + Xml.el("enabled", m_Props.getProperty("user." + u + ".enabled", "true"))
				+ m_Props.getProperty("user." + u + ".terms", ""));
	}

	private void groupList(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		answerItems(p_ex, groups(), g -> Xml.el("name", g) + m_Props.getProperty("group." + g + ".terms", ""));
	}

	/** Members of the group, or with unrelated=true the users outside it. */
	private void groupMembers(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strGroup = p_ex.param("group", "");
		final boolean bUnrelated = Boolean.parseBoolean(p_ex.param("unrelated"));
		final List<String> members = members(strGroup);
		final List<String> selected = new ArrayList<>();
		for (String strUser : users())
		{
			if (members.contains(strUser) != bUnrelated)
				selected.add(strUser);
		}
		answerItems(p_ex, selected, u -> Xml.el("name", u) + Xml.el("info", m_Users.getInfo(u)));
	}

	private Predicate<String> filter(final Exchange p_ex)
	{
		final String strFilter = p_ex.param("filter", "").toLowerCase();
		return p -> strFilter.isEmpty() || p.toLowerCase().contains(strFilter);
	}

	/** Privileges of the group, or with unrelated=true the privileges it lacks. */
	private void groupPrivileges(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final List<String> held = list("group." + p_ex.param("group", "") + ".privileges");
		final boolean bUnrelated = Boolean.parseBoolean(p_ex.param("unrelated"));
		final List<String> selected = new ArrayList<>();
		for (String strPrivilege : privileges())
		{
			if (held.contains(strPrivilege) != bUnrelated && filter(p_ex).test(strPrivilege))
				selected.add(strPrivilege);
		}
		answerItems(p_ex, selected, p -> Xml.el("name", p) + Xml.el("info", privilegeInfo(p)));
	}

	/** @return the description (usage info, else title) of the privilege's first language */
	private String privilegeInfo(final String p_strPrivilege)
	{
		final Element terms = Dom.parse("<t>" + m_Props.getProperty("privilege." + p_strPrivilege + ".terms", "") + "</t>");
		String strTitle = "";
		if (terms != null)
		{
			for (Element term : childElements(terms, "term"))
			{
				if ("info".equals(term.getAttribute("usage")))
					return term.getTextContent();
				if ("title".equals(term.getAttribute("usage")) && strTitle.isEmpty())
					strTitle = term.getTextContent();
			}
		}
		return strTitle;
	}

	private static List<Element> childElements(final Element p_root, final String p_strName)
	{
		final List<Element> list = new ArrayList<>();
		final org.w3c.dom.NodeList nodes = p_root.getElementsByTagName(p_strName);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private void privilegeList(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final List<String> selected = new ArrayList<>();
		for (String strPrivilege : privileges())
		{
			if (filter(p_ex).test(strPrivilege))
				selected.add(strPrivilege);
		}
		answerItems(p_ex, selected, p -> Xml.el("name", p) + m_Props.getProperty("privilege." + p + ".terms", ""));
	}

	// ---------------------------------------------------------------- writes

	/** Creates or (with oldName) updates a user from the user XML: name, enabled, terms. */
	private void saveUser(final Exchange p_ex, final boolean p_bUpdate) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_USER_ADMIN) == null)
			return;
		final Element user = Dom.parse(p_ex.param("user"));
		final String strName = Dom.text(user, "name", "");
		final String strOld = p_bUpdate ? p_ex.param("oldName", strName) : null;
		synchronized (m_Users)
		{
			if (strName.isEmpty() || strName.contains(","))
				p_ex.sendOk("Invalid user name");
			else if (p_bUpdate && !m_Users.exists(strOld))
				p_ex.sendOk("Unknown user: " + strOld);
			else if ((!p_bUpdate || !strName.equals(strOld)) && m_Users.exists(strName))
				p_ex.sendOk("User exists: " + strName);
			else
			{
				if (p_bUpdate)
				{
					rename("user." + strOld + ".", "user." + strName + ".");
					// the password hash includes the user name: a renamed user keeps no valid password
					if (!strName.equals(strOld))
						m_Users.setPassword(strName, "");
				}
				else
					m_Users.createUser(strName, "", strName);
				m_Props.setProperty("user." + strName + ".enabled", String.valueOf(Boolean.parseBoolean(Dom.text(user, "enabled", "true"))));
				m_Props.setProperty("user." + strName + ".terms", Dom.children(user, "terms"));
				m_Users.save();
				p_ex.sendOk(null);
			}
		}
	}

	private void deleteUser(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, PRIV_USER_ADMIN);
		if (session == null)
			return;
		final String strName = p_ex.param("user", "");
		synchronized (m_Users)
		{
			if (!m_Users.exists(strName))
				p_ex.sendOk("Unknown user: " + strName);
			else if (strName.equalsIgnoreCase(session.getUser()))
				p_ex.sendOk("A user can't delete himself");
			else
			{
				removeAll("user." + strName + ".");
				m_Users.save();
				p_ex.sendOk(null);
			}
		}
	}

	private void setPassword(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_USER_ADMIN) == null)
			return;
		final String strName = p_ex.param("account", "");
		if (!m_Users.exists(strName))
			p_ex.sendOk("Unknown user: " + strName);
		else
		{
			m_Users.setPassword(strName, p_ex.param("newpwd", ""));
			p_ex.sendOk(null);
		}
	}

	/** Resets the password to the empty password; the user then sets a new one. */
	private void resetPassword(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_USER_ADMIN) == null)
			return;
		final String strName = p_ex.param("account", "");
		if (!m_Users.exists(strName))
			p_ex.sendOk("Unknown user: " + strName);
		else
		{
			m_Users.setPassword(strName, "");
			p_ex.sendOk(null);
		}
	}

	private void changeOwnPassword(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, PRIV_CHANGE_OWN_PASSWORD);
		if (session == null)
			return;
		if (!m_Users.checkPassword(session.getUser(), p_ex.param("pwd", "")))
			p_ex.sendOk("Wrong password");
		else
		{
			m_Users.setPassword(session.getUser(), p_ex.param("newpwd", ""));
			p_ex.sendOk(null);
		}
	}

	private void saveGroup(final Exchange p_ex, final boolean p_bUpdate) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_GROUP_ADMIN) == null)
			return;
		final Element group = Dom.parse(p_ex.param("group"));
		final String strName = Dom.text(group, "name", "");
		final String strOld = p_bUpdate ? p_ex.param("oldName", strName) : null;
		synchronized (m_Users)
		{
			if (strName.isEmpty() || strName.contains(","))
				p_ex.sendOk("Invalid group name");
			else if (p_bUpdate && !groupExists(strOld))
				p_ex.sendOk("Unknown group: " + strOld);
			else if ((!p_bUpdate || !strName.equals(strOld)) && groupExists(strName))
				p_ex.sendOk("Group exists: " + strName);
			else
			{
				if (p_bUpdate && !strName.equals(strOld))
				{
					for (String strUser : members(strOld))
						replaceMembership(strUser, strOld, strName);
					rename("group." + strOld + ".", "group." + strName + ".");
					DynData.of(m_Server).renameGroup(strOld, strName);
				}
				m_Props.setProperty("group." + strName + ".privileges", m_Props.getProperty("group." + strName + ".privileges", ""));
				m_Props.setProperty("group." + strName + ".terms", Dom.children(group, "terms"));
				m_Users.save();
				p_ex.sendOk(null);
			}
		}
	}

	private void replaceMembership(final String p_strUser, final String p_strOld, final String p_strNew)
	{
		final Set<String> groups = new LinkedHashSet<>(list("user." + p_strUser + ".groups"));
		groups.remove(p_strOld);
		if (p_strNew != null)
			groups.add(p_strNew);
		setList("user." + p_strUser + ".groups", groups);
	}

	private void deleteGroup(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_GROUP_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		synchronized (m_Users)
		{
			if (!groupExists(strName))
				p_ex.sendOk("Unknown group: " + strName);
			else
			{
				for (String strUser : members(strName))
					replaceMembership(strUser, strName, null);
				removeAll("group." + strName + ".");
				m_Users.save();
				DynData.of(m_Server).renameGroup(strName, null);
				p_ex.sendOk(null);
			}
		}
	}

	private void member(final Exchange p_ex, final boolean p_bAdd) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_GROUP_ADMIN) == null)
			return;
		final String strGroup = p_ex.param("group", "");
		final String strUser = p_ex.param("user", "");
		synchronized (m_Users)
		{
			if (!groupExists(strGroup))
				p_ex.sendOk("Unknown group: " + strGroup);
			else if (!m_Users.exists(strUser))
				p_ex.sendOk("Unknown user: " + strUser);
			else
			{
				final Set<String> groups = new LinkedHashSet<>(list("user." + strUser + ".groups"));
				if (p_bAdd)
					groups.add(strGroup);
				else
					groups.remove(strGroup);
				setList("user." + strUser + ".groups", groups);
				m_Users.save();
				p_ex.sendOk(null);
			}
		}
	}

	private void savePrivilege(final Exchange p_ex, final boolean p_bUpdate) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_PRIVILEGE_ADMIN) == null)
			return;
		final Element privilege = Dom.parse(p_ex.param("privilege"));
		final String strName = Dom.text(privilege, "name", "");
		synchronized (m_Users)
		{
			if (strName.isEmpty() || strName.contains(","))
				p_ex.sendOk("Invalid privilege name");
			else if (!p_bUpdate && privileges().contains(strName))
				p_ex.sendOk("Privilege exists: " + strName);
			else if (p_bUpdate && !privileges().contains(strName))
				p_ex.sendOk("Unknown privilege: " + strName);
			else
			{
				m_Props.setProperty("privilege." + strName + ".terms", Dom.children(privilege, "terms"));
				m_Users.save();
				p_ex.sendOk(null);
			}
		}
	}

	private void deletePrivilege(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_PRIVILEGE_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		synchronized (m_Users)
		{
			if (!privileges().contains(strName))
				p_ex.sendOk("Unknown privilege: " + strName);
			else
			{
				m_Props.remove("privilege." + strName + ".terms");
				for (String strGroup : groups())
				{
					final Set<String> held = new LinkedHashSet<>(list("group." + strGroup + ".privileges"));
					if (held.remove(strName))
						setList("group." + strGroup + ".privileges", held);
				}
				m_Users.save();
				p_ex.sendOk(null);
			}
		}
	}

	private void groupPrivilege(final Exchange p_ex, final boolean p_bAdd) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_PRIVILEGE_ADMIN) == null)
			return;
		final String strGroup = p_ex.param("group", "");
		final String strPrivilege = p_ex.param("privilege", "");
		synchronized (m_Users)
		{
			if (!groupExists(strGroup))
				p_ex.sendOk("Unknown group: " + strGroup);
			else if (strPrivilege.isEmpty() || strPrivilege.contains(","))
				p_ex.sendOk("Invalid privilege name");
			else
			{
				final Set<String> held = new LinkedHashSet<>(list("group." + strGroup + ".privileges"));
				if (p_bAdd)
				{
					held.add(strPrivilege);
					if (!privileges().contains(strPrivilege))
						m_Props.setProperty("privilege." + strPrivilege + ".terms", "");
				}
				else
					held.remove(strPrivilege);
				setList("group." + strGroup + ".privileges", held);
				m_Users.save();
				p_ex.sendOk(null);
			}
		}
	}

	/** Privileges are read from the state on every check, so a flush has nothing left to do but write it. */
	private void flush(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		m_Users.save();
		p_ex.sendOk(null);
	}

	static List<String> split(final String p_strVector)
	{
		String str = p_strVector == null ? "" : p_strVector.trim();
		if (str.startsWith("(") && str.endsWith(")"))
			str = str.substring(1, str.length() - 1);
		final List<String> list = new ArrayList<>();
		for (String s : Arrays.asList(str.split("\\|")))
		{
			if (!s.isEmpty())
				list.add(s);
		}
		return list;
	}
}

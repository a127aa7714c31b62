/*
 * Points the active session at an in-test HTTP listener that emulates the user management commands
 * over in-memory maps of users, group privileges and group members, then drives UsersManager,
 * GroupsManager and PrivilegesManager against it. The listener answers in items, ok and err XML
 * forms, counts desktopFlushPrivileges calls so tests can check that each change is followed by
 * one, and can put whitespace between the user list's tags. JUnit makes a new instance per test,
 * so the maps and counter start empty, and @Before starts a fresh listener each time.
 */
package com.prironix.edp.desktop.um.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.LoginMode;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.Select;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.exception.BusinessException;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * User management (users: create, edit, delete, browse by state; groups: privileges and members)
 * through the managers, against a listener in the test that keeps what it is sent.
 */
public class UsersManagerTest {

	/**
	 * Bound to a new free port for each test.
	 */
	private HttpServer m_Server;
	/** name -> enabled, as the server holds them */
	private final Map<String, Boolean> m_Users = new TreeMap<>();
	/**
	 * Number of desktopFlushPrivileges requests received in the current test.
	 */
	private int m_iFlushes;
	/** group -> privilege keys, group -> members */
	private final Map<String, Set<String>> m_GroupPrivileges = new HashMap<>();
	/**
	 * TreeSet values keep names sorted, so group listings come back in alphabetical order.
	 */
	private final Map<String, Set<String>> m_GroupMembers = new HashMap<>();
	/** put between the user list's tags, as an indenting server does */
	private String m_strIndent = "";

	/**
	 * Splits a form-encoded string into decoded pairs; a pair with no '=' or an empty key is
	 * skipped.
	 */
	private static Map<String, String> params(String strQuery) {
		Map<String, String> params = new HashMap<>();
		for (String strPair : strQuery.split("&")) {
			int i = strPair.indexOf('=');
			if (i > 0)
				params.put(strPair.substring(0, i), URLDecoder.decode(strPair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/**
	 * Non-greedy match returns the text of the first element with that name, or null when there is
	 * none.
	 */
	private static String element(String strXml, String strName) {
		Matcher m = Pattern.compile("<" + strName + ">(.*?)</" + strName + ">").matcher(strXml);
		return m.find() ? m.group(1) : null;
	}

	private String answer(String strCommand, Map<String, String> params) {
		switch (strCommand) {
		// select=active skips disabled users, select=inactive skips enabled ones and any other
		// value lists all; totalRecords counts only the listed users.
		case "desktopGetUserList": {
			StringBuilder items = new StringBuilder();
			int iCount = 0;
			for (Map.Entry<String, Boolean> user : m_Users.entrySet()) {
				String strSelect = params.get("select");
				// && binds tighter than ||, so each select value is paired with its own state
				// check.
				if ("active".equals(strSelect) && !user.getValue() || "inactive".equals(strSelect) && user.getValue())
					continue;
				iCount++;
				items.append("<item>" + m_strIndent + "<name>").append(user.getKey()).append("</name>" + m_strIndent + "<enabled>")
						.append(user.getValue()).append("</enabled></item>");
			}
			return "<items totalRecords=\"" + iCount + "\">" + items + "</items>";
		}
		case "desktopCreateUser": {
			// The user parameter is an XML fragment; a name already held is refused with the
			// message the refusal test expects.
			String strName = element(params.get("user"), "name");
			if (m_Users.containsKey(strName))
				return "<err msg=\"user exists\"/>";
			m_Users.put(strName, Boolean.valueOf(element(params.get("user"), "enabled")));
			return "<ok/>";
		}
		case "desktopUpdateUser":
			// Removing the old name first turns a rename into a replacement; with an unchanged
			// name it only updates the enabled flag.
			m_Users.remove(params.get("oldName"));
			m_Users.put(element(params.get("user"), "name"), Boolean.valueOf(element(params.get("user"), "enabled")));
			return "<ok/>";
		case "desktopDeleteUser":
			m_Users.remove(params.get("user"));
			return "<ok/>";
		case "desktopAddPrivToGroup":
			// The group's set is created on its first privilege.
			m_GroupPrivileges.computeIfAbsent(params.get("group"), g -> new TreeSet<>()).add(params.get("privilege"));
			return "<ok/>";
		case "desktopRemovePrivFromGroup":
			m_GroupPrivileges.get(params.get("group")).remove(params.get("privilege"));
			return "<ok/>";
		case "desktopAddUserToGroup":
			m_GroupMembers.computeIfAbsent(params.get("group"), g -> new TreeSet<>()).add(params.get("user"));
			return "<ok/>";
		case "desktopGetPrivListByGroup":
		case "desktopGetUserListByGroup": {
			// Both listings share one answer, picking the map by "Priv" in the command name.
			Map<String, Set<String>> related = strCommand.contains("Priv") ? m_GroupPrivileges : m_GroupMembers;
			// An unknown group gives an empty list with totalRecords 0.
			Set<String> names = related.getOrDefault(params.get("group"), Collections.emptySet());
			StringBuilder items = new StringBuilder("<items totalRecords=\"" + names.size() + "\">");
			for (String strName : names)
				items.append("<item><name>").append(strName).append("</name><info/></item>");
			return items.append("</items>").toString();
		}
		case "desktopGetPrivList": {
			StringBuilder items = new StringBuilder();
			int iCount = 0;
			// A fixed catalogue of two keys; the filter is a substring match, so "read" yields
			// only docs.read.
			for (String strKey : new String[] { "docs.edit", "docs.read" })
				if (params.get("filter") == null || strKey.contains(params.get("filter"))) {
					iCount++;
					items.append("<item><name>").append(strKey).append("</name></item>");
				}
			return "<items totalRecords=\"" + iCount + "\">" + items + "</items>";
		}
		case "desktopFlushPrivileges":
			m_iFlushes++;
			return "<ok/>";
		default:
			return "<err msg=\"unknown command\"/>";
		}
	}

	@Before
	public void start() throws Exception {
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_Server.createContext("/ews/", exchange -> {
			String strCommand = exchange.getRequestURI().getPath().substring("/ews/".length());
			String strQuery = exchange.getRequestURI().getRawQuery();
			String strBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Parameters come from the query when there is one, otherwise from the form-encoded
			// body.
			byte[] answer = answer(strCommand, params(strQuery != null ? strQuery : strBody))
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		m_Server.start();
		EDPSessionManager.getActiveSession().setDbDescriptor(new DbDescriptor(null,
				"http://127.0.0.1:" + m_Server.getAddress().getPort(), "test", "", LoginMode.lmUserLogin, null, null,
				false, new HashMap<>()));
	}

	@After
	public void stop() {
		m_Server.stop(0);
	}

	@Test
	public void createEditAndDeleteUsers() throws Exception {
		UsersManager manager = new UsersManager();
		manager.createUser(new User("anna", true));
		manager.createUser(new User("bert", true));
		// The TreeMap lists users by name, so anna is index 0 and bert index 1.
		assertEquals(2, manager.getNumUsers());
		assertEquals("bert", manager.getUser(1).getName());

		User bert = manager.getUser(1);
		bert.setActive(false);
		manager.updateUserDetails(bert);
		// Changing the selection makes the manager list again with select=inactive, leaving only
		// bert.
		manager.setUserSelection(Select.INACTIVE);
		assertEquals(1, manager.getNumUsers());
		assertEquals("bert", manager.getUser(0).getName());
		assertFalse(manager.getUser(0).isActive());

		// After the delete the inactive list is empty and the full list holds only anna; two
		// creates, one update and one delete give the four flushes.
		manager.deleteUser(bert);
		assertEquals(0, manager.getNumUsers());
		manager.setUserSelection(Select.ALL);
		assertEquals(1, manager.getNumUsers());
		// every change is followed by a flush of the server's privileges
		assertEquals(4, m_iFlushes);
	}

	@Test
	public void groupPrivilegesAndMembersAreReadBackFromTheServer() throws Exception {
		GroupsManager manager = new GroupsManager();
		Group editors = new Group("editors", EDPSessionManager.getActiveSession());
		// Two adds, one member and one removal are four changes, hence four flushes below.
		manager.addPrivilegeToGroup(editors, new Privilege("docs.edit"));
		manager.addPrivilegeToGroup(editors, new Privilege("docs.read"));
		manager.addMemberToGroup(editors, new User("anna", true));
		manager.removePrivilegeFromGroup(editors, new Privilege("docs.edit"));

		// A new Group for the same name reads privileges and members back from the listener, not
		// from the instance changed above.
		Group reread = new Group("editors", EDPSessionManager.getActiveSession());
		assertEquals(1, reread.getNumPrivileges(false));
		assertEquals("docs.read", reread.getRelatedPrivilege(0).getKey());
		assertEquals(1, reread.getNumMembers(false));
		assertEquals("anna", reread.getRelatedMember(0).getName());
		assertEquals(4, m_iFlushes);
	}

	@Test
	public void indentedUserListIsRead() throws Exception {
		// Newline and tabs between the tags, as an indenting server writes them.
		m_strIndent = "\n\t\t";
		m_Users.put("anna", true);
		UsersManager manager = new UsersManager();
		assertEquals("anna", manager.getUser(0).getName());
		assertTrue(manager.getUser(0).isActive());
	}

	@Test
	public void privilegeIsFoundByKeyAfterAFilteredList() throws Exception {
		PrivilegesManager manager = new PrivilegesManager();
		// The filtered list holds only docs.read, yet docs.edit is still found by key afterwards.
		assertEquals(1, manager.getNumPrivileges("read"));
		assertEquals("docs.edit", manager.getPrivilegeByKey("docs.edit").getKey());
	}

	@Test
	public void serverRefusalBecomesBusinessException() throws Exception {
		UsersManager manager = new UsersManager();
		manager.createUser(new User("anna", true));
		try {
			// The second create with the same name is refused; the flush count of 1 shows no flush
			// follows a refused change, and the stored user keeps its first enabled value.
			manager.createUser(new User("anna", false));
			fail();
		} catch (BusinessException e) {
			assertEquals("user exists", e.getMessage());
		}
		assertEquals(1, m_iFlushes);
		assertEquals(Boolean.TRUE, m_Users.get("anna"));
	}
}

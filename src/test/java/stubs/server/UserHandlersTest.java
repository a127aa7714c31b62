/*
 * Checks user management requests against the server in m_Server: users are created and given
 * passwords, a request is refused or allowed by a privilege given to the user's group, group
 * rights are kept on an access-control node, and group privileges are read through a filter. A
 * request succeeds when its message is empty and fails when the message is non-blank.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.prironix.edp.clientsession.requests.implementations.usermanagement.AddMemberToGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.AddPrivilegeToGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreateGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreateUserRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreateNodeRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GroupMembersRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.SetGroupRightsRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.SetUserPasswordRequest;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.usermanagement.AccessControlAllocator;
import com.prironix.edp.commons.usermanagement.AccessControlSubject;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.User;


/**
 * User management on the replacement server: a created user logs in with the password set for
 * it, a privilege given to its group decides whether the server lets it administer users, and an
 * access-control node keeps the rights given to a group.
 */
public class UserHandlersTest extends AbstractStubServerTest
{
	/** The first user administers users and groups (its group gets the admin privileges). */
	@Before
	public void grantAdmin() throws Exception
	{
		// Properties.setProperty replaces the value, so a test that sets this key again replaces
		// the whole list rather than adding to it.
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges",
				"system.um.user.admin,system.um.group.admin,system.um.privilege.admin");
	}

	@Test
	public void createdUserLogsInAndGroupPrivilegeIsChecked() throws Exception
	{
		final DynamicHostSessionInfo admin = login();
		// The same user name is sent twice: the first create answers with an empty message and the
		// second with a non-blank one, so duplicates are refused.
		assertEquals("", send(new CreateUserRequest(admin, new User("anna", true))).getMessage());
		assertFalse(send(new CreateUserRequest(admin, new User("anna", true))).getMessage().isBlank());
		assertEquals("", send(new SetUserPasswordRequest(admin, "anna", "pw1")).getMessage());
		assertFalse(sendLogin("anna", "wrong").getResult().isAuthenticated());
		assertTrue(sendLogin("anna", "pw1").getResult().isAuthenticated());

		// anna gets her own session from loginAs, so the requests that follow run with her rights,
		// not the administrator's.
		final DynamicHostSessionInfo anna = loginAs("anna", "pw1");
		assertFalse(send(new CreateUserRequest(anna, new User("bert", true))).getMessage().isBlank());

		assertEquals("", send(new CreateGroupRequest(admin, new Group("editors", admin))).getMessage());
		assertEquals("", send(new AddMemberToGroupRequest(admin, "editors", "anna")).getMessage());
		final GroupMembersRequest members = send(new GroupMembersRequest(admin, 1, 10, "editors"));
		assertEquals(1, members.getItemCount());
		assertEquals("anna", members.getMembers().get(0).getName());
		assertEquals("", send(new AddPrivilegeToGroupRequest(admin, "editors", "system.um.user.admin")).getMessage());

		// The same anna session now succeeds without a new login, so the privilege is found
		// through her new group when the request arrives.
		assertEquals("", send(new CreateUserRequest(anna, new User("bert", true))).getMessage());
	}

	@Test
	public void accessControlNodeKeepsGroupRights() throws Exception
	{
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", "system.um.node.admin");
		final DynamicHostSessionInfo admin = login();
		final AccessControlAllocator root = new AccessControlAllocator("/", admin);
		final AccessControlAllocator reports = new AccessControlAllocator("reports", admin);
		reports.setParentACAllocator(root);
		assertEquals("", send(new CreateNodeRequest(admin, reports, AccessControlAllocator.AC_ALLOCATOR_DIRECTORY)).getMessage());
		// The four flags are read, write, modify and delete, in that order, as the check of the
		// reloaded subject below shows with true, false, true, false.
		assertEquals("", send(new SetGroupRightsRequest(admin, "administrators", "/reports", true, false, true, false)).getMessage());
		assertFalse(send(new SetGroupRightsRequest(admin, "nogroup", "/reports", true, false, false, false)).getMessage().isBlank());

		// This root allocator is built after the changes and still sees the node and its rights,
		// so the server kept them, not only the local objects.
		final AccessControlAllocator tree = new AccessControlAllocator("/", admin);
		assertEquals(1, tree.getNumChildACAllocators());
		final AccessControlAllocator child = tree.getChildACAllocator(0);
		assertEquals("/reports", child.getPath());
		assertEquals(1, child.getNumSubjects());
		final AccessControlSubject subject = child.getSubject(0);
		assertEquals("administrators", subject.getGroup().getName());
		assertTrue(subject.isMayRead() && !subject.isMayWrite() && subject.isMayModify() && !subject.isMayDelete());
	}

	@Test
	public void filteredGroupPrivilegesAreReadPageByPage() throws Exception
	{
		final StringBuilder privileges = new StringBuilder("system.um.group.admin");
		// i runs from 10 to 69, which gives 60 app. and 60 docs. privileges; starting at 10 keeps
		// every number two digits long.
		for (int i = 10; i < 70; i++)
			privileges.append(",app.p").append(i).append(",docs.p").append(i);
		m_Server.getUsers().getProperties().setProperty("group.editors.privileges", privileges.toString());
		final Group editors = new Group("editors", login());
		// Only the 60 docs. keys count under the filter, and they run in order from p10 to p69, so
		// index 55 is p10 plus 55, which is docs.p65.
		assertEquals(60, editors.getNumPrivileges(false, "docs."));
		// the second page of 50 is fetched with the filter as well
		assertEquals("docs.p65", editors.getRelatedPrivilege(55).getKey());
	}

	/**
	 * Unlike the inherited login(), this signs in any user by putting the SID from the login
	 * result and the user name on a new session info.
	 */
	private DynamicHostSessionInfo loginAs(final String p_strUser, final String p_strPassword)
	{
		final DynamicHostSessionInfo session = new DynamicHostSessionInfo(m_Server.getBaseURL(), null);
		session.setSessionID(sendLogin(p_strUser, p_strPassword).getResult().getSID());
		session.setUserID(p_strUser);
		return session;
	}
}

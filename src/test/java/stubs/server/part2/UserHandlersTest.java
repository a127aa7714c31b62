package stubs.server.part2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.prironix.edp.clientsession.requests.implementations.usermanagement.AddMemberToGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.AddPrivilegeToGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreateGroupRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreateUserRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GroupMembersRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.SetUserPasswordRequest;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.User;

import stubs.server.AbstractStubServerTest;

/**
 * User management on the replacement server: a created user logs in with the password set for
 * it, and a privilege given to its group decides whether the server lets it administer users.
 */
public class UserHandlersTest extends AbstractStubServerTest
{
	/** The first user administers users and groups (its group gets the admin privileges). */
	@Before
	public void grantAdmin() throws Exception
	{
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges",
				"system.um.user.admin,system.um.group.admin,system.um.privilege.admin");
	}

	@Test
	public void createdUserLogsInAndGroupPrivilegeIsChecked() throws Exception
	{
		final DynamicHostSessionInfo admin = login();
		assertEquals("", send(new CreateUserRequest(admin, new User("anna", true))).getMessage());
		assertFalse(send(new CreateUserRequest(admin, new User("anna", true))).getMessage().isBlank());
		assertEquals("", send(new SetUserPasswordRequest(admin, "anna", "pw1")).getMessage());
		assertFalse(sendLogin("anna", "wrong").getResult().isAuthenticated());
		assertTrue(sendLogin("anna", "pw1").getResult().isAuthenticated());

		final DynamicHostSessionInfo anna = loginAs("anna", "pw1");
		assertFalse(send(new CreateUserRequest(anna, new User("bert", true))).getMessage().isBlank());

		assertEquals("", send(new CreateGroupRequest(admin, new Group("editors", admin))).getMessage());
		assertEquals("", send(new AddMemberToGroupRequest(admin, "editors", "anna")).getMessage());
		final GroupMembersRequest members = send(new GroupMembersRequest(admin, 1, 10, "editors"));
		assertEquals(1, members.getItemCount());
		assertEquals("anna", members.getMembers().get(0).getName());
		assertEquals("", send(new AddPrivilegeToGroupRequest(admin, "editors", "system.um.user.admin")).getMessage());

		assertEquals("", send(new CreateUserRequest(anna, new User("bert", true))).getMessage());
	}

	private DynamicHostSessionInfo loginAs(final String p_strUser, final String p_strPassword)
	{
		final DynamicHostSessionInfo session = new DynamicHostSessionInfo(m_Server.getBaseURL(), null);
		session.setSessionID(sendLogin(p_strUser, p_strPassword).getResult().getSID());
		session.setUserID(p_strUser);
		return session;
	}
}

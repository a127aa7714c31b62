/*
 * Runs client request objects against the server in m_Server from the base class and checks what
 * they read back. One test logs in and syncs the session, one checks that a wrong password or an
 * unknown user is refused, and one checks that a logged-out session is answered as lost. Results
 * are read off each request object after it has run.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.Set;

import org.junit.Test;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.db.DatabaseStage;
import com.prironix.edp.clientsession.requests.implementations.db.GetDBInfoRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LogoutRequest;
import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;
import com.prironix.edp.clientsession.requests.implementations.session.SyncSessionStateRequest;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSListFilesRequest;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;

/**
 * Connection and session on the replacement server: database info, login of the first user,
 * refused password, keep-alive and lost session.
 */
public class SessionHandlersTest extends AbstractStubServerTest
{
	@Test
	public void firstUserLogsInAndStaysAuthenticated() throws Exception
	{
		// The database info is asked for before any login, with a session info that holds only the
		// base URL.
		final GetDBInfoRequest info = new GetDBInfoRequest(new URI(m_Server.getBaseURL()), new DynamicHostSessionInfo(m_Server.getBaseURL(), null));
		info.run();
		assertEquals(DatabaseStage.DEV, info.getDatabaseServerInfo().getStage());

		final LoginRequest login = sendLogin(USER, PASSWORD);
		assertTrue(login.getResult().isAuthenticated());
		assertEquals(ResultCode.EDP_RESULT_OK, login.getResult().getResultCode());
		assertEquals(USER, login.getResult().getUserName());
		assertTrue(login.getResult().getSID().startsWith("{"));
		assertTrue(login.getResult().getPrivileges().stream().anyMatch(p -> "system.dm.edd.admin".equals(p.getKey())));

		// The sync uses the session info from the inherited login(), not the result of the
		// sendLogin call above.
		final DynamicHostSessionInfo session = login();
		final SyncSessionStateRequest state = send(new SyncSessionStateRequest(session, Set.of()));
		assertTrue(state.isSessionActive());
		assertTrue(state.isAuthenticated());
	}

	@Test
	public void wrongPasswordIsRefused()
	{
		final LoginRequest login = sendLogin(USER, "wrong");
		// A refusal still comes back as HTTP 200, so the failure shows only in the result code and
		// the authenticated flag.
		assertEquals(200, login.getResult().getResponseCode());
		assertFalse(login.getResult().isAuthenticated());
		assertEquals(ResultCode.EDP_RESULT_LOGIN_FAILED, login.getResult().getResultCode());
		assertFalse(sendLogin("nobody", PASSWORD).getResult().isAuthenticated());
	}

	@Test
	public void unknownSessionAnswersAsLost()
	{
		final DynamicHostSessionInfo session = login();
		// After logout the server no longer knows this session ID, so the sync below sees a lost
		// session.
		send(new LogoutRequest(session));

		final SyncSessionStateRequest state = send(new SyncSessionStateRequest(session, Set.of()));
		assertFalse(state.isAuthenticated());
		// The server answers the lost session with a fresh SID rather than returning the old one.
		assertNotEquals(session.getSessionID(), state.getNewSID());
		// syncSendRequest returns false because the VFS listing fails for the lost session.
		assertFalse(new EdpsRequester<VFSListFilesRequest>().syncSendRequest(new VFSListFilesRequest(session, "customer/desktop/")));
	}
}

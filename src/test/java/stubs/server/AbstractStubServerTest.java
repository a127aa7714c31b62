/*
 * Base class for the stub server tests: before each test it starts a StubServer on its own port
 * with a data folder under a temporary folder, and after each test it stops it. Subclasses log in
 * with sendLogin or login, or set up the client's active session with loginActiveSession, then
 * send requests through send, which blocks until each request is answered. The users' properties
 * reached through getUsers are read by the server while it runs, so a test can change a group's
 * privileges between requests. emptyImageRegistry lets dialogs be built without a workbench.
 */
package stubs.server;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Properties;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.prironix.edp.clientsession.requests.AbstractEdpsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.db.GetDBInfoRequest;
import com.prironix.edp.clientsession.requests.implementations.login.EDPClient;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

/**
 * Starts the replacement document server on a free port with a fresh data folder and a first user
 * jdoe/secret; the client's requests reach it through EdpsRequester as in the program.
 */
public abstract class AbstractStubServerTest
{
	/**
	 * Matches the first user given to the server in startServer.
	 */
	protected static final String USER = "jdoe";
	protected static final String PASSWORD = "secret";

	/**
	 * A new folder for each test, deleted by JUnit afterwards, so each server starts without
	 * earlier data.
	 */
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	protected StubServer m_Server;

	@Before
	public void startServer() throws Exception
	{
		final Properties settings = new Properties();
		// Port "0" leaves the choice of a free port to the system; getBaseURL gives the address
		// the server ended up with.
		settings.setProperty(StubServer.SETTING_PORT, "0");
		settings.setProperty(StubServer.SETTING_DATA, m_Folder.newFolder("data").getAbsolutePath());
		settings.setProperty(StubServer.SETTING_FIRST_USER, USER);
		settings.setProperty(StubServer.SETTING_FIRST_PASSWORD, PASSWORD);
		// A comma-separated list of privileges, passed to the server with the first user.
		settings.setProperty(StubServer.SETTING_PRIVILEGES, "system.dm.create.document, system.dm.edd.admin");
		m_Server = new StubServer(settings);
		m_Server.start();
	}

	@After
	public void stopServer()
	{
		m_Server.stop();
	}

	/**
	 * Does not check the answer, so callers can also log in users that should fail; the session
	 * passed in carries only the base URL.
	 */
	protected LoginRequest sendLogin(final String p_strUser, final String p_strPassword)
	{
		final DynamicHostSessionInfo session = new DynamicHostSessionInfo(m_Server.getBaseURL(), null);
		return send(new LoginRequest(m_Server.getBaseURL(), p_strUser, p_strPassword, false, EDPClient.EDPDESKTOP, session));
	}

	/** Logs in as the first user and returns the session as the client keeps it. */
	protected DynamicHostSessionInfo login()
	{
		final LoginRequest login = sendLogin(USER, PASSWORD);
		// Fails the test at once if the first user cannot log in, rather than later with a missing
		// session id.
		assertTrue(login.getResult().isAuthenticated());
		final DynamicHostSessionInfo session = new DynamicHostSessionInfo(m_Server.getBaseURL(), null);
		session.setSessionID(login.getResult().getSID());
		// A fixed client id, the same one loginActiveSession uses, which document locks are tied
		// to.
		session.setClientID("{client-1}");
		session.setUserID(login.getResult().getUserName());
		return session;
	}

	/**
	 * Gives the first user's group the given privileges and logs the client's active session in as
	 * the login model does it.
	 */
	protected EDPSessionInfo loginActiveSession(final String p_strPrivileges) throws Exception
	{
		// Written into the live users' properties, so the new privileges take effect on the
		// server's next requests.
		m_Server.getUsers().getProperties().setProperty("group.administrators.privileges", p_strPrivileges);
		// Must be set before getActiveSession, which returns the session for this database.
		EDPSessionManager.setActiveDb(m_Server.getBaseURL());
		final EDPSessionInfo session = EDPSessionManager.getActiveSession();
		final URI uri = URI.create(m_Server.getBaseURL());
		final GetDBInfoRequest info = new GetDBInfoRequest(uri, session);
		// The database info is fetched and set on the session before the login request is sent
		// with it.
		info.run();
		session.setDatabaseServerInfo(info.getDatabaseServerInfo());
		session.setClientID("{client-1}");
		final LoginRequest login = send(new LoginRequest(uri.toString(), USER, PASSWORD, false, EDPClient.EDPDESKTOP, session));
		assertTrue(login.getResult().isAuthenticated());
		// Fills the session from the login result.
		session.init(login.getResult());
		session.setUserID(login.getResult().getUserName());
		return session;
	}

	/** Dialogs' icons come from a registry the workbench makes; this installs an empty one on the test's display. */
	public static void emptyImageRegistry() throws Exception
	{
		// Reads the JDK's Unsafe instance by reflection, to create a registry without running its
		// constructor.
		final Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// allocateInstance creates the object with every field at its default value; only
		// m_registry is set afterwards.
		final Object registry = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(EDPImageRegistry.class);
		final Field images = EDPImageRegistry.class.getDeclaredField("m_registry");
		images.setAccessible(true);
		images.set(registry, new ImageRegistry(Display.getDefault()));
		final Field instance = EDPImageRegistry.class.getDeclaredField("m_Instance");
		instance.setAccessible(true);
		// The static field is set, so code that reads m_Instance gets this registry on every later
		// call.
		instance.set(null, registry);
	}

	/**
	 * Blocks until the request is answered and returns the same request, so callers read results
	 * straight from the return value.
	 */
	protected static <R extends AbstractEdpsRequest> R send(final R p_request)
	{
		new EdpsRequester<R>().syncSendRequest(p_request);
		return p_request;
	}
}

/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Exchange;
import stubs.server.Sessions;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.IOException;

/**
 * Part of the replacement document server (stubs/): connection and session commands: database
 * info and image, login (user and guest), logout, the keep-alive desktopGetSessionState and the
 * REST v4 session calls.
 */
public class SessionHandlers
{
	/** The user a guest login logs in as, if that user exists. */
	public static final String GUEST_USER = "guest";

	private final StubServer m_Server;

	public SessionHandlers(final StubServer p_server)
	{
		m_Server = p_server;
	}

	public void register()
	{
		m_Server.register("db/getInfo", this::getInfo);
		m_Server.register("db/getImage", this::getImage);
		m_Server.register("desktopLogin", ex -> login(ex, false));
		m_Server.register("desktopGuestLogin", ex -> login(ex, true));
		m_Server.register("desktopLogout", this::logout);
		m_Server.register("desktopGetSessionState", this::sessionState);
		m_Server.register("restapi/v4/sessions", this::restSessions);
	}

	private void getInfo(final Exchange p_ex) throws IOException
	{
		p_ex.sendXml("<DBInfo>" + "<Label lang=\"en\">" + Xml.esc(m_Server.setting("stubserver.db.label", "Document server")) + "</Label>"
				+ "<Description lang=\"en\">" + Xml.esc(m_Server.setting("stubserver.db.description", "")) + "</Description>"
				+ Xml.el("Group", m_Server.setting("stubserver.db.group", "")) + Xml.el("Domain", m_Server.setting("stubserver.db.domain", ""))
				+ Xml.el("Stage", m_Server.setting("stubserver.db.stage", "Dev")) + "</DBInfo>");
	}

	/** The image is the file db/image.png of the data folder; without one the client shows its own logo. */
	private void getImage(final Exchange p_ex) throws IOException
	{
		final byte[] image = m_Server.getStore().read("db/image.png");
		if (image == null)
			p_ex.sendEmpty(404);
		else
			p_ex.sendBytes(200, "image/png", image);
	}

	private void login(final Exchange p_ex, final boolean p_bGuest) throws IOException
	{
		final String strUser = p_bGuest ? GUEST_USER : p_ex.param("account", "");
		final boolean bAccepted = p_bGuest ? m_Server.getUsers().exists(GUEST_USER)
				: m_Server.getUsers().checkPassword(strUser, p_ex.param("pwd", ""));
		if (!bAccepted)
		{
			p_ex.sendXml("<root resultCode=\"EDP_RESULT_LOGIN_FAILED\"><login accepted=\"false\" message=\"unknown user or wrong password\"/></root>");
			return;
		}
		final Sessions.Session session = m_Server.getSessions().create(strUser);
		p_ex.header("Set-Cookie", "sid=" + session.getSid() + "; Path=/");
		p_ex.sendXml(loginAnswer(strUser, p_ex.param(":lang", "en")));
	}

	/**
	 * The login answer; indexes are the descriptor keys of the stored documents. No whitespace
	 * between elements: the client collects the text of name/info/lang since the previous end tag.
	 */
	private String loginAnswer(final String p_strUser, final String p_strLang)
	{
		final StringBuilder sb = new StringBuilder("<root resultCode=\"EDP_RESULT_OK\"><login accepted=\"true\" message=\"\"/>");
		sb.append(Xml.el("name", p_strUser)).append(Xml.el("info", m_Server.getUsers().getInfo(p_strUser))).append(Xml.el("lang", p_strLang));
		sb.append("<appInfo dbId=\"").append(Xml.esc(m_Server.setting("stubserver.db.id", "DB1"))).append("\" appId=\"desktop\" appName=\"")
				.append(Xml.esc(m_Server.setting("stubserver.db.label", "Document server"))).append("\"/>");
		sb.append("<defaultIndex key=\"doctype\"/>");
		final java.util.Set<String> keys = new java.util.TreeSet<>(m_Server.getDocuments().indexKeys());
		keys.add("doctype");
		keys.add("docnum");
		keys.add("xdbdtdn");
		for (String strKey : keys)
		{
			final boolean bExact = "doctype".equals(strKey) || "docnum".equals(strKey);
			sb.append("<index key=\"").append(Xml.esc(strKey)).append("\" label=\"").append(Xml.esc(strKey)).append("\" exact=\"").append(bExact)
					.append("\" hidden=\"false\" class=\"DESC\" comparator=\"GE\" policy=\"free\"/>");
		}
		for (String strPrivilege : m_Server.getUsers().getPrivileges(p_strUser))
			sb.append("<privilege key=\"").append(Xml.esc(strPrivilege)).append("\" label=\"").append(Xml.esc(strPrivilege)).append("\"/>");
		for (String strGroup : m_Server.getUsers().getGroups(p_strUser))
			sb.append("<group name=\"").append(Xml.esc(strGroup)).append("\"/>");
		sb.append("<language code=\"en\"/><language code=\"de\"/>");
		sb.append("<sortoption key=\"updated\" direction=\"desc\" label=\"Updated\"/><sortoption key=\"title\" direction=\"asc\" label=\"Title\"/>");
		sb.append("<resultsetView dmode=\"list\" label=\"List\" iconResourceKey=\"list\"><pagesize count=\"20\"/></resultsetView>");
		sb.append("<documentView dmode=\"full\" label=\"Full\" iconResourceKey=\"full\"><appliesTo doctype=\"*\"/></documentView>");
		sb.append("<tree label=\"Document types\" mode=\"single\"><level index=\"doctype\" alpha=\"false\"/></tree>");
		sb.append("<resources mediaBasePath=\"").append(StubServer.MEDIA_ROOT).append("\"/>");
		sb.append("<DocTypeSetting id=\"*\" enableHtmlView=\"true\"/>");
		return sb.append("</root>").toString();
	}

	private void logout(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.session();
		if (session != null)
		{
			m_Server.getSessions().remove(session.getSid());
			m_Server.getDocuments().unlockSession(session.getSid());
		}
		p_ex.sendOk(null);
	}

	/**
	 * The keep-alive: the session is active if it is known; an unknown sid answers with an empty
	 * current sid and authenticated="false", so the client logs in again. Locks of this client on
	 * documents it no longer has open are released; the answer lists the documents the server
	 * holds locked for the user.
	 */
	private void sessionState(final Exchange p_ex) throws IOException
	{
		final String strRequested = p_ex.param("sid", "");
		final Sessions.Session session = p_ex.session();
		if (session == null)
		{
			p_ex.sendXml("<Session requestedSid=\"" + Xml.esc(strRequested) + "\" currentSid=\"\"><State authenticated=\"false\"/></Session>");
			return;
		}
		session.setClientId(p_ex.param("clientid"));
		final String strOpen = p_ex.param("opendocuments");
		if (strOpen != null && strOpen.startsWith("("))
			m_Server.getDocuments().retainLocks(session.getUser(), session.getClientId(),
					java.util.Arrays.asList(strOpen.substring(1, Math.max(1, strOpen.length() - 1)).split("\\|")));
		final StringBuilder sb = new StringBuilder("<Session requestedSid=\"" + Xml.esc(strRequested) + "\" currentSid=\"" + Xml.esc(session.getSid())
				+ "\"><State authenticated=\"true\" username=\"" + Xml.esc(session.getUser()) + "\"/>");
		for (String[] dtdn : m_Server.getDocuments().locksOf(session.getUser()))
			sb.append("<Lock doctype=\"").append(Xml.esc(dtdn[0])).append("\" docnumber=\"").append(Xml.esc(dtdn[1])).append("\"/>");
		p_ex.sendXml(sb.append("</Session>").toString());
	}

	/** POST = login with userName/password (SessionToken = the sid without braces), DELETE = logout. */
	private void restSessions(final Exchange p_ex) throws IOException
	{
		if ("DELETE".equals(p_ex.getMethod()))
		{
			final Sessions.Session session = p_ex.requireSession();
			if (session != null)
			{
				m_Server.getSessions().remove(session.getSid());
				p_ex.sendEmpty(200);
			}
			return;
		}
		final String strUser = p_ex.param("userName", "");
		if (!m_Server.getUsers().checkPassword(strUser, p_ex.param("password", "")))
		{
			p_ex.sendError(401, "401", "unknown user or wrong password");
			return;
		}
		final Sessions.Session session = m_Server.getSessions().create(strUser);
		p_ex.sendXml("<Session>" + Xml.el("SessionToken", session.getSid().replace("{", "").replace("}", "")) + "</Session>");
	}
}

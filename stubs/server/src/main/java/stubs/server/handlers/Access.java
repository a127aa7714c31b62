/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Exchange;
import stubs.server.Sessions;

import java.io.IOException;

/**
 * Part of the replacement document server (stubs/): the session and privilege checks of the
 * command groups of part 2. Desktop commands refuse with {@code <err msg=".."/>}, EWS commands with
 * 403 and the headers EWS-Privilege, EWS-Error-Code and EWS-Error.
 */
final class Access
{
	private Access()
	{
	}

	static boolean has(final Exchange p_ex, final Sessions.Session p_session, final String p_strPrivilege)
	{
		return p_ex.getServer().getUsers().getPrivileges(p_session.getUser()).contains(p_strPrivilege);
	}

	/**
	 * @return the session of a desktop command if its user holds the privilege (null = none
	 *         needed); else the request is answered (401 lost session or the err message) and null
	 *         is returned
	 */
	static Sessions.Session desktop(final Exchange p_ex, final String p_strPrivilege) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return null;
		session.setClientId(p_ex.param("clientid"));
		if (p_strPrivilege != null && !has(p_ex, session, p_strPrivilege))
		{
			p_ex.sendOk("Missing privilege: " + p_strPrivilege);
			return null;
		}
		return session;
	}

	/** As {@link #desktop}, for an EWS command: a missing privilege answers 403. */
	static Sessions.Session ews(final Exchange p_ex, final String p_strPrivilege) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return null;
		session.setClientId(p_ex.param("clientid"));
		if (p_strPrivilege != null && !has(p_ex, session, p_strPrivilege))
		{
			p_ex.header("EWS-Privilege", p_strPrivilege);
			p_ex.sendError(403, "403", "Missing privilege: " + p_strPrivilege);
			return null;
		}
		return session;
	}
}

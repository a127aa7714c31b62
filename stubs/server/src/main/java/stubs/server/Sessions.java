/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement document server (stubs/): the logged-in sessions, in memory only. A sid
 * is a braced GUID, handed out as the sid cookie of the login.
 */
public class Sessions
{
	/** One logged-in client. */
	public static class Session
	{
		private final String m_strSid;
		private final String m_strUser;
		private volatile String m_strClientId;
		/** The hits of the last search, in result order (doctype, docnum). */
		private volatile List<String[]> m_LastResults = new ArrayList<>();

		Session(final String p_strSid, final String p_strUser)
		{
			m_strSid = p_strSid;
			m_strUser = p_strUser;
		}

		public String getSid()
		{
			return m_strSid;
		}

		public String getUser()
		{
			return m_strUser;
		}

		public String getClientId()
		{
			return m_strClientId;
		}

		public void setClientId(final String p_strClientId)
		{
			if (p_strClientId != null && !p_strClientId.isEmpty())
				m_strClientId = p_strClientId;
		}

		public List<String[]> getLastResults()
		{
			return m_LastResults;
		}

		public void setLastResults(final List<String[]> p_results)
		{
			m_LastResults = p_results;
		}
	}

	private final Map<String, Session> m_Sessions = new ConcurrentHashMap<>();

	public Session create(final String p_strUser)
	{
		final Session session = new Session("{" + UUID.randomUUID() + "}", p_strUser);
		m_Sessions.put(session.getSid(), session);
		return session;
	}

	/** @return the session, null for an unknown or empty sid */
	public Session get(final String p_strSid)
	{
		if (p_strSid == null)
			return null;
		return m_Sessions.get(p_strSid);
	}

	public void remove(final String p_strSid)
	{
		m_Sessions.remove(p_strSid);
	}
}

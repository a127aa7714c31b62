/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Xml;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the replacement document server (stubs/): one job while it runs — its number, its user,
 * the lines of its protocol (time|severity|source|message), its state after the worst severity
 * logged (success, warn, error) and its product with the file extension and mime type it goes
 * into the inbox with (none if the job made none), and further files that go beside it.
 */
final class JobRun
{
	final int m_iJob;
	final long m_lStart = System.currentTimeMillis();
	final String m_strUser;
	byte[] m_Product;
	String m_strExtension = "xml";
	String m_strMimeType = "application/xml";
	String m_strInfo = "";
	/** further files the job made (one report per document, exports) by name, put where the product goes */
	final Map<String, byte[]> m_Files = new LinkedHashMap<>();
	/** the inbox folder or archive (zip) the product goes into, null = the inbox itself */
	String m_strContainer;
	boolean m_bArchive;
	private final StringBuilder m_Protocol = new StringBuilder();
	private String m_strState = "success";

	JobRun(final int p_iJob, final String p_strUser)
	{
		m_iJob = p_iJob;
		m_strUser = p_strUser;
	}

	/** Adds a protocol line of the command; warn and error lower the job's state. */
	void log(final String p_strSeverity, final String p_strMessage)
	{
		m_Protocol.append('\n').append(Xml.date(System.currentTimeMillis())).append('|').append(p_strSeverity).append("|command|")
				.append(p_strMessage.replace('\n', ' '));
		if ("error".equals(p_strSeverity) || ("warn".equals(p_strSeverity) && !"error".equals(m_strState)))
			m_strState = p_strSeverity;
	}

	String getState()
	{
		return m_strState;
	}

	/** @return the protocol lines logged, each starting with a line break */
	String getProtocol()
	{
		return m_Protocol.toString();
	}
}

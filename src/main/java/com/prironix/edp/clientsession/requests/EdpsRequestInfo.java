package com.prironix.edp.clientsession.requests;

/**
 * Ein Fehler/Meldungs-Objekt für Fehler/Meldungen die bei der Verarbeitung eines Requests auftreten.
 */
public class EdpsRequestInfo{
	
	private final String m_strContext;
	
	private final String m_strMessage;
	
	private final Throwable m_Exception;
	
	
	/**
	 * Without a cause, getException returns null.
	 */
	public EdpsRequestInfo(final String p_strContext, final String p_strMessage) {
		m_strContext = p_strContext;
		m_strMessage = p_strMessage;
		m_Exception = null;
	}
	
	public EdpsRequestInfo(final String p_strContext, final String p_strMessage, final Throwable p_Exception) {
		m_strContext = p_strContext;
		m_strMessage = p_strMessage;
		m_Exception = p_Exception;
	}
	
	
	/**
	 * 
	 * @return Gibt null zurück, wenn keine gesetzt wurde
	 */
	public Throwable getException() {
		return m_Exception;
	}
	
	/**
	 * 
	 * @return Liefert die Fehlermeldung
	 */
	public String getMessage() {
		return m_strMessage;
	}
	
	/**
	 * 
	 * @return Liefert den Zusammenhang, in dem der Fehler aufgetreten ist
	 */
	public String getContext() {
		return m_strContext;
	}
	
	/**
	 * Always prefixes "ERROR " whatever the message is, and leaves out the exception.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ERROR ").append(getContext()).append(": ").append(getMessage());
		return sb.toString();
	}
	
}

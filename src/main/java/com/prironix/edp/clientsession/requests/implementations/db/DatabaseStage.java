package com.prironix.edp.clientsession.requests.implementations.db;

/**
 * List of stages a database can have.
 */
public enum DatabaseStage {
	/**
	 * The label is display text only. GetInfoHandler maps stage text to these constant names, not
	 * to labels.
	 */
	DEV ("Dev"),
	TEST ("Test"),
	PRODUCTION ("Production");
	
	private String m_strLabel;
	
	/**
	 * Internal constructor.
	 * @param strLabel The label.
	 */
	DatabaseStage(final String strLabel) {
		m_strLabel = strLabel;
	}
	
	/**
	 * @return the stage label.
	 */
	public String getLabel () {
		return m_strLabel;
	}
}

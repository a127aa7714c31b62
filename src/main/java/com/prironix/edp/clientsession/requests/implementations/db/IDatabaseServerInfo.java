package com.prironix.edp.clientsession.requests.implementations.db;

import com.prironix.edp.clientsession.server.ViewDate;
import com.prironix.edp.commons.edd.session.ServerInfo;

import java.util.Locale;

/**
 * More information about a database server.
 */
public interface IDatabaseServerInfo extends ServerInfo {

	/**
	 * The default language.
	 */
	public static final String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();

	/**
	 * The fallback label.
	 */
	public static final String DEFAULT_LABEL = "";

	/**
	 * The fallback description.
	 */
	public static final String DEFAULT_DESCRIPTION = "";
	
	/**
	 * @return The database label.
	 */
	public String getLabel();

	/**
	 * @return The database description.
	 */
	public String getDescription();

	/**
	 * @return the group or null
	 */
	public String getGroup();

	/**
	 * @return the domain or null
	 */
	public String getDomain();
	
	/**
	 * @return the stage or null
	 */
	public DatabaseStage getStage();
	
	/**
	 * @param strViewID the id of a view
	 * @return the server's data for that view, or null when the server names none
	 */
	public default ViewDate getViewDate(String strViewID) {
		return null;
	}

}

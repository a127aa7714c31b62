/*
 * Holds an immutable pair: a status and an optional server info. The one-argument constructor
 * leaves the server info null, so the tree node shows its fallback texts.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.edp.clientsession.requests.implementations.db.IDatabaseServerInfo;

public class DatabaseEntry
{
	private final DatabaseStatus m_Status;
	private final IDatabaseServerInfo m_DatabaseServerInfo;
	
	public DatabaseEntry(final DatabaseStatus status)
	{
		this(status, null);
	}
	
	public DatabaseEntry(final DatabaseStatus status, final IDatabaseServerInfo databaseServerInfo)
	{
		m_Status = status;
		m_DatabaseServerInfo = databaseServerInfo;
	}
	
	public DatabaseStatus getStatus()
	{
		return m_Status;
	}
	
	public IDatabaseServerInfo getDatabaseServerInfo()
	{
		return m_DatabaseServerInfo;
	}
}

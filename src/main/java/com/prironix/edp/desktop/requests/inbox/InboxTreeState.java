/*
 * Immutable value holding one folder's dynamic data state: its path, last update time, and unread,
 * folder and file counts, as assembled from a tree state response.
 */
package com.prironix.edp.desktop.requests.inbox;

import java.util.Date;

/**
 * Convenience class to wrap the dynamic data state of the given folder.
 *
 */
public class InboxTreeState {

	private final String m_strPath;

	private final Date m_lastUpdated;
	private final int m_iUnreadFilesCount;
	private final int m_iFolderCount;
	private final int m_iFileCount;

	/**
	 * Stores the given Date reference as is and takes the counts without range checks.
	 */
	public InboxTreeState(String strPath, Date lastUpdated, int iUnreadFilesCount, int iFolderCount, int iFileCount) {
		m_strPath = strPath;
		m_lastUpdated = lastUpdated;
		m_iUnreadFilesCount = iUnreadFilesCount;
		m_iFolderCount = iFolderCount;
		m_iFileCount = iFileCount;
	}

	public String getPath() {
		return m_strPath;
	}

	public Date getLastUpdated() {
		return m_lastUpdated;
	}

	public int getUnreadFilesCount() {
		return m_iUnreadFilesCount;
	}

	public int getFolderCount() {
		return m_iFolderCount;
	}

	public int getFileCount() {
		return m_iFileCount;
	}

}

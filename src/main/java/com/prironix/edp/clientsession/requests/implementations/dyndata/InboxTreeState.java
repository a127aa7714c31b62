/*
 * Immutable holder for one node's tree state, built by the response handler: path, last update
 * time, count of unread nodes, folder count and file count. The Date passed in is kept and
 * returned as the same object.
 */
package com.prironix.edp.clientsession.requests.implementations.dyndata;

import java.util.Date;

/**
 * Stores the state of the treenode in the inbox
 */
public class InboxTreeState {

    private final String m_strPath;
    private final Date m_lastUpdated;
    private final int m_iUnreadFilesCount;
    private final int m_iFolderCount;
    private final int m_iFileCount;
    
    public InboxTreeState(final String strPath, final Date lastUpdated, final int iUnreadFilesCount, final int iFolderCount, final int iFileCount) {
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

    /**
     * Taken from the NodeCount element whose state is "new"; 0 when the response had none.
     */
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

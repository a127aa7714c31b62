/*
 * Holds one node's metadata, fixed at construction except for state, parent and children. Identity
 * rests on the full path: equals and hashCode both use it, and the title is its last segment.
 * Children sit in a map under integer keys chosen by the caller. The parent is held through a weak
 * reference, so a child never keeps its parent alive.
 */
package com.prironix.edp.desktop.requests.inbox.nodes;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynDataNodeInfo implements IDynDataNodeInfo
{
    private static final String SPLITTER_PATH = "/";
    private static final String FOLDER_NODE_MIMETYPE = "inode/directory";

    private final String m_strFullPath;
    private final String m_strInfo;
    /**
     * Putting a child under a key that is already used replaces the earlier child.
     */
    private final Map<Integer, IDynDataNodeInfo> m_children;
    /**
     * Remains null until setParent is called.
     */
    private WeakReference<IDynDataNodeInfo> m_parent;
    private final int m_iChildCount;
    private final String m_strMimeType;
    private DDNodeInfoState m_State;
    private final Date m_CreationDate;
    private final String m_strCreator;
    private final Date m_UpdatedDate;
    private final String m_strUpdater;
    private final long m_lDataSize;


    public DynDataNodeInfo(final String fullPath, final String info, final int childCount, final String mimetype, final DDNodeInfoState state,
            final Date creationDate, final String creator, final Date updatedDate, final String updater, final long datasize)
    {
        m_strFullPath = fullPath;
        m_strInfo = info;
        m_strMimeType = mimetype;
        m_State = state;
        m_CreationDate = creationDate;
        m_UpdatedDate = updatedDate;
        m_strCreator = creator;
        m_strUpdater = updater;
        m_lDataSize = datasize;
        m_iChildCount = childCount;

        m_children = new HashMap<Integer, IDynDataNodeInfo>();
    }


    @Override
    public void addChild(final int key, final IDynDataNodeInfo child)
    {
        // Children are stored as given; this does not set the child's parent.
        m_children.put(key, child);
    }

    @Override
    public String getTitle()
    {
        return splitTitle();
    }

    private String splitTitle()
    {
        // For a/b/c.txt the last slash is at 3, giving c.txt. With no slash the index is -1, so
        // the whole path is kept, and a trailing slash gives an empty title.
        final int lastSlashIndex = m_strFullPath.lastIndexOf(SPLITTER_PATH);
        return m_strFullPath.substring(lastSlashIndex + 1);
    }

    @Override
    public String getInfo()
    {
        return m_strInfo;
    }

    @Override
    public String getMimeType()
    {
        return m_strMimeType;
    }

    @Override
    public DDNodeInfoState getState()
    {
        return m_State;
    }

    @Override
    public Date getCreated()
    {
        return m_CreationDate;
    }

    @Override
    public String getCreatedBy()
    {
        return m_strCreator;
    }

    @Override
    public Date getUpdated()
    {
        return m_UpdatedDate;
    }

    @Override
    public String getUpdatedBy()
    {
        return m_strUpdater;
    }

    @Override
    public long getDataSize()
    {
        return m_lDataSize;
    }

    @Override
    public IDynDataNodeInfo getParent()
    {
        // Throws NullPointerException before setParent is called, and returns null once the parent
        // has been garbage collected.
        return m_parent.get();
    }

    @Override
    public void setParent(final IDynDataNodeInfo parent)
    {
        m_parent = new WeakReference<IDynDataNodeInfo>(parent);
    }

    @Override
    public Map<Integer, IDynDataNodeInfo> getChildren()
    {
        return m_children;
    }

    @Override
    public int getChildCount()
    {
        return m_iChildCount;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Matches any IDynDataNodeInfo with the same full path, whatever its other fields hold.
        if (o instanceof IDynDataNodeInfo)
            return ((IDynDataNodeInfo) o).getFullPath().equals(getFullPath());
        return false;
    }


    @Override
    public int hashCode()
    {
        return m_strFullPath.hashCode();
    }


    @Override
    public String getFullPath()
    {
        return m_strFullPath;
    }


    @Override
    public void setState(final DDNodeInfoState newStateState)
    {
        m_State = newStateState;
    }


    @Override
    public boolean isFolderNode()
    {
        // The comparison ignores case; a node built with a null mime type throws
        // NullPointerException here.
        return m_strMimeType.equalsIgnoreCase(FOLDER_NODE_MIMETYPE);
    }

}

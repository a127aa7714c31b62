/*
 * Holds the metadata of one node in a tree addressed by slash-separated paths: path, info text,
 * MIME type, state, creation and update dates with their users, and data size. Equality and hash
 * code depend only on the full path, so two instances with the same path count as the same node.
 * Children live in a map keyed by integer index and filled through addChild. The parent is kept
 * through a weak reference set by setParent, so the child link alone does not keep a parent
 * reachable. The child count is fixed at construction and is not derived from the map.
 */
package com.prironix.edp.commons.dyndata.nodes;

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
     * We store the 'children' nodes of this node.
     */
    private final Map <Integer, IDynDataNodeInfo> m_children;
	
    /**
     * Set once in the constructor and never updated, so it can differ from the number of entries
     * later put into m_children.
     */
    private final int m_iChildCount;

    private final String m_strMimeType;
    private DDNodeInfoState m_State;
    private final Date m_CreationDate;
    private final String m_strCreator;
    private final Date m_UpdatedDate;
    private final String m_strUpdater;
    private final long m_lDataSize;

    /**
     * Null until setParent is called; getParent then returns null, as it also does once the
     * referenced parent has been collected.
     */
    private WeakReference <IDynDataNodeInfo> m_parent;
    
    public DynDataNodeInfo (final String strFullPath,
                            final String strInfo,
                            final int iChildCount,
                            final String strMimeType,
                            final DDNodeInfoState state,
                            final Date dtCreation,
                            final String strCreator,
                            final Date dtLastChange,
                            final String strUpdater,
                            final long lDataSize)
    {
            this.m_strFullPath = strFullPath;
            this.m_strInfo = strInfo;
            this.m_strMimeType = strMimeType;
            this.m_State = state;
            this.m_CreationDate = dtCreation;
            this.m_UpdatedDate = dtLastChange;
            this.m_strCreator = strCreator;
            this.m_strUpdater = strUpdater;
            this.m_lDataSize = lDataSize;
            this.m_iChildCount = iChildCount;
            this.m_children = new HashMap <> ();
    }

    @Override
    public void addChild (final int iIndex, final IDynDataNodeInfo child)
    {
        // A child already stored under the same index is replaced.
        this.m_children.put (iIndex, child);
    }
    
    @Override
    public String getTitle ()
    {
        return splitTitle ();
    }

    private String splitTitle ()
    {
        // Example: "/docs/a/report.pdf" gives "report.pdf". A path with no slash gives index -1,
        // so substring(0) returns the whole path.
        final int iLastSplitIndex = this.m_strFullPath.lastIndexOf (SPLITTER_PATH);
        return this.m_strFullPath.substring (iLastSplitIndex + 1);
    }

    @Override
    public String getInfo ()
    {
        return this.m_strInfo;
    }

    @Override
    public String getMimeType ()
    {
        return this.m_strMimeType;
    }

    @Override
    public DDNodeInfoState getState ()
    {
        return this.m_State;
    }

    @Override
    public Date getCreated ()
    {
        return this.m_CreationDate;
    }

    @Override
    public String getCreatedBy ()
    {
        return this.m_strCreator;
    }

    @Override
    public Date getUpdated ()
    {
        return this.m_UpdatedDate;
    }

    @Override
    public String getUpdatedBy ()
    {
        return this.m_strUpdater;
    }

    /**
    * Returns the total datasize.
    * @return A long value, which represents the total datasize as byte-counter.
    */
    @Override
    public long getDataSize ()
    {
        return this.m_lDataSize;
    }

    @Override
    public IDynDataNodeInfo getParent ()
    {
        return this.m_parent == null ? null : this.m_parent.get ();
    }
    
    @Override
    public void setParent (final IDynDataNodeInfo parent)
    {
        // Each call replaces the earlier reference; passing null makes getParent return null.
        this.m_parent = new WeakReference <> (parent);
    }
    
    /**
    * Returns a 'Map' with the 'children' of this node.
    * @return A 'Map' with the child-nodes of this node.
    */
    @Override
    public Map <Integer, IDynDataNodeInfo> getChildren ()
    {
        // Returns the live map, so changes made by callers alter this node's children directly.
        return this.m_children;
    }
    
    /**
    * Returns the childcount of this node.
    * @return The childcount of this node.
    */
    @Override
    public int getChildCount ()
    {
        return this.m_iChildCount;
    }

    @Override
    public boolean equals (final Object objOther)
    {
        if (objOther instanceof IDynDataNodeInfo) {
            final IDynDataNodeInfo otherNode = (IDynDataNodeInfo) objOther;
            // Only paths are compared, so nodes with different state or dates but the same path
            // are equal; this matches hashCode below.
            return otherNode.getFullPath ().equals (getFullPath ());
        }
        return false;
    }
    
    @Override
    public int hashCode ()
    {
        return this.m_strFullPath.hashCode ();
    }
    
    @Override
    public String getFullPath ()
    {
        return this.m_strFullPath;
    }

    @Override
    public void setState (final DDNodeInfoState state)
    {
        this.m_State = state;
    }

    @Override
    public boolean isFolderNode ()
    {
        // The comparison ignores case, so "INODE/DIRECTORY" also counts as a folder; a null MIME
        // type throws NullPointerException here.
        return this.m_strMimeType.equalsIgnoreCase (FOLDER_NODE_MIMETYPE);
    }
}

/*
 * Contract for a node in a path-addressed tree: title and full path, descriptive metadata, a
 * settable state, a parent link, children keyed by integer index, and a folder check.
 * MIMETYPE_FOLDER holds the same text that DynDataNodeInfo compares against in isFolderNode.
 */
package com.prironix.edp.commons.dyndata.nodes;

import java.util.Date;
import java.util.Map;

/**
 * This class represents a node in the tree of DynamicData nodes (folders are 
 * nodes too).
 */
public interface IDynDataNodeInfo 
{
    public static final String MIMETYPE_FOLDER = "inode/directory";

    public String getFullPath ();
    public String getTitle ();
    public String getInfo ();
    public String getMimeType ();
    public DDNodeInfoState getState ();
    public Date getCreated ();
    public String getCreatedBy ();
    public Date getUpdated ();
    public String getUpdatedBy ();
    public long getDataSize ();
    public IDynDataNodeInfo getParent ();
    public Map <Integer, IDynDataNodeInfo> getChildren ();
    public int getChildCount ();
    public void addChild (final int iIndex, final IDynDataNodeInfo child);
    public void setParent (final IDynDataNodeInfo parent);
    public boolean isFolderNode ();
    public void setState (final DDNodeInfoState state);
}

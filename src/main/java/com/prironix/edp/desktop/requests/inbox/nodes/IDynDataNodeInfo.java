package com.prironix.edp.desktop.requests.inbox.nodes;

import java.util.Date;
import java.util.Map;

/**
 * Defines a request node informations for displaying dynamic data folders and documents and their metadatas.
 */

public interface IDynDataNodeInfo
{

    /**
     * DynDataNodeInfo keeps its own copy of this value for isFolderNode, and the two must stay
     * equal.
     */
    public static final String MIMETYPE_FOLDER = "inode/directory";

    /**
     * @return The full path of the node.
     */
    public String getFullPath();

    /**
     * @return The title of the node.
     */
    public String getTitle();

    /**
     * @return The information of the node.
     */
    public String getInfo();

    /**
     * @return The mimetype of the node.
     */
    public String getMimeType();

    /**
     * @return The state of the node.
     */
    public DDNodeInfoState getState();

    /**
     * @return The created date of the node.
     */
    public Date getCreated();

    /**
     * @return The creating user of the node.
     */
    public String getCreatedBy();

    /**
     * @return The updated date of the node.
     */
    public Date getUpdated();

    /**
     * @return The updating user of the node.
     */
    public String getUpdatedBy();

    /**
     * @return The data size of the node.
     */
    public long getDataSize();

    /**
     * @return The parent node info.
     */
    public IDynDataNodeInfo getParent();

    /**
     * @return The children of this node, if a folder node, else empty.
     */
    public Map<Integer, IDynDataNodeInfo> getChildren();

    /**
     * @return The count of this node children nodes, when folder node. Else <code>-1</code>.
     */
    public int getChildCount();

    /**
     * Adds a child node info under the given key.
     *
     * @param key
     * @param child
     */
    public void addChild(final int key, final IDynDataNodeInfo child);

    /**
     * Set the parent node info.
     *
     * @param parent
     */
    public void setParent(IDynDataNodeInfo parent);

    /**
     * @return <code>True</code> if this node is a folder node, else <code>False</code>.
     */
    public boolean isFolderNode();

    /**
     * In DynDataNodeInfo the state is the only data field that can change after construction, and
     * equality ignores it.
     */
    void setState(final DDNodeInfoState newStateState);
}

/*
 * Holds one search-tree entry: fixed values from the server reply plus a parent link and a child
 * list filled in by the GetTreeNodeListRequest handler. addChild sets the child's parent and
 * appends it only while the children-added flag is false. setChildrenAdded(true) closes the list
 * and clearChildren empties and reopens it. Equality and hashing use only level and tid, so two
 * nodes with the same pair are equal whatever their label or query.
 */
package com.prironix.edp.clientsession.requests.implementations.searchtree;

import com.prironix.edp.clientsession.requests.implementations.login.Category;

import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class TreeNode
{
    private final Category            m_Category;
    private final int                 m_iLevel;
    private final String              m_strQuery;
    private final String              m_strLabel;
    private final String              m_strDescriptor;
    private final int                 m_iRefCount;
    private final int                 m_iTID;

    /**
     * Set only by addChild on the parent; it stays null for top-level nodes.
     */
    private TreeNode                  m_Parent;
    private final List<TreeNode>      m_Children;

    private boolean                   m_bChildrenAdded;

    public TreeNode(Category category, int iLevel, String strQuery, String strLabel, String strDescriptor, int iRefCount, int iTID)
    {
        m_Category = category;
        m_iLevel = iLevel;
        m_strQuery = strQuery;
        m_strLabel = strLabel;
        m_strDescriptor = strDescriptor;
        m_iRefCount = iRefCount;
        m_iTID = iTID;

        m_Parent = null;
        // Vector gives a synchronized list.
        m_Children = new Vector<TreeNode>();

        m_bChildrenAdded = false;
    }

    public Category getCategory()
    {
        return m_Category;
    }

    public int getLevel()
    {
        return m_iLevel;
    }

    public String getQuery()
    {
        return m_strQuery;
    }

    public String getLabel()
    {
        return m_strLabel;
    }

    public String getDescriptor()
    {
        return m_strDescriptor;
    }

    public int getRefCount()
    {
        return m_iRefCount;
    }

    public int getTID()
    {
        return m_iTID;
    }

    public TreeNode getParent()
    {
        return m_Parent;
    }

    public List<TreeNode> getChildren()
    {
        // Returns the live list, so callers' changes affect this node.
        return m_Children;
    }

    public void addChild(TreeNode child)
    {
        if(!m_bChildrenAdded)
        {
            // Only a list that is still open accepts children; once setChildrenAdded(true) is
            // called, further children are dropped silently.
            child.m_Parent = this;
            m_Children.add(child);
        }
    }

    public void setChildrenAdded(boolean bChildrenAdded)
    {
        m_bChildrenAdded = bChildrenAdded;
    }

    public boolean isChidrenAdded()
    {
        return m_bChildrenAdded;
    }

    public boolean hasChildren()
    {
        // Answers from the category's level definitions, not from m_Children: true when the
        // category's level lookup gives a detail for the level below this one.
        if(m_Category.getLevelIndeces().get(m_iLevel + 1) != null)
        {
            return true;
        }

        return false;
    }

    public void clearChildren()
    {
        m_Children.clear();
        // Reopening the list lets a fresh fetch add children again.
        m_bChildrenAdded = false;
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal nodes hash alike.
        return Objects.hash(m_iLevel, m_iTID);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TreeNode)) {
            return false;
        }
        TreeNode other = (TreeNode) obj;
        if (m_iLevel == other.m_iLevel && m_iTID == other.m_iTID) {
            return true;
        }
        return false;
    }
}

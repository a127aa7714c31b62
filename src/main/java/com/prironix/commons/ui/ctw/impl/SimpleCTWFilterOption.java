/*
 * Holds one option of a filter tree, identified by its ID. It has a fixed label and parent, and a
 * child list that grows only through addChild.
 */
package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWFilterOption;

import java.util.ArrayList;
import java.util.List;

public class SimpleCTWFilterOption implements ICTWFilterOption
{
    private final String m_strLabel;
    protected final String m_strID;
    /**
     * The parent is set only in the constructor, and addChild does not set it. A child must
     * therefore be built with this option as its parent so that getParent and getChildren agree.
     */
    protected final ICTWFilterOption m_parent;
    protected final List<ICTWFilterOption> m_children;

    public SimpleCTWFilterOption(final String strLabel, final String strID, final ICTWFilterOption parent)
    {
        this.m_strLabel = strLabel;
        this.m_strID = strID;
        this.m_parent = parent;

        this.m_children = new ArrayList<>();
    }

    @Override
    public String getLabel()
    {
        return this.m_strLabel;
    }

    @Override
    public ICTWFilterOption getParent()
    {
        return this.m_parent;
    }

    @Override
    public List<ICTWFilterOption> getChildren()
    {
        // Returns a copy, so callers cannot change the children; only addChild can.
        return new ArrayList<>(this.m_children);
    }

    @Override
    public boolean hasChildren()
    {
        return !this.m_children.isEmpty();
    }

    @Override
    public String getID()
    {
        return this.m_strID;
    }

    @Override
    public int hashCode()
    {
        // The hash uses only the ID, which keeps it consistent with equals. A null ID gives 31*1+0
        // = 31.
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((this.m_strID == null) ? 0 : this.m_strID.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Subclass instances with the same ID also count as equal. Label, parent and children are
        // ignored, and two options with null IDs are equal.
        if (!(obj instanceof SimpleCTWFilterOption))
        {
            return false;
        }
        final SimpleCTWFilterOption other = (SimpleCTWFilterOption)obj;
        if (this.m_strID == null)
        {
            if (other.m_strID != null)
            {
                return false;
            }
        }
        else if (!this.m_strID.equals(other.m_strID))
        {
            return false;
        }
        return true;
    }

    public void addChild(final ICTWFilterOption child)
    {
        // Duplicates are kept, and the parent of the added child is not checked.
        this.m_children.add(child);
    }

}

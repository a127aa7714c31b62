/*
 * Holds one row of a checkable tree. It keeps per-column text, image and tooltip maps and a child
 * list, each created on the first write. Every setter and child change is reported to the owning
 * SimpleCTWInput. Both that input and the parent are held only through weak references, so
 * notifications stop once the input has been collected. Filter matching tests the stored text
 * values against a definition's text descriptor.
 */
package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class SimpleCTWNode implements ICTWNode
{

    /**
     * All four containers start as null and are created by double-checked locking. Because the
     * fields are volatile, a map assigned inside the lock is seen by other threads that pass the
     * outer check.
     */
    private volatile Map<String, String> m_Values = null;
    private volatile Map<String, Image> m_Images = null;
    private volatile Map<String, String> m_Tooltips = null;
    private volatile List<SimpleCTWNode> m_Children = null;

    /**
     * getParent returns null for a root node, or once the parent has been collected.
     */
    private final WeakReference<SimpleCTWNode> m_ParentRef;
    private final WeakReference<SimpleCTWInput> m_MyInputRef;

    public SimpleCTWNode(final SimpleCTWInput input)
    {
        this(input, null);
    }

    /**
     * A null parent makes a root node. This constructor does not add the node to the parent's
     * children; the caller must also call addChild.
     */
    public SimpleCTWNode(final SimpleCTWInput input, final SimpleCTWNode parent)
    {
        if (input == null)
        {
            throw new IllegalArgumentException("-null- is not a valid argument for input!");
        }
        this.m_MyInputRef = new WeakReference<>(input);
        this.m_ParentRef = new WeakReference<>(parent);
    }

    public void setStringValue(final String strColumnName, final String strValue)
    {
        //get values-map
        if (this.m_Values == null)
        {
            synchronized (this)
            {
                // The second check inside the lock stops two racing callers from each creating a
                // map, which would lose the entries written into the first one.
                if (this.m_Values == null)
                {
                    this.m_Values = new HashMap<>();
                }
            }
        }

        this.m_Values.put(strColumnName, strValue);
        // A notification fires on every call, even when the same value is stored again.
        this.notifyValueChange(this);
    }

    public void setImage(final String strColumnName, final Image img)
    {
        //get images-map
        if (this.m_Images == null)
        {
            synchronized (this)
            {
                if (this.m_Images == null)
                {
                    this.m_Images = new HashMap<>();
                }
            }
        }

        this.m_Images.put(strColumnName, img);
        this.notifyValueChange(this);
    }

    public void setTooltip(final String strColumnName, final String strTooltip)
    {
        //get tooltips-map
        if (this.m_Tooltips == null)
        {
            synchronized (this)
            {
                if (this.m_Tooltips == null)
                {
                    this.m_Tooltips = new HashMap<>();
                }
            }
        }

        this.m_Tooltips.put(strColumnName, strTooltip);
        this.notifyValueChange(this);
    }

    public void addChild(final SimpleCTWNode node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("-null- is not a valid argument for node!");
        }

        //get Children-list
        if (this.m_Children == null)
        {
            synchronized (this)
            {
                if (this.m_Children == null)
                {
                    this.m_Children = new ArrayList<>();
                }
            }
        }

        // Duplicates are kept, so the same node added twice appears twice.
        this.m_Children.add(node);
        this.notifyStructuralChange(this);
    }

    public void removeChild(final SimpleCTWNode node)
    {
        // The field is read once into a local. If no child was ever added there is nothing to
        // remove, and no notification is sent.
        final List<SimpleCTWNode> childs = this.m_Children;
        if (childs == null)
        {
            return;
        }

        //remove child
        childs.remove(node);
        // A structural change is reported even when the node was not a child.
        this.notifyStructuralChange(this);
    }

    @Override
    public String getStringValue(final String strColumn)
    {
        //get values-map
        final Map<String, String> values = this.m_Values;
        if (values == null)
        {
            // No value was ever set, so every column reads null.
            return null;
        }

        return values.get(strColumn);
    }

    @Override
    public Image getImage(final String strColumn)
    {
        //get images-map
        final Map<String, Image> images = this.m_Images;
        if (images == null)
        {
            return null;
        }

        return images.get(strColumn);
    }

    @Override
    public String getTooltip(final String strColumn)
    {
        //get tooltips-map
        final Map<String, String> tooltips = this.m_Tooltips;
        if (tooltips == null)
        {
            return null;
        }

        return tooltips.get(strColumn);
    }

    @Override
    public SimpleCTWNode getParent()
    {
        return this.m_ParentRef.get();
    }

    @Override
    public List<SimpleCTWNode> getChildren()
    {
        // Returns the internal list itself, so changes made through it are not reported. Before
        // the first child it returns an empty, immutable list.
        final List<SimpleCTWNode> children = this.m_Children;
        if (children == null)
        {
            return Collections.<SimpleCTWNode>emptyList();
        }
        else
        {
            return children;
        }
    }

    @Override
    public boolean matchesFilterDefinition(final ICTWFilterDefinition filterDefinition)
    {
        //matches text-filter??
        boolean bMatchesTextFilter = false;
        // Both the descriptor and the values are lower-cased, which makes the match
        // case-insensitive; for example, descriptor "Ab" matches value "xaby".
        final String strDescriptor = filterDefinition.getTextFilterDescriptor().toLowerCase();

        final Map<String, String> values = this.m_Values;
        if (values != null)
        {
            Collection<String> vals = values.values();
            String strCurVal;
            for (final Iterator<String> valsIter = vals.iterator(); valsIter.hasNext();)
            {
                strCurVal = valsIter.next();
                // Null values are skipped, and the loop stops at the first value that matches.
                if ((strCurVal != null) && strCurVal.toLowerCase().contains(strDescriptor))
                {
                    bMatchesTextFilter = true;
                    break;
                }
            }
        }

        //matches the active filter-options??
        final boolean bMatchesFilterOptions = filterDefinition.getActiveFilterOptions().isEmpty();

        // A node matches only when one of its values contains the descriptor and no filter options
        // are active. A node that never had a value set therefore never matches.
        if (bMatchesTextFilter && bMatchesFilterOptions)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    protected void notifyValueChange(final SimpleCTWNode causingNode)
    {
        // Each notify method forwards the causing node to the input if it is still reachable, and
        // otherwise does nothing.
        final SimpleCTWInput input = this.m_MyInputRef.get();
        if (input != null)
        {
            input.notifyValueChange(causingNode);
        }
    }

    protected void notifyStructuralChange(final SimpleCTWNode causingNode)
    {
        final SimpleCTWInput input = this.m_MyInputRef.get();
        if (input != null)
        {
            input.notifyStructuralChange(causingNode);
        }
    }

    protected void notifyPropertyChange(final SimpleCTWNode causingNode)
    {
        final SimpleCTWInput input = this.m_MyInputRef.get();
        if (input != null)
        {
            input.notifyPropertyChange(causingNode);
        }
    }

}

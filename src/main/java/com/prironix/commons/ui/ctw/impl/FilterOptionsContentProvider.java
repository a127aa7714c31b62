package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWFilterOption;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * {@link ITreeContentProvider} for content of {@link ICTWFilterProvider}<br>
 * <br>
 * Can only handle {@link ICTWFilterOption}-instances passed to it!
 */
public class FilterOptionsContentProvider implements ITreeContentProvider
{

    /**
     * Returns an {@link Object}[] with {@link ICTWFilterOption}s comming from a passed
     * {@link ICTWFilterProvider}-instance.<br>
     * If a different object is passed, an empty array is returned!
     */
    @Override
    public Object[] getElements(final Object objInputElement)
    {
        // Starts empty so that null or foreign input gives an empty tree instead of an exception.
        Object[] elements = new Object[]{};
        if (objInputElement instanceof ICTWFilterProvider)
        {
            ICTWFilterProvider filter = (ICTWFilterProvider)objInputElement;
            // toArray gives a fresh array, and roots appear in the provider's list order.
            elements = filter.getRootFilterOptions().toArray();
        }
        return elements;
    }

    /**
     * Returns an {@link Object}[] with children that are {@link ICTWFilterOption}s comming from a
     * passed {@link ICTWFilterOption}-instance.<br>
     * If a different object is passed, an empty array is returned!
     */
    @Override
    public Object[] getChildren(final Object objParentElement)
    {
        Object[] children;
        // instanceof is false for null, so a null parent also yields no children.
        if (objParentElement instanceof ICTWFilterOption)
        {
            ICTWFilterOption filterElement = (ICTWFilterOption)objParentElement;
            // Child order follows the option's getChildren list.
            children = filterElement.getChildren().toArray();
        }
        else
        {
            children = new Object[]{};
        }
        return children;
    }

    /**
     * Returns the parent of the passed {@link ICTWFilterOption} instance.<br>
     * If a different object is passed, null is returned!
     */
    @Override
    public Object getParent(final Object objElement)
    {
        Object objParent;
        if (objElement instanceof ICTWFilterOption)
        {
            ICTWFilterOption filterElement = (ICTWFilterOption)objElement;
            // A root option yields its own parent value, null for a SimpleCTWFilterOption created
            // without a parent. The viewer uses this to walk up the tree.
            objParent = filterElement.getParent();
        }
        else
        {
            objParent = null;
        }
        return objParent;
    }

    /**
     * Returns true, if the passed object is an {@link ICTWFilterOption}-instance and this instance
     * has children.<br>
     * Otherwise false is returned.<br>
     * <b>Note:</b> If a different object is passed, this method returns false!
     */
    @Override
    public boolean hasChildren(final Object objElement)
    {
        boolean bChildren;
        if (objElement instanceof ICTWFilterOption)
        {
            ICTWFilterOption filterElement = (ICTWFilterOption)objElement;
            // Delegates to the option so that expand arrows agree with getChildren.
            bChildren = filterElement.hasChildren();
        }
        else
        {
            bChildren = false;
        }
        return bChildren;
    }

}

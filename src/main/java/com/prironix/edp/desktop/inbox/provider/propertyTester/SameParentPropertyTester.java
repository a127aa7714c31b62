/*
 * Property tester for command expressions that reports whether all elements of a tree selection
 * are inbox nodes sharing one parent. The result is false for any receiver other than a
 * TreeSelection, for an empty selection, and for any selection with a non-node element. A single
 * selected node yields true.
 */
package com.prironix.edp.desktop.inbox.provider.propertyTester;

import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;

import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.TreeSelection;

/**
 * Checks if all selected nodes share the same parent
 *
 */
public class SameParentPropertyTester extends PropertyTester
{
    /* (non-Javadoc)
     * @see org.eclipse.core.expressions.PropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
     */
    @Override
    public boolean test(Object objReceiver, String strProperty, Object[] objArgs, Object objExpectedValue)
    {
        /* TreeSelection ? */
        boolean bResult = false;
        IDynDataNodeInfo curNodeInfo;
        if(objReceiver instanceof TreeSelection)
        {
            TreeSelection selection = (TreeSelection)objReceiver;
            /* at least one element has been selected ? */
            if(selection.size() == 0) return false;
            /* exact one element has been selected? */
            if(selection.size() == 1) return selection.getFirstElement() instanceof IDynDataNodeInfo;
            // Every later node is compared with the first node's parent only. Because a mismatch
            // breaks out of the loop, the result is true only if all comparisons matched.
            IDynDataNodeInfo firstNode = null;
            for(Iterator<?> it = selection.iterator(); it.hasNext();)
            {
                Object obj = it.next();
                // The first element that is not a node ends the test with false, even after
                // earlier matches.
                if(obj instanceof IDynDataNodeInfo)
                    curNodeInfo = (IDynDataNodeInfo)obj;
                else
                    return false;
                if(firstNode == null)
                    firstNode = curNodeInfo;
                else
                {
                    // Two root-level nodes, both with null parents, count as siblings. If the
                    // first node has a parent and the current one has none, equals(null) returns
                    // false under the equals contract, so the result is false. Example: A and B
                    // under P, then C under Q, gives true after B and then false, stopping at C.
                    if(firstNode.getParent() == null && curNodeInfo.getParent() == null)
                        bResult = true;
                    else if (firstNode.getParent() == null && curNodeInfo.getParent() != null)
                    {
                        bResult = false;
                        break;
                    }
                    else if(!firstNode.getParent().equals(curNodeInfo.getParent()))
                    {
                        bResult = false;
                        break;
                    }
                    else
                        bResult = true;
                }
            }
        }
        return bResult;
    }
}

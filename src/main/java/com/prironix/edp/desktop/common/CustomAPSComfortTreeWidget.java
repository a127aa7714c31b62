/*
 * Adjusts the base tree widget's layout: the text filter spans two grid columns and takes spare
 * width, a hidden toolbar is left out of the layout, the tree's parent gets a small top indent,
 * and the tree has a border, full-row selection and a vertical scroll bar.
 */
package com.prironix.edp.desktop.common;

import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;
import com.prironix.commons.ui.ctw.IToolActionManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class CustomAPSComfortTreeWidget extends ComfortTreeWidget
{
    public CustomAPSComfortTreeWidget(final Composite parent, 
            final int style, 
            IToolActionManager toolActionManager,
            boolean showToolActions, ICTWFilterProvider customGroupFilter)
    {
        super(parent, style, toolActionManager, showToolActions, customGroupFilter, "CustomAPSComfort_Key");//$NON-NLS-1$
    }
    
    /**
     * Widens the filter's layout data on every call, whether the filter is being shown or hidden.
     */
    public void setShowTextFilter(boolean showTextFilter) 
    {
        ((GridData)m_txtFilter.getLayoutData()).horizontalSpan = 2;
        ((GridData) m_txtFilter.getLayoutData()).grabExcessHorizontalSpace = true;
        super.setShowTextFilter(showTextFilter);
    }

    /**
     * With exclude set, the grid layout reserves no space for a hidden toolbar, so no empty gap is
     * left.
     */
    public void setShowToolActions(boolean showToolActions) 
    {
        ((GridData)m_Toolbar.getLayoutData()).exclude = !showToolActions;
        super.setShowToolActions(showToolActions);
    }
    
    @Override
    protected void setupTreeOccurrence(Tree tree) {
    	// The base setup runs first, then the tree's parent gets a 3-pixel top indent.
    	super.setupTreeOccurrence(tree);
    	((GridData)tree.getParent().getLayoutData()).verticalIndent = 3;
    }
    
    protected int getTreeStyle()
    {
    	return (SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
    }
    
}

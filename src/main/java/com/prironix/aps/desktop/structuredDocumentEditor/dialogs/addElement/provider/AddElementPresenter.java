/*
 * Computes the element definitions that can be added as children or as siblings of one node, and
 * asks the owning dialog to refresh when a display option changes. getElements asks the shared
 * definition provider for valid child definitions of the node and, optionally, of its parent,
 * passing filters built from the current settings. Each accepted definition is wrapped with its
 * target parent and kind, and the combined array is sorted. The four toggle setters refresh the
 * dialog at once, while setFilter only stores the text, so the caller has to trigger the refresh
 * itself after changing it.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.provider;

import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElement;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElementTypeEnum;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.AddElementDialog;
import com.prironix.edp.commons.edd.document.model.AbstractNodeFilter;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class AddElementPresenter
{
	private final AddElementDialog m_Dialog;
	private final IEDNode m_Node;
	private String m_strFilter = "";
	private boolean m_bShowSiblings = false;
	private boolean m_bShowChildren = true;
	private boolean m_bShowGroups = true;
	private boolean m_bShowElements = true;
	
	public AddElementPresenter(AddElementDialog dialog, IEDNode node)
	{
		m_Dialog = dialog;
		m_Node = node;
	}
	
	/**
	 * Does not call handleFilterChanged; the new text takes effect only at the next getElements
	 * call.
	 */
	public void setFilter(String strFilter)
	{
		m_strFilter = strFilter;
	}
	
	public void setShowSiblings(boolean bShowSiblings)
	{
		m_bShowSiblings = bShowSiblings;		
		handleFilterChanged();
	}
	
	public void setShowChildren(boolean bShowChildren)
	{
		m_bShowChildren = bShowChildren;		
		handleFilterChanged();
	}
	
	public void setShowGroups(boolean bShowElements)
	{
		m_bShowGroups = bShowElements;
		handleFilterChanged();
	}
	
	public void setShowElements(boolean bShowElements)
	{
		m_bShowElements = bShowElements;
		handleFilterChanged();
	}

	public RepeatableElement[] getElements()
	{			
    	RepeatableElement[] elements = new RepeatableElement[0];
    	Vector<RepeatableElement> repeatableElements = new Vector<>();
    	// Children are offered only when the node's definition has children at all, and siblings
    	// need a parent, so a parentless node never gets sibling entries.
    	if(m_bShowChildren && m_Node.getDefinition().hasChildren())
    	{    		
    		Vector<IEDDNode> repeatableChildDefs = EDDProvider.getInstance().getEDD().getValidChildDefinitions(m_Node, getActiveFilter());
    		repeatableElements.addAll(createRepeatableElements(repeatableChildDefs, m_Node, RepeatableElementTypeEnum.typeChild));
    	}
    	if(m_bShowSiblings && m_Node.getParent() != null)
    	{
    		IEDNode parent = m_Node.getParent();    		    		
    		Vector<IEDDNode> repeatableChildDefs = EDDProvider.getInstance().getEDD().getValidChildDefinitions(parent, getActiveFilter());
    		repeatableElements.addAll(createRepeatableElements(repeatableChildDefs, parent, RepeatableElementTypeEnum.typeSibling));
    	}
    	
		// Passing the zero-length array makes toArray allocate a new array of the exact size.
		elements = repeatableElements.toArray(elements);
		// Natural ordering is used, so with two or more entries RepeatableElement must be
		// Comparable or this throws ClassCastException.
		Arrays.sort(elements);
		    	
    	return elements;
	}

	/**
	 * The creatability filter and the text filter are always included; the other two are added
	 * only when the group or element toggle is off.
	 */
	private Vector<AbstractNodeFilter> getActiveFilter()
	{
		Vector<AbstractNodeFilter> activeFilter = new Vector<>();
		
    	activeFilter.add(new AbstractNodeFilter()
    	{	
    		@Override
    		public boolean acceptsNode(IEDDNode node, IEDNode parent)
    		{
    			// Keeps only definitions whose creatability restrictions hold for the target
    			// parent within its document.
    			return node.satisfiesCreatabilityRestrictions(parent.getDocument(), parent);
    		}
    	});
    	
    	activeFilter.add(new AbstractNodeFilter()
    	{			
    		@Override
    		public boolean acceptsNode(IEDDNode node, IEDNode parent)
    		{
    			boolean bAccepted = true;
    			// Empty filter text accepts everything; otherwise a case-insensitive substring
    			// match on the qualified name or on the label suffices, e.g. filter "ab" accepts a
    			// label "Table".
    			if(m_strFilter.length() > 0)
    			{
    				if (!(node.getQName().toLowerCase().contains(m_strFilter.toLowerCase()))
    						&& !node.getLabel().toLowerCase().contains(m_strFilter.toLowerCase()))
    				{
    					bAccepted = false;
    				}    				
    			}
    			return bAccepted;
    		}
    	});
    	
    	if(!m_bShowGroups)
    	{
    		activeFilter.add(new AbstractNodeFilter()
        	{	
        		@Override
        		public boolean acceptsNode(IEDDNode node, IEDNode parent)
        		{
        			return node.hasChildren();
        		}
        	});
    	}
    	
    	if(!m_bShowElements)
    	{
    		activeFilter.add(new AbstractNodeFilter()
        	{	
        		@Override
        		public boolean acceptsNode(IEDDNode node, IEDNode parent)
        		{
        			return !node.hasChildren();
        		}
        	});
    	}
		
		return activeFilter;
	}
	
	/**
	 * Wraps each definition with the parent it would be inserted under and whether it is a child
	 * or sibling entry, keeping input order.
	 */
	private List<RepeatableElement> createRepeatableElements(List<IEDDNode> repeatableDefs, IEDNode parent, RepeatableElementTypeEnum type)
	{
    	ArrayList<RepeatableElement> repeatableElements = new ArrayList<>();
    	for (IEDDNode curNode : repeatableDefs)
		{
			RepeatableElement newEle = new RepeatableElement(curNode, parent, type);
			repeatableElements.add(newEle);
		}
    	return repeatableElements;
	}

	/**
	 * Only delegates to the dialog's refreshElements, so the dialog decides how the list is
	 * redisplayed.
	 */
	private void handleFilterChanged()
	{
		m_Dialog.refreshElements();
	}
}

/*
 * Supplies the text, tooltip and background of a label column over document nodes. JFace calls
 * update for each cell, which fills text and colours through the getters and then attaches the
 * tooltip built by getToolTipText when the cell belongs to a Nebula grid. Rows accepted by the
 * optional marked-element filter get a highlight colour that this provider creates and releases in
 * dispose.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class StructuredDocumentLabelColumnLabelProvider extends ColumnLabelProvider
{
	private final Color m_ColorBackgroundMarkedElement;
	private IMarkedElementFilter m_MarkedElementFilter = null;//a filter deciding which elements get the marked background
	
	public StructuredDocumentLabelColumnLabelProvider()
	{		
		m_ColorBackgroundMarkedElement = new Color(Display.getCurrent(), 235, 255, 102);
	}
	
	public void setMarkedElementFilter(IMarkedElementFilter filter)
	{
		m_MarkedElementFilter = filter;
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		m_ColorBackgroundMarkedElement.dispose();
	}
	
	@Override
	public String getText(Object element)
	{
		String strRes = "";
		if(element instanceof IEDNode)
		{
			strRes = ((IEDNode) element).getDisplayLabel();
		}
		else
		{
			strRes = element.toString();
		}
		return strRes;
	}	
	
	/**
	 * Builds "label [local name]": for example, label Size with local name size gives "Size
	 * [size]"; other objects use toString.
	 */
	public String getToolTipText(Object element)
	{
		String strRes = "";
		if(element instanceof IEDNode)
		{
			strRes = ((IEDNode) element).getLabel();
			strRes += " [";
			strRes += ((IEDNode) element).getLocalName();
			strRes += "]";
		}
		else
		{
			strRes = element.toString();
		}
		return strRes;
	}
	
	@Override
	public void update(ViewerCell cell)
	{
		super.update(cell);
		Widget item = cell.getItem();
		// Only Nebula grid items receive the per-column tooltip here; other item types get none.
		if(item instanceof GridItem)
		{
			((GridItem)item).setToolTipText(cell.getColumnIndex(), getToolTipText(cell.getElement()));
		}
	}
	
	@Override
	public Color getBackground(Object element)
	{
		if(m_MarkedElementFilter != null)
		{
			if(m_MarkedElementFilter.markElement(element))
			{
				return m_ColorBackgroundMarkedElement;
			}
		}
		return null;
	}
	
	@Override
	public Color getForeground(Object element)
	{
		return null;
	}
}

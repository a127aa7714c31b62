/*
 * Renders a column with each node's qualified name, falling back to toString for other elements,
 * and highlights rows accepted by the optional marked-element filter with a colour it creates and
 * disposes.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class StructuredDocumentTechnicalNamesColumnLabelProvider extends ColumnLabelProvider
{	
	private final Color m_ColorBackgroundMarkedElement;
	private IMarkedElementFilter m_MarkedElementFilter = null;
	
	public StructuredDocumentTechnicalNamesColumnLabelProvider()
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
		String strRet = "";
		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			// Shows the qualified name rather than the display label used by the label column.
			strRet = node.getQName();
		}
		else
		{
			strRet = element.toString();
		}
		return strRet;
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
		// Returning null leaves the viewer's default background; getForeground below does the same
		// for text colour.
		return null;
	}
	
	@Override
	public Color getForeground(Object element)
	{
		return null;
	}
}

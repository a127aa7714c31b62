/*
 * Renders a problems column that shows an icon for each node's error state and lists the node's
 * error messages as the cell tooltip. update lets the superclass apply the image and colours, then
 * sets the tooltip on Nebula grid items for that column. Rows accepted by the optional
 * marked-element filter get a highlight colour that this provider creates and disposes.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IError;
import com.prironix.edp.commons.edd.document.model.IErrorInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.Vector;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class StructuredDocumentProblemsColumnLabelProvider extends ColumnLabelProvider
{
	private final Color m_ColorBackgroundMarkedElement;
	private IMarkedElementFilter m_MarkedElementFilter = null;
	
	public StructuredDocumentProblemsColumnLabelProvider()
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
	/**
	 * specify image
	 * @param element node with error info
	 */
	@Override
	public Image getImage(Object element)
	{
		Image image = null;
		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			IErrorInfo errors;
			errors = node.getErrors();
			// The image is picked by the error info's icon key from the shared registry; elements
			// that are not nodes get no image.
			image = EDPImageRegistry.getInstance().getImage(errors.getIconKey());
		}

		return image;
	}
	
	/**
	 * specify tooltip
	 * @param element node with error info
	 */
	public String getToolTipText(Object element)
	{
		String strRet = "";
		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			IErrorInfo errors;
			errors = node.getErrors();
			if(errors.hasErrors())
			{
				Vector<IError> nodeErrors = errors.getErrors();
				// Each message ends with a line break, so the tooltip shows one message per line.
				for (int i = 0; i < nodeErrors.size(); i++)
				{
					IError errCur = nodeErrors.get(i);
					strRet += errCur.getMessage();
					strRet += "\n";
				}
				//if tooltip is too long we reduce the length to 100 characters 
				if(strRet.length()>100)
				{
					// Cuts to 100 characters and appends an ellipsis: three 40-character messages
					// make 123 characters, which become the first 100 plus "...", 103 in total.
					strRet = strRet.substring(0, 100);
					strRet += "...";
				}
			}
		}
		// Empty for nodes without errors and for elements that are not nodes.
		return strRet;
	}
	
	
	/**
	 * no text, only the image is shown
	 */
	@Override
	public String getText(Object element)
	{
		return null;
	}
	
	@Override
	public void update(ViewerCell cell)
	{
		super.update(cell);
		Widget item = cell.getItem();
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

/*
 * Feeds a tree viewer that outlines a structured document, acting as both its content provider and
 * its label provider. The viewer's input is a StructuredDocumentOutlineInput. inputChanged copies
 * that input's container flag into m_bContainer, getElements returns the document root as the
 * single top element, and hasChildren and getChildren pass the flag to each node when asking for
 * its outline children. Labels join a node's value and display label, icons come from the shared
 * image registry, and rows accepted by the marked-element filter get a highlight colour.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class StructuredDocumentOutlineProvider extends ColumnLabelProvider implements IStructuredContentProvider, ITreeContentProvider
{	
	/**
	 * Set from the input in inputChanged, so that call has to come before the tree asks for
	 * children; an input of another type leaves it unchanged.
	 */
	private boolean m_bContainer;
	private final Color m_ColorBackgroundMarkedElement;
	private IMarkedElementFilter m_MarkedElementFilter = null;//a filter deciding which elements get the marked background
	
	private static final Pattern PATTERN_REMOVEWHITESPACES = Pattern.compile("\\s");
	
	public StructuredDocumentOutlineProvider(IMarkedElementFilter markedElementFilter)
	{
		// Chains to the no-argument constructor so the highlight colour exists before the filter
		// is stored.
		this();
		m_MarkedElementFilter = markedElementFilter;
	}
	
	public StructuredDocumentOutlineProvider()
	{
		m_ColorBackgroundMarkedElement = new Color(Display.getDefault(), 235, 255, 102);
	}
	
	public void setMarkedElementFilter(IMarkedElementFilter filter)
	{
		m_MarkedElementFilter = filter;
	}

	@Override
	public void dispose(ColumnViewer viewer, ViewerColumn column)
	{		
		m_ColorBackgroundMarkedElement.dispose();
		super.dispose(viewer, column);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		if(newInput instanceof StructuredDocumentOutlineInput)
		{
			StructuredDocumentOutlineInput input = (StructuredDocumentOutlineInput) newInput;
			m_bContainer = input.isShowContainer();
		}
	}

	@Override
	public Object[] getElements(Object inputElement)
	{
		Object[] elements = new Object[0];
		if(inputElement instanceof StructuredDocumentOutlineInput)
		{
			StructuredDocumentOutlineInput input = (StructuredDocumentOutlineInput) inputElement;
			elements = new Object[] {input.getDocument().getRoot()};
		}
		return elements;
	}

	@Override
	public Object getParent(Object element)
	{
		return null;
	}

	@Override
	public boolean hasChildren(Object element)
	{
		boolean bChildren = false;
		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			if (node.hasOutlineContainerChildren(m_bContainer))
			{
				bChildren = true;
			}
		}
		return bChildren;
	}

	@Override
	public Object[] getChildren(Object parentElement)
	{
		Object[] children = new Object[0];
		if (parentElement instanceof IEDNode)
		{
			IEDNode parent = (IEDNode) parentElement;
			children = parent.getOutlineChildren(m_bContainer).toArray();
		}
		return children;
	}

	/**
	 * Serves both the content-provider and the label-provider contract; the colour is released in
	 * the two-argument dispose, whose super call ends here.
	 */
	@Override
	public void dispose()
	{
		
	}

	@Override
	public String getText(Object element)
	{
		String strText = "";

		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			
			// the node is shown with its value followed by its label
			// every whitespace character of the value is replaced by a plain space
			String strNormalizedValue = PATTERN_REMOVEWHITESPACES.matcher(node.getDisplayValue()).replaceAll(" ");
			
			// For example, value "12\n34" with display label Size gives "12 34 (Size)". Each
			// whitespace character becomes one space, so two line breaks give two spaces. Elements
			// that are not nodes get an empty label.
			strText = strNormalizedValue + " (" + node.getDisplayLabel() + ")";
		}

		return strText;
	}

	@Override
	public Image getImage(Object element)
	{
		Image img = null;

		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			img = EDPImageRegistry.getInstance().getImage(node.getIconKey());
		}

		return img;
	}
	
	@Override
	public Color getBackground(Object objElement)
	{
		if(m_MarkedElementFilter != null)
		{
			if(m_MarkedElementFilter.markElement(objElement))
			{
				return m_ColorBackgroundMarkedElement;
			}
		}
		return super.getBackground(objElement);
	}
}

/*
 * Serves as both the tree content provider and the label provider for the document outline. When a
 * viewer gets a StructuredDocumentOutlineInput, inputChanged stores its show-container flag. That
 * flag is then passed to every hasChildren and getChildren query, so it decides which children the
 * node model returns. The tree has one top element, the document root. Each row shows the node's
 * value with whitespace normalized, followed by its display label in parentheses and an icon from
 * the image registry. Rows that the optional marked-element filter accepts get a highlight
 * background.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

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

/**
 * The one instance answers both structure queries (getElements, getChildren, hasChildren) and
 * presentation queries (getText, getImage, getBackground).
 */
public  class StructuredDocumentOutlineProvider  extends ColumnLabelProvider 
implements IStructuredContentProvider, ITreeContentProvider 
{
	/**
	 * @param markedElementFilter the markedElementFilter to set
	 */
	public StructuredDocumentOutlineProvider(IMarkedElementFilter markedElementFilter) {

		// Chains to the no-argument constructor first so the highlight color is allocated before
		// the filter is stored.
		this ();
		
		this.m_MarkedElementFilter = markedElementFilter;
	}

	/**
	 * Matches one whitespace character at a time, so runs are not collapsed. For example, "a\n\nb"
	 * becomes "a  b" with two spaces.
	 */
	private static final Pattern PATTERN_REMOVEWHITESPACES	= Pattern.compile("\\s");
	
	private Color m_ColorBackgroundMarkedElement;
	
	private IMarkedElementFilter m_MarkedElementFilter = null;
	
	/**
	 * Stays false until an outline input arrives, so earlier child queries use the non-container
	 * mode.
	 */
	private boolean m_bContainer;
	
	public StructuredDocumentOutlineProvider() { 

		// The color is owned by this provider and released in dispose(viewer, column).
		m_ColorBackgroundMarkedElement = new Color(Display.getDefault(), 235, 255, 102);
	}
	
	public void setMarkedElementFilter(IMarkedElementFilter markedElementFilter) {

		this.m_MarkedElementFilter = markedElementFilter;
	}
	
	@Override
	public void dispose(ColumnViewer viewer, ViewerColumn column) {

		// Frees the native color before the superclass detaches from the column.
		m_ColorBackgroundMarkedElement.dispose();

		super.dispose(viewer, column);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		if( newInput instanceof StructuredDocumentOutlineInput )
		{
			// Any other kind of input leaves the previous flag unchanged.
			m_bContainer = ((StructuredDocumentOutlineInput) newInput).isShowContainer(); 
		}
	}

	@Override
	public Object[] getElements(Object inputElement) 
	{
		// Input of any other type produces an empty tree.
		Object[] result = new Object[0];
		if( inputElement instanceof StructuredDocumentOutlineInput )
		{
			StructuredDocumentOutlineInput outlineInput = (StructuredDocumentOutlineInput) inputElement;
			result = new Object[] { outlineInput.getDocument().getRoot() };
		}
		return result;
	}

	@Override
	public Object getParent(Object element) {
		
		return null;
	}

	@Override
	public boolean hasChildren(Object element) 
	{
		boolean hasChildren = false;
		if( element instanceof IEDNode )
		{
			// Uses the same flag as getChildren, so the expand arrow matches the children actually
			// returned.
			hasChildren = ((IEDNode) element).hasOutlineContainerChildren(m_bContainer);			
		}
		return hasChildren;
	}

	@Override
	public Object[] getChildren(Object parentElement) 
	{
		Object[] result = new Object[0];
	    if( parentElement instanceof IEDNode )
	    {
	    	result = ((IEDNode) parentElement).getOutlineChildren(m_bContainer).toArray();	    	
	    }
		return result;
	}

	@Override
	public void dispose() {
	}
	
	@Override
	public String getText(Object element) 
	{
		String label = "";
		if( element instanceof IEDNode )
		{
			IEDNode node = (IEDNode) element;
			String strimmedValue = node.getDisplayValue();
			// Keeps line breaks and tabs out of the single-line label. For example, value "x\ty"
			// with label "Name" renders as "x y (Name)".
			strimmedValue = PATTERN_REMOVEWHITESPACES.matcher(strimmedValue).replaceAll(" ");
			label = strimmedValue + " (" + node.getDisplayLabel() + ")";
		}
		// Elements that are not nodes get an empty label.
		return label;
	}

	@Override
	public Image getImage(Object element) 
	{
		Image image = null;
		if( element instanceof IEDNode )
		{
			IEDNode node = (IEDNode) element;
			// The icon is resolved by the node's key on every call, with no caching here.
			image = EDPImageRegistry.getInstance().getImage(node.getIconKey());
		}
		return image;
	}
	

	@Override
	public Color getBackground(Object element) {

		if (m_MarkedElementFilter != null) {

			if (m_MarkedElementFilter.markElement(element)) {

				return m_ColorBackgroundMarkedElement;
			}
		}

		// Unmarked rows, and every row when no filter is set, use the superclass default
		// background.
		return super.getBackground(element);
	}
}

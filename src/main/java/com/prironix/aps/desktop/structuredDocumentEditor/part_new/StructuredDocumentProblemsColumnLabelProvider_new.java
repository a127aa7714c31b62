/*
 * Renders the problems column of the grid, which holds an icon and no text. The icon comes from
 * the icon key of the node's error info. Its tooltip joins every error message on its own line and
 * cuts long results at 100 characters. Because the grid keeps tooltips per cell, update writes the
 * tooltip into the GridItem for this column after the standard cell update. Marked rows get the
 * highlight color, and all other rows get the system list background.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IError;
import com.prironix.edp.commons.edd.document.model.IErrorInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.Vector;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class StructuredDocumentProblemsColumnLabelProvider_new 
						extends ColumnLabelProvider {

	/**
	 * A system color is owned by the display, so dispose never releases it; only the highlight
	 * color is freed there.
	 */
	private static final Color COLOR_BACKGROUND_DEFAULT = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

	private final Color m_ColorBackgroundMarkedElement;
	private IMarkedElementFilter m_MarkedElementFilter = null;
	
	public StructuredDocumentProblemsColumnLabelProvider_new() {

		super();

		m_ColorBackgroundMarkedElement = new Color(Display.getCurrent(), 235, 255, 102);
	}

	public void setMarkedElementFilter(IMarkedElementFilter markedElementFilter) {

		this.m_MarkedElementFilter = markedElementFilter;
	}
	
	@Override
	public void dispose() {

		super.dispose();
		
		// The superclass is disposed first; the color created in the constructor is then released.
		m_ColorBackgroundMarkedElement.dispose();
	}

	@Override
	public Image getImage(Object element) {

		Image image = null;
		
		if (element instanceof IEDNode) {
			
			IEDNode node = (IEDNode) element;
			IErrorInfo errors = node.getErrors();
			// Each node is assumed to return non-null error info, which supplies the icon key even
			// when there are no errors.
			image = EDPImageRegistry.getInstance().getImage(errors.getIconKey());
		}
		
		return image;
	}

	@Override
	public String getText(Object element) {

		// Returning null leaves the cell with only the icon.
		return null;
	}

	@Override
	public String getToolTipText(Object element) {

		String tooltip = "";
		
		if (element instanceof IEDNode) {
			
			IEDNode node = (IEDNode) element;
			IErrorInfo errors = node.getErrors();
			if (errors.hasErrors()) {
				
				Vector errorList = errors.getErrors();
				for (int i= 0; i < errorList.size(); i++) {
					
					IError error = (IError) errorList.get(i);
					// For errors "A" and "B", the result is "A\nB\n", keeping the trailing
					// newline.
					tooltip = tooltip + error.getMessage();
					tooltip = tooltip + "\n";
				}

				// limit tooltip text to a short length
				if (tooltip.length() > 100) {

					// A 130-character text becomes its first 100 characters plus "...", which
					// makes 103 characters.
					tooltip = tooltip.substring(0, 100);
					tooltip = tooltip + "...";
				}
			}
		}
		
		return tooltip;
	}

	@Override
	public void update(ViewerCell cell) {

		// The superclass applies text, image and colors first; the tooltip is then attached to
		// this cell's column index, since the grid does not pull it from the provider itself.
		super.update(cell);
		
		final Widget item = cell.getItem();
		if (item instanceof GridItem) {
			
			final GridItem gridItem = (GridItem) item;
			final String tooltipText = getToolTipText(cell.getElement());
			gridItem.setToolTipText(cell.getColumnIndex(), tooltipText);
		}
	}

	@Override
	public Color getBackground(Object element) {

if (m_MarkedElementFilter != null) {

	if (m_MarkedElementFilter.markElement(element)) {

		return m_ColorBackgroundMarkedElement;
	}
}

// Unmarked rows fall back to the shared system background.
return COLOR_BACKGROUND_DEFAULT;
	}

	@Override
	public Color getForeground(Object element) {
		
		return null;
	}
}

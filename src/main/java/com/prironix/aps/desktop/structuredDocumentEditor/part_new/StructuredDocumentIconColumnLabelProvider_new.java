/*
 * Renders the icon column of the document grid. Each node shows the registry image for its icon
 * key, a tooltip chosen by node kind, and a highlight background when an optional marking filter
 * accepts it. update lets the base class fill the cell, then copies the tooltip onto the Nebula
 * GridItem for that column. The provider creates and owns one Color, so dispose must be called
 * once it is no longer used.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class StructuredDocumentIconColumnLabelProvider_new extends ColumnLabelProvider {

	/**
	 * Resolved once, when the class is initialized, from the current display, so the class must
	 * first be loaded on the UI thread. It is a system color and is not disposed here.
	 */
	private static final Color COLOR_BACKGROUND_DEFAULT = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	/**
	 * Created in the constructor and released in dispose.
	 */
	private final Color m_ColorBackgroundMarkedElement;

	/**
	 * Null by default, in which case every element gets the default background.
	 */
	private IMarkedElementFilter m_MarkedElementFilter = null;

	public StructuredDocumentIconColumnLabelProvider_new() {
		m_ColorBackgroundMarkedElement = new Color(Display.getCurrent(),
				 235,
				 255,
				 102);
	}
	
	/**
	 * An optional callback to decide if a grid item should be seen as a marked element.
	 */
	public void setMarkedElementFilter(IMarkedElementFilter markedElementFilter) {
		m_MarkedElementFilter = markedElementFilter;
	}
	
	@Override
	public void dispose() {

		super.dispose();
		m_ColorBackgroundMarkedElement.dispose();
	}
	
	@Override
	public Image getImage(Object element) {

		Image image = null;
		if (element instanceof IEDNode) {
			IEDNode node = (IEDNode) element;
			image = EDPImageRegistry.getInstance().getImage(node.getIconKey());
		}
		return image;
	}

	@Override
	public String getToolTipText(Object element) {

		// Non-node elements get an empty tooltip rather than null.
		String tooltip = "";
		if (element instanceof IEDNode) {
			IEDNode node = (IEDNode) element;
			// The checks run in a fixed order and the first match wins. For example, a node that
			// is both a list and a reference shows the list tooltip.
			if (node.isAttachment()) {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_attachment;
			} else if (node.isList()) {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_list;
			} else if (node.isDocnum()) {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_docnum;
			} else if (node.isIndexed()) {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_suggest;
			} else if (node.isHyperlink()) {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_hyperlink;
			} else if (node.isReference()) {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_reference;
			} else if (node.isEntityIdentifier()) {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_entityidentifier;
			} else if (node.internalHasChildren()) {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_group;
			} else {
				tooltip = Messages.StructuredDocumentIconColumnLabelProvider_new_columntooltip_default;
			}
		}
		return tooltip;
	}
	
	@Override
	public String getText(Object element) {

		// Returns no text, so the column shows only the icon.
		return null;
	}
	
	@Override
	public void update(ViewerCell cell) {
	
		super.update(cell);
		Widget widget = cell.getItem();
		if (widget instanceof GridItem) {
			GridItem gridItem = (GridItem) widget;
			// The base update sets text, image, colors and font but no tooltip. The tooltip is
			// therefore set on the GridItem for this column index.
			gridItem.setToolTipText(cell.getColumnIndex(), getToolTipText(cell.getElement()));
		}
	}
	
	@Override
	public Color getBackground(Object element) {
		// A marked element gets the owned highlight color. Everything else, and every element when
		// no filter is set, gets the system list background.
		if (m_MarkedElementFilter != null && m_MarkedElementFilter.markElement(element)) {
			return m_ColorBackgroundMarkedElement;
		} else {
			return COLOR_BACKGROUND_DEFAULT;
		}
	};

	@Override
	public Color getForeground(Object element) {

		// Null keeps the widget's default foreground.
		return null;
	}

}

package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Label provider for the label column of the structured document editor.
 */
public class StructuredDocumentLabelColumnLabelProvider_new
        extends ColumnLabelProvider {

    /**
     * Both colors are owned by this provider and released in dispose(), so they must not be handed
     * to anything that outlives it.
     */
    private final Color m_CustomizedWidgetBackground;
    private final Color m_ColorBackgroundMarkedElement;
    
    private IMarkedElementFilter m_MarkedElementFilter = null;

    /**
     * Constructor
     */
    public StructuredDocumentLabelColumnLabelProvider_new() {

        super();

        // Colors are created on the display of the calling thread, so this constructor must run on
        // the UI thread.
        m_CustomizedWidgetBackground = new Color(Display.getCurrent(), 245, 245, 245);
        m_ColorBackgroundMarkedElement = new Color(Display.getCurrent(), 235, 255, 102);
    }

    public void setMarkedElementFilter(IMarkedElementFilter markedElementFilter) {

        this.m_MarkedElementFilter = markedElementFilter;
    }

    @Override
    public void dispose() {

        super.dispose();

        m_CustomizedWidgetBackground.dispose();

        m_ColorBackgroundMarkedElement.dispose();
    }

    /**
     * Returns the text to display in the label for the given element. The text is computed as follows:
     * <ul>
     *    <li>If element is node (model object), then the method <code>com.prironix.edp.commons.edd.document.model.IEDNode::getDisplayLabel()</code> is called.</li>
     *    <li>Otherwise, the method <code>toString()</code> is called on <code>element</code>.</li>
     * </ul>
     * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
     */
    @Override
    public String getText(Object element) {

        String text = "";
        // Any non-node element falls back to toString(); a null element throws here.
        if (element instanceof IEDNode) {

            final IEDNode node = (IEDNode) element;

            text = node.getDisplayLabel();
        }
        else {

            text = element.toString();
        }

        return text;
    }

    /**
     * Returns the tooltip text for the given element. The text is computed as follows:
     * <ul>
     *    <li>If element is node (model object), then the return value looks like this: "label [local name]".</li>
     *    <li>Otherwise, the text return value is computed by calling the method <code>toString()</code> on <code>element</code>.</li>
     * </ul>
     * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipText(java.lang.Object)
     */
    public String getToolTipText(Object element) {

        String tooltipText = "";
        if (element instanceof IEDNode) {

            final IEDNode node = (IEDNode) element;

            tooltipText = node.getLabel();
            // The tooltip uses getLabel() rather than the display label, e.g. label "Name" and
            // local name "name" give "Name [name]".
            tooltipText += " [" + node.getLocalName() + "]";
        }
        else {

            tooltipText = element.toString();
        }

        return tooltipText;
    }

    @Override
    public void update(ViewerCell cell) {

        // super.update sets text, image and colors first. The tooltip is then stored on the
        // GridItem per column index, because a grid cell has no tooltip of its own.
        super.update(cell);

        final Widget item = cell.getItem();
        // Items of other widget types get no tooltip from this provider.
        if (item instanceof GridItem) {

            final GridItem gridItem = (GridItem) item;
            final String tooltipText = getToolTipText(cell.getElement());
            gridItem.setToolTipText(cell.getColumnIndex(), tooltipText);
        }
    }

    /**
     * Returns the background color for the given element. The method delegates the decision whether the element is marked to the method
     * {@link com.prironix.aps.desktop.structuredDocumentEditor.part_new.IMarkedElementFilter#markElement(Object)}.
     *
     *  @see org.eclipse.jface.viewers.ColumnLabelProvider#getBackground(java.lang.Object)
     *
     */
    @Override
    public Color getBackground(Object element) {

        // With no filter set, every element gets the light gray background.
        if (m_MarkedElementFilter != null) {

            if (m_MarkedElementFilter.markElement(element)) {

                return m_ColorBackgroundMarkedElement;
            }
        }

        return m_CustomizedWidgetBackground;
    }

    /**
     * Returns the foreground color for the given element.
     *
     * Currently not used and returns NULL;
     *
     *  @see org.eclipse.jface.viewers.ColumnLabelProvider#getForeground(java.lang.Object)
     */
    public Color getForeground(Object element) {
        // Null lets the viewer use its default foreground.
        return null;
    }
}

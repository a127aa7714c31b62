/*
 * Renders the technical-names column, showing each node's qualified name and toString for other
 * elements. Both colors are created in the constructor and released in dispose. Rows the
 * marked-element filter accepts get the highlight color, and all others get a light-gray
 * background.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider for the technical names column of the structured document editor.
 */
public class StructuredDocumentTechnicalNamesColumnLabelProvider_new
        extends ColumnLabelProvider {

    private final Color m_CustomizedWidgetBackground;
    private final Color m_ColorBackgroundMarkedElement;
    
    private IMarkedElementFilter m_MarkedElementFilter = null;

    /**
     * Constructor
     */
    public StructuredDocumentTechnicalNamesColumnLabelProvider_new() {

        super();

        // This is a light gray with RGB 245,245,245, the same gray the label column uses, which
        // sets this column apart from the value column's system list background.
        m_CustomizedWidgetBackground = new Color(Display.getCurrent(), 245, 245, 245);
        m_ColorBackgroundMarkedElement = new Color(Display.getCurrent(), 235, 255, 102);
    }

    public void setMarkedElementFilter(IMarkedElementFilter markedElementFilter) {

        this.m_MarkedElementFilter = markedElementFilter;
    }

    @Override
    public void dispose() {

        // The provider owns both colors, so both are disposed here after the superclass.
        super.dispose();

        m_CustomizedWidgetBackground.dispose();

        m_ColorBackgroundMarkedElement.dispose();
    }

    @Override
    public String getText(Object element) {

        String label = "";
        if (element instanceof IEDNode) {

            final IEDNode node = (IEDNode) element;
            final String qName = node.getQName();
            label = qName;
        }
        else {

            // Non-node elements fall back to toString, so a null element would throw here.
            label = element.toString();
        }
        return label;
    }

    @Override
    public Color getBackground(Object element) {

        // Without a filter, no row is ever highlighted.
        if (m_MarkedElementFilter != null) {

            if (m_MarkedElementFilter.markElement(element)) {

                return m_ColorBackgroundMarkedElement;
            }
        }

        return m_CustomizedWidgetBackground;
    }

    @Override
    public Color getForeground(Object element) {

        // Null lets the viewer use its default text color.
        return null;
    }
}

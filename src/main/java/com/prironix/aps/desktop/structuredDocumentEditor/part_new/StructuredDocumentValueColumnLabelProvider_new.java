/*
 * Renders the value column, showing each node's display value. Font and color carry the node's
 * state: values that cannot be edited use an italic copy of the theme font. Empty template nodes
 * are grayed, and link-like nodes take the theme's hyperlink color. An attachment counts as
 * link-like only if its default action can run. For a detail-editor action, that check finds a
 * factory through the registry and caches it by editor ID. The italic font and the highlight color
 * are owned here. They are released in dispose, and refreshFont rebuilds the font after a theme
 * change.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.services.DetailEditorFactoryRegistry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for the value column of the structured document editor.
 */
public class StructuredDocumentValueColumnLabelProvider_new
        extends ColumnLabelProvider {

    /**
     * This and the next color are system colors owned by the display, so they are never disposed
     * here.
     */
    private static final Color COLOR_BACKGROUND_DEFAULT = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

    private static final Color COLOR_FOREGROUND_INACTIVE = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);

    /**
     * This ID and the next one are theme-registry keys, looked up in the current workbench theme.
     */
    private static final String THEME_COLORDEFHYPERLINK = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefHyperlink";
    private static final String THEME_FONTDEF_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef";

    /**
     * Italic font for values that are not editable.
     */
    private Font m_fontItalic = null;

    private final Color m_ColorBackgroundMarkedElement;

    private IMarkedElementFilter m_MarkedElementFilter = null;

    /**
     * Maps a detail editor ID to its factory. Only successful lookups are stored, so a failed ID
     * is queried again on each later check.
     */
    private Map<String, IEDPDetailEditorFactory> m_DetailEditorFactoryCache = new HashMap<String, IEDPDetailEditorFactory>();

    /**
     * Creates an italic variant of the structured document editor theme font.
     */
    private Font createItalicFont() {

        // Only the first FontData entry is used. setStyle replaces the style bits, so a bold theme
        // font becomes plain italic.
        FontData[] fontData = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get(THEME_FONTDEF_ID).getFontData().clone();
        fontData[0].setStyle(SWT.ITALIC);
        // The caller owns the returned font and must dispose it.
        return new Font(Display.getCurrent(), fontData[0]);
    }

    /**
     * Constructor
     */
    public StructuredDocumentValueColumnLabelProvider_new() {

        super();

        m_ColorBackgroundMarkedElement = new Color(Display.getCurrent(), 235, 255, 102);

        // This needs a running workbench with the theme font defined, because the lookup chain has
        // no null checks.
        m_fontItalic = createItalicFont();
    }

    public void setMarkedElementFilter(IMarkedElementFilter markedElementFilter) {

        this.m_MarkedElementFilter = markedElementFilter;
    }

    @Override
    public void dispose() {

        super.dispose();

        // The null check lets dispose run safely after refreshFont or a second dispose.
        if (m_fontItalic != null) {

            m_fontItalic.dispose();
            m_fontItalic = null;
        }

        m_ColorBackgroundMarkedElement.dispose();

        // Once the cache is released, this provider must not compute foregrounds for attachment
        // nodes again.
        m_DetailEditorFactoryCache = null;
    }

    @Override
    public String getText(Object element) {

        String text = "";
        if (element instanceof IEDNode) {

            final IEDNode node = (IEDNode) element;

            text = node.getDisplayValue();
        }
        else {

            text = element.toString();
        }
        return text;
    }

    @Override
    public Font getFont(Object element) {

        Font font = null;

        if (element instanceof IEDNode) {

            final IEDNode node = (IEDNode) element;

            // Italic marks read-only values; null leaves editable values in the viewer's default
            // font.
            if (!node.isValueEditable()) {

                font = m_fontItalic;
            }
        }

        return font;
    }

    @Override
    public Color getBackground(Object element) {

        if (m_MarkedElementFilter != null) {

            if (m_MarkedElementFilter.markElement(element)) {

                return m_ColorBackgroundMarkedElement;
            }
        }

        return COLOR_BACKGROUND_DEFAULT;
    }

    @Override
    public Color getForeground(Object element) {

        Color color = null;
        if (element instanceof IEDNode) {
            IEDNode node = (IEDNode) element;

            // The gray empty-template check comes first, so it wins over any link-like coloring.
            if (node.isEmptyTemplateNode()) {
                color = COLOR_FOREGROUND_INACTIVE;
            }
            else if (node.isHyperlink() || (node.isNonEmptyAttachment() && isDefaultActionEnabled(node)) || node.isReference()
                    || node.isLinkEntityIdentifier()) {

                // The color is read from the current theme on every call, so theme changes apply
                // on the next repaint.
                color = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get(THEME_COLORDEFHYPERLINK);
            }
        }
        return color;
    }

    /**
     * Checks whether the default attachment action of the node can be performed.
     */
    private boolean isDefaultActionEnabled(IEDNode node) {

        boolean enabled = false;
        DefaultAttachmentAction attachmentDefaultAction = node.getAttachmentDefaultAction();

        if (attachmentDefaultAction == null) {

            // A node with no action of its own uses the global default action.
            attachmentDefaultAction = DefaultAttachmentAction.getDefault();
        }

        // Any action not listed below leaves enabled false.
        switch (attachmentDefaultAction) {

            case OPENEXTERNAL:
            case DOWNLOAD:
                // Opening and downloading both need only read access to the external attachment.
                enabled = node.canReadExternalAttachment();
                break;
            case EDITEXTERNAL:
                enabled = node.canEditExternalAttachment();
                break;
            case EDITDETAILEDITOR:
                // Enabled exactly when a factory can be found for the node's detail editor ID.
                enabled = getEDPDetailFactory(node.getDetailEditorID()) != null;
                break;
        }

        return enabled;
    }

    private IEDPDetailEditorFactory getEDPDetailFactory(String id) {

        IEDPDetailEditorFactory detailFactory = null;
        // A null or empty ID returns null without touching the registry.
        if (id != null && !id.isEmpty()) {

            DetailEditorFactoryRegistry registry = DetailEditorFactoryRegistry.getInstance();
            detailFactory = m_DetailEditorFactoryCache.get(id);

            if (detailFactory == null) {
                try {
                    // If the registry throws CoreException, the factory stays null and nothing is
                    // cached.
                    detailFactory = registry.getEDPDetailEditorFactory(id).getFactory();
                    m_DetailEditorFactoryCache.put(id, detailFactory);
                } catch (CoreException e) {
                }
            }
        }

        return detailFactory;
    }

    /**
     * Recreates the italic font from the current theme.
     */
    public void refreshFont() {

        // The old font is disposed before a replacement is created, so only one native font is
        // held. The viewer must then be refreshed to show it.
        if (m_fontItalic != null) {

            m_fontItalic.dispose();
            m_fontItalic = null;
        }

        m_fontItalic = createItalicFont();
    }
}

package com.prironix.edp.desktop.detaileditor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Immutable record of a detail-editor factory, plus the label, tooltip and icon of the action that
 * opens its editors.
 */
public class DetailEditorFactoryInfo {
    private final IEDPDetailEditorFactory m_factory;

    private final String                  m_strName;
    private final String                  m_strBundleID;
    private final String                  m_strDisplayActionLabel;
    private final String                  m_strDisplayActionTooltip;
    private final String                  m_strDisplayActionImageID;

    /**
     * strPluginID is kept as the bundle ID and is also the bundle against which the image ID is
     * resolved.
     */
    public DetailEditorFactoryInfo(final String strName, final String strPluginID, final IEDPDetailEditorFactory factory,
            final String strDisplayActionLabel, final String strDisplayActionTooltip, final String strDisplayActionImageID) {
        m_strName = strName;
        m_factory = factory;
        m_strBundleID = strPluginID;
        m_strDisplayActionLabel = strDisplayActionLabel;
        m_strDisplayActionTooltip = strDisplayActionTooltip;
        m_strDisplayActionImageID = strDisplayActionImageID;
    }

    public IEDPDetailEditorFactory getFactory() {
        return m_factory;
    }

    public String getName() {
        return m_strName;
    }

    /**
     * Label to select this detail editor.
     *
     * @return Name to display for an action that creates and opens a detail editor of this kind.
     */
    public String getDisplayActionLabel() {
        return m_strDisplayActionLabel;
    }

    /**
     * Tooltip to select this detail editor.
     *
     * @return Tooltip that describes an action that creates and opens a detail editor of this kind.
     */
    public String getDisplayActionTooltip() {
        return m_strDisplayActionTooltip;
    }

    /**
     * Icon to display for the action.
     *
     * @return Icon to display for an action that creates and opens a detail editor of this kind.
     */
    public ImageDescriptor getDisplayActionImage() {
        // Builds a new descriptor on each call, resolving the image ID relative to the bundle. The
        // result is null if no image can be found.
        return AbstractUIPlugin.imageDescriptorFromPlugin(m_strBundleID, m_strDisplayActionImageID);
    }

    /**
     * Path of icon to display for the action.
     *
     * @return Plugin-relative path of icon to display for an action that creates and opens a detail editor of this kind.
     */
    public String getDisplayActionImageID() {
        return m_strDisplayActionImageID;
    }

    public String getBundleID() {
        return m_strBundleID;
    }
}

package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Executing a detail editor for a node
 */
public class OpenDetailEditorAction extends AbstractEditorAction
{
    /**
     * Null until setDetailEditorFactoryInfo is called. While it is null, the action reports no
     * text, tooltip or image, and canBePerformed returns false.
     */
    private DetailEditorFactoryInfo m_factoryInfo;

    /**
     * Creates a new instance of <code>OpenDetailEditorAction</code>.
     * 
     * @param editor editor part
     */
    public OpenDetailEditorAction(StructuredDocumentEditor editor)
    {
        super(editor, true, true);
    }

    /**
     *{@inheritDoc}
     */
    public void run()
    {
        if (m_Editor != null)
        {
            // The node is read from the editor at run time, not the one tested for enablement, and
            // is passed on unchanged.
            IEDNode selectedNode = m_Editor.getSelectedElement();
            m_Editor.openDetailEditor(selectedNode);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canBePerformed()
    {
        // Availability at this level depends only on the factory info. The attachment test is
        // applied separately, per element.
        if (m_factoryInfo != null)
        {
            return true;
        }

        return false;
    }

    /**
     * Checks if the element is an attachment.
     * 
     * @param node
     *            the node to be checked
     * @return true, if the element is an attachment
     */
    @Override
    protected boolean canBePerformedForElement(final IEDNode node)
    {
        // Only attachment nodes qualify; the node must not be null.
        return node.isAttachment();
    }

    /**
     * {@inheritDoc}
     * <br>
     * Returns the text of this action
     */
    public String getText()
    {
        if (m_factoryInfo != null)
            return m_factoryInfo.getDisplayActionLabel();
        else
            return null;
    }

    /**
     * {@inheritDoc}
     * <br>
     * Returns the tooltip of this action
     */
    public String getToolTipText()
    {
        if (m_factoryInfo != null)
            return m_factoryInfo.getDisplayActionTooltip();
        else
            return null;
    }

    /**
     * {@inheritDoc}
     * Returns the image descriptor of this action
     */
    public ImageDescriptor getImageDescriptor()
    {
        if (m_factoryInfo != null)
        {
            return m_factoryInfo.getDisplayActionImage();
        }
        else
            return null;
    }

    /**
     * Sets the detail editor factory info which can be used to open the editor.
     * @param factoryInfo detail editor factory info
     */
    public void setDetailEditorFactoryInfo(DetailEditorFactoryInfo factoryInfo)
    {
        // Passing null makes the action unavailable again and clears its label, tooltip and image.
        m_factoryInfo = factoryInfo;
    }
}

package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;

/**
 * Paste the element from the clip board
 */
public class PasteAction extends AbstractEditorAction
{
    /**
     * Creates a new instance of <code>PasteAction</code>.
     * 
     * @param editor
     *            editor part
     */
    public PasteAction(StructuredDocumentEditor editor)
    {
        // Both flags are passed as true. There is no element test override, so enablement follows
        // the base class.
        super(editor, true, true);
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        if (m_Editor != null)
        {
            // With no editor attached, running the action does nothing.
            m_Editor.handlePaste();
        }
    }
}

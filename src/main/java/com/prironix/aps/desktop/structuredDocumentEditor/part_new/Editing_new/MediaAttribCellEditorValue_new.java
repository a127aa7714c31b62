/*
 * Immutable result of MediaAttribCellEditor_new.doGetValue. It carries the typed text, the path
 * chosen in the file dialog and the value the editor was loaded with.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

/**
 * Value of media attachment cell editor.
 *
 *
 */
public class MediaAttribCellEditorValue_new {
    private final String m_strTextValue;

    /**
     * Null when no file was chosen.
     */
    private final String m_strMediaFilePath;

    /**
     * Null when the editor's value was already read once since it was loaded.
     */
    private final String m_strOldValue;

    public MediaAttribCellEditorValue_new(final String strTextValue, final String strMediaFilePath, final String strOldValue) {

        m_strTextValue = strTextValue;
        m_strMediaFilePath = strMediaFilePath;
        m_strOldValue = strOldValue;
    }

    public String getTextValue() {
        return m_strTextValue;
    }

    public String getMediaFilePath() {
        return m_strMediaFilePath;
    }

    public String getOldValue() {
        return m_strOldValue;
    }
}

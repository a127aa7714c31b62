/*
 * Immutable result of MediaAttribCellEditor.doGetValue. It holds the edited text, the file chosen
 * in the dialog (null if none was chosen) and the value set before editing, which is null on later
 * reads.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

public class MediaAttribCellEditorValue
{
	private final String m_strTextValue;
	private final String m_strMediaFilePath;
	private final String m_strOldValue;

	public MediaAttribCellEditorValue(String strValue, String strMediaPath, String strOldValue)
	{
		m_strTextValue     = strValue;
		m_strMediaFilePath = strMediaPath;
		m_strOldValue      = strOldValue;
	}
	public String getTextValue()
	{
		return m_strTextValue;
	}
	public String getMediaFilePath()
	{
		return m_strMediaFilePath;
	}
	public String getOldValue()
	{
		return m_strOldValue;
	}
}

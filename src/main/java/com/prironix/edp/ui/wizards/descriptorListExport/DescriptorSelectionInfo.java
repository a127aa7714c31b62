/*
 * Immutable value describing a descriptor source: its name, total descriptor count, selected count
 * and whether it is a document list. DescriptorListExportWizard builds one in getSelection from
 * the model and the captured selection.
 */
package com.prironix.edp.ui.wizards.descriptorListExport;

public class DescriptorSelectionInfo
{
	public static final int EMPTY_SELECTION = 0;

	private final String m_strSource;
	private final int m_iTotalDescCount;
	private final int m_iSelectionCount;
	private final boolean m_bIsDocumentList;
	
	public DescriptorSelectionInfo(String strSource, int iTotalDescCount, int iSelectionCount, boolean bIsDocumentList)
	{
		m_strSource = strSource;
		m_iTotalDescCount = iTotalDescCount;
		m_iSelectionCount = iSelectionCount;
		m_bIsDocumentList = bIsDocumentList;
	}
	
	public String getSourceName()			{ return m_strSource; }
	public int getTotalDescCount()			{ return m_iTotalDescCount; }
	public int getSelectionCount()			{return m_iSelectionCount;	}
	/**
	 * Active only when the count exceeds EMPTY_SELECTION (0), so zero or negative counts report no
	 * selection.
	 */
	public boolean hasActiveSelection()
	{
		if(m_iSelectionCount > EMPTY_SELECTION)
			return true;
		else
			return false;
	}
	public boolean isDocumentList()			{ return m_bIsDocumentList; }
}

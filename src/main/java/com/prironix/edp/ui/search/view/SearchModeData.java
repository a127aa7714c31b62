package com.prironix.edp.ui.search.view;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Holds the key, label, tooltip and image of one search mode. All fields are final and stored as
 * passed, so the optional key may be null.
 */
public class SearchModeData 
{
	private final String m_strKey;
	
	private final String m_strLabel;
	
	private final String m_strTooltip;
	
	private final ImageDescriptor m_ImgDescr;
	
	/**
	 * Creates the data of a search mode.
	 * 
	 * @param strKey the optional unique identifier of the search mode
	 * @param strLabel label of the search mode
	 * @param strTooltip tooltip of the search mode
	 * @param imgDescr image of the search mode
	 */
	public SearchModeData(String strKey, String strLabel, String strTooltip, 
										  ImageDescriptor imgDescr)
	{		
		m_strKey = strKey;
		m_strLabel = strLabel;
		m_strTooltip = strTooltip;
		m_ImgDescr = imgDescr;
	}

	public String getKey() {
		return m_strKey;
	}

	public String getLabel() {
		return m_strLabel;
	}
		
	public String getTooltip()
	{
		return m_strTooltip;
	}

	public ImageDescriptor getImageDescriptor() {
		return m_ImgDescr;
	}		
}

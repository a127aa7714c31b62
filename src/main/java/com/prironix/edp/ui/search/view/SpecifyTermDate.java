package com.prironix.edp.ui.search.view;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Container-class for the specify-term-dates.
 *
 */
public class SpecifyTermDate {

	/**
	 * All fields are final and set once, so an instance never changes. The handler compares the
	 * key with the menu's radio parameter and uppercases it to a SpecifyTerm name.
	 */
	private final String m_strKey;
	private final String m_strLabel;
	private final String m_strTooltip;
	/**
	 * The tool item shows this image and the tooltip.
	 */
	private final ImageDescriptor m_ImgDescr;
	
	/**
	 * Constructor of class {@link SpecifyTermDate}. Sets m_strKey, m_strLabel, m_strTooltip and m_ImgDescr.
	 * 
	 * @param key		<code>String</code>describing an item of a specify-term-date
	 * @param label		<code>String</code>describing the label of an item of a specify-term-date
	 * @param tooltip	<code>String</code>describing the tooltip of an item of a specify-term-date
	 * @param imgDescr	<code>ImageDescriptor</code>describing an image of an item of a specify-term-date
	 */
	public SpecifyTermDate( final String key, final String label, final String tooltip,
			final ImageDescriptor imgDescr ) {
		
		// Values are stored unchecked. A null key would make the handler's equals call throw.
		m_strKey = key;
		m_strLabel = label;
		m_strTooltip = tooltip;
		m_ImgDescr = imgDescr;
	}
	
	/**
	 * Returns the key.
	 * 
	 * @return <code>String</code> m_strKey
	 */
	public String getKey() {
		return m_strKey;
	}
	
	/**
	 * Returns the label.
	 * 
	 * @return <code>String</code> m_strLabel
	 */
	public String getLabel() {
		return m_strLabel;
	}
	
	/**
	 * Returns the tooltip.
	 * 
	 * @return <code>String</code> m_strTooltip
	 */
	public String getTooltip() {
		return m_strTooltip;
	}


	/**
	 * Returns the image descriptor.
	 * 
	 * @return <code>ImageDescriptor</code> m_ImgDescr
	 */
	public ImageDescriptor getImageDescriptor() {
		return m_ImgDescr;
	}
}

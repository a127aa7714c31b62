/*
 * Represents a labelled rectangle on an image together with the holder of its associated nodes.
 * Label and layout changes are reported to listeners with the old and new values. Replacing the
 * node holder fires no event.
 */
package com.prironix.edp.desktop.va.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.draw2d.geometry.Rectangle;

public class VASection
{
	public static final String PROPERTY_LAYOUT = "VASectionLayout";
	public static final String PROPERTY_RENAME = "VASectionRename";

	private String m_strLabel;
	
	/**
	 * Pixel rectangle, in the absolute coordinates that VAImage.addSection computes from
	 * percentages.
	 */
	private Rectangle m_Layout;
	
	//container for ED nodes instantiated from this model
	private VANodes m_VANodes;
	
	private PropertyChangeSupport m_Listeners;
	
	public VASection(String strLabel, Rectangle layout)
	{
		// Starts with a node holder whose label and frame nodes are null.
		this(strLabel, layout, new VANodes(null, null));
	}
	
	public VASection(String strLabel, Rectangle layout, VANodes vaNodes)
	{
		m_strLabel = strLabel;
		m_Layout = layout;
		m_VANodes = vaNodes;
		m_Listeners = new PropertyChangeSupport(this);
	}

	public String getLabel()
	{
		return m_strLabel;
	}
	
	public void setLabel(String strLabel)
	{
		String strCurLabel = m_strLabel;
		m_strLabel = strLabel;
		// No event fires if the new label equals the old one, because PropertyChangeSupport
		// compares the values with equals.
		m_Listeners.firePropertyChange(PROPERTY_RENAME, strCurLabel, m_strLabel);
	}
		
	public Rectangle getLayout()
	{
		return m_Layout;
	}
	
	public void setLayout(Rectangle layout)
	{
		Rectangle curLayout = m_Layout;
		m_Layout = layout;		
		m_Listeners.firePropertyChange(PROPERTY_LAYOUT, curLayout, m_Layout);
	}
	
	public VANodes getVANodes()
	{
		return m_VANodes;
	}
	
	public void setVANodes(VANodes vaNodes)
	{
		m_VANodes = vaNodes;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		m_Listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		m_Listeners.removePropertyChangeListener(listener);
	}
}

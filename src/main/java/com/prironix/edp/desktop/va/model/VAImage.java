/*
 * Holds a source image, the sections marked on it and the image's own layout rectangle, and
 * notifies registered listeners when a section is added or removed or the layout is replaced.
 * Sections can be added from coordinates given as percentages of the image's width and height.
 * These are turned into pixels via the image data, and toRelX/toRelY convert pixels back. Section
 * labels left empty are numbered from a running counter.
 */
package com.prironix.edp.desktop.va.model;

import com.prironix.edp.desktop.va.Messages;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class VAImage 
{
	/**
	 * Prefix for labels given to sections added with an empty label; the running index is appended
	 * to it.
	 */
	public static final String DEFAULT_LABEL = Messages.getInstance().getStaticText("VAImage_label_default");
	
	public static final String PROPERTY_ADD = "VASectionAdd";
	public static final String PROPERTY_REMOVE = "VASectionRemove";
	public static final String PROPERTY_LAYOUT = "VAImageLayout";

	private Image m_SrcImg;
	private final List<VASection> m_Sections;
	/**
	 * Counter for default labels, starting at 1 and raised on every add call, even when the label
	 * was not empty, so default numbers can skip values.
	 */
	private int m_iIndex;
	private final PropertyChangeSupport m_Listeners;
	private Rectangle m_Layout;
	
	public VAImage(Image srcImg)
	{
		m_SrcImg = srcImg;
		m_Sections = new Vector<VASection>();
		m_iIndex = 1;
		m_Listeners = new PropertyChangeSupport(this);
		m_Layout = new Rectangle(10, 10, -1, -1); //-1 for autosize
	}
	
	public Image getSourceImage()
	{
		return m_SrcImg;
	}

	public void setSourceImage(Image srcImg)
	{
		m_SrcImg = srcImg;
	}
	
	public List<VASection> getSections()
	{
		return m_Sections;
	}
	
	public void addSection(String strLabel, double dRelX1, double dRelY1, double dRelX2, double dRelY2, VANodes vaNodes) 
	{
		// Example: on an image 800 pixels wide, dRelX1 = 25 gives x = 200 and dRelX2 = 75 gives
		// 600, so the rectangle's width is the difference, 400.
		Point topLeft = new Point(toAbsX(dRelX1), toAbsY(dRelY1));
		Point buttomRight = new Point(toAbsX(dRelX2), toAbsY(dRelY2));
		Rectangle layout = new Rectangle(topLeft, buttomRight.getDifference(topLeft));
		VASection vas = new VASection(strLabel, layout, vaNodes);
		if (vas.getLabel().equals("")) vas.setLabel(DEFAULT_LABEL + m_iIndex);
		boolean bIsAdded = m_Sections.add(vas);
		// A null old value makes the event always fire, carrying the new section as its new value.
		if (bIsAdded) m_Listeners.firePropertyChange(PROPERTY_ADD, null, vas);
		m_iIndex++;
	}
	
	public void addSection(VASection vas) 
	{
		if (vas.getLabel().equals("")) vas.setLabel(DEFAULT_LABEL + m_iIndex);
		boolean bIsAdded = m_Sections.add(vas);
		if (bIsAdded) m_Listeners.firePropertyChange(PROPERTY_ADD, null, vas);
		m_iIndex++;
	}

	public void removeSection(VASection vas) 
	{
		boolean bIsRemoved = m_Sections.remove(vas);
		// No event is fired when the section was not in the list.
		if (bIsRemoved) m_Listeners.firePropertyChange(PROPERTY_REMOVE, vas, null);
	}
	
	public double toRelX(int iAbsX)
	{
		// Example: pixel 200 on an 800-pixel-wide image gives 25.0, the inverse of toAbsX.
		return 100.0 * iAbsX / m_SrcImg.getImageData().width;
	}
	
	public double toRelY(int iAbsY)
	{
		return 100.0 * iAbsY / m_SrcImg.getImageData().height;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		m_Listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		m_Listeners.removePropertyChangeListener(listener);
	}
	
	public Rectangle getLayout()
	{
		return m_Layout;
	}
	
	public void setLayout(Rectangle layout)
	{
		Rectangle curLayout = m_Layout;
		m_Layout = layout;				
		// PropertyChangeSupport skips the event when old and new rectangles are equal, so setting
		// an equal layout notifies nobody.
		m_Listeners.firePropertyChange(PROPERTY_LAYOUT, curLayout, m_Layout);
	}
	
	private int toAbsX(double dRelX)
	{		
		// The cast truncates toward zero, so 33.3 percent of 100 pixels gives 33.
		return (int)(((double)m_SrcImg.getImageData().width * dRelX / 100)); 
	}

	private int toAbsY(double dRelY)
	{		
		return (int)(((double)m_SrcImg.getImageData().height * dRelY / 100)); 
	}
}

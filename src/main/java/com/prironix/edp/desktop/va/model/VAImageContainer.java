/*
 * Holds a list of images, seeded with the one passed to the constructor.
 */
package com.prironix.edp.desktop.va.model;

import java.util.List;
import java.util.Vector;

public class VAImageContainer 
{
	private final List<VAImage> m_Images;
	
	public VAImageContainer(VAImage vai)
	{
		m_Images = new Vector<VAImage>();
		m_Images.add(vai);
	}
	
	public List<VAImage> getImages()
	{
		return m_Images;
	}
}

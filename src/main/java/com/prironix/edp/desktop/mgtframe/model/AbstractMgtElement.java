package com.prironix.edp.desktop.mgtframe.model;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Base of the management tree nodes. Each node keeps the configuration element it came from, so
 * its icon can be resolved against the contributing plug-in.
 */
public abstract class AbstractMgtElement 
{
	protected String m_strName;
	protected String m_strId;
	protected IConfigurationElement m_element;
	protected String m_strImageLocation;
	
	public String getName()
	{
		return m_strName;
	}
	
	public String getId()
	{
		return m_strId;
	}

	/**
	 * The id is the key under which the parent topic stores this element. Changing it after the
	 * element was added does not re-key it.
	 */
	public void setId( String strID )
	{
		m_strId = strID;
	}
	
	public void setData( IConfigurationElement element )
	{
		m_element = element;
	}
	
	public IConfigurationElement getData()
	{
		return m_element;
	}
	
	public abstract ImageDescriptor getImage();
	
	/**
	 * Sets the location of the icon. The path is resolved with
	 * "imageDescriptorFromPlugin" against the plug-in which contributed
	 * the configuration element.
	 * @param strPath - the location of the icon within the contributing plug-in
	 */
	public abstract void setImageLocation( String strPath );
}

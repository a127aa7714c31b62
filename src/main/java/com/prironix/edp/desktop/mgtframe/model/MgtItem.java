/*
 * Leaf of the management tree, carrying the editor factory attribute and an icon path.
 */
package com.prironix.edp.desktop.mgtframe.model;

import org.eclipse.core.runtime.IContributor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MgtItem extends AbstractMgtElement 
{
	private String m_strEditorID;
	
	public MgtItem( String strName )
	{
		m_strName = strName;
	}
	
	public void setEditorID( String strID )
	{
		m_strEditorID = strID;
	}
	
	public String getEditorID()
	{
		return m_strEditorID;
	}
	
	@Override
	public ImageDescriptor getImage() 
	{
		// With no icon path there is no image. Otherwise the path is resolved in the plug-in that
		// contributed the element given to setData, which must be set first.
		if ( m_strImageLocation != null )
		{
			IContributor con = getData().getContributor();
			return AbstractUIPlugin.imageDescriptorFromPlugin( con.getName(), m_strImageLocation );		
		}
		return null;
	}

	@Override
	public void setImageLocation(String strPath) 
	{
		m_strImageLocation = strPath;
	}
}

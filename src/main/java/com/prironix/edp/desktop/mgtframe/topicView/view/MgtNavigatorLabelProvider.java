package com.prironix.edp.desktop.mgtframe.topicView.view;

import com.prironix.edp.desktop.mgtframe.model.AbstractMgtElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the management tree: the element's name and the icon of its contribution.
 * The images are owned by this provider and freed when it is disposed.
 */
public class MgtNavigatorLabelProvider extends LabelProvider
{
	private LocalResourceManager m_resourceManager;

	@Override
	public String getText( Object p_element )
	{
		if ( p_element instanceof AbstractMgtElement )
			return ( (AbstractMgtElement) p_element ).getName();
		return super.getText( p_element );
	}

	@Override
	public Image getImage( Object p_element )
	{
		if ( p_element instanceof AbstractMgtElement )
		{
			ImageDescriptor descriptor = ( (AbstractMgtElement) p_element ).getImage();
			if ( descriptor != null )
			{
				if ( m_resourceManager == null )
					m_resourceManager = new LocalResourceManager( JFaceResources.getResources() );
				return m_resourceManager.create( descriptor );
			}
		}
		return null;
	}

	@Override
	public void dispose()
	{
		if ( m_resourceManager != null )
		{
			m_resourceManager.dispose();
			m_resourceManager = null;
		}
		super.dispose();
	}
}

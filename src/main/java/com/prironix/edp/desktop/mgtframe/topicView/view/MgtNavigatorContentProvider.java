package com.prironix.edp.desktop.mgtframe.topicView.view;

import com.prironix.edp.desktop.mgtframe.model.MgtTopic;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of the management tree. The input is the model's root topic; topics give
 * their (sorted) children, items are leaves.
 */
public class MgtNavigatorContentProvider implements ITreeContentProvider
{
	private static final Object[] NO_CHILDREN = new Object[0];

	@Override
	public Object[] getElements( Object p_inputElement )
	{
		return getChildren( p_inputElement );
	}

	@Override
	public Object[] getChildren( Object p_parentElement )
	{
		if ( p_parentElement instanceof MgtTopic )
			return ( (MgtTopic) p_parentElement ).getElements();
		return NO_CHILDREN;
	}

	@Override
	public Object getParent( Object p_element )
	{
		// the model keeps no back references
		return null;
	}

	@Override
	public boolean hasChildren( Object p_element )
	{
		return getChildren( p_element ).length > 0;
	}

	@Override
	public void inputChanged( Viewer p_viewer, Object p_oldInput, Object p_newInput )
	{
	}

	@Override
	public void dispose()
	{
	}
}

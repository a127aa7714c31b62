/*
 * Holds one management tree under a nameless root topic and notifies listeners when it is rebuilt.
 * refreshInput has the factory add the extension-declared elements through addElement, then sends
 * the root in an input-changed event.
 */
package com.prironix.edp.desktop.mgtframe.model;

import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;

public class ManagmentModel extends AbstractNotifyingModel 
{
	private final MgtTopic m_root;
	private static ManagmentModel s_instance;
	
	public static final String LISTENER_MANAGMENT_INPUT_CHANGED = "Managment_input_changed";
	
	private ManagmentModel()
	{
		m_root = new MgtTopic( "" );
	}
	
	/**
	 * Returns the element now held under item's id: the existing child when one is already there,
	 * otherwise item itself. Returns null when parent is not a topic.
	 */
	public AbstractMgtElement addElement( AbstractMgtElement parent, final AbstractMgtElement item )
	{
		AbstractMgtElement mgtElement = null;
		if ( parent == null )
			parent = m_root;
		
		if ( parent instanceof MgtTopic )
		{
			MgtTopic topic = (MgtTopic) parent;
			mgtElement = topic.getChildById( item.getId() );
			if ( mgtElement == null )
			{
				topic.addElement( item );
				mgtElement = item;
			}
		}
		return mgtElement;
	}
	
	public static ManagmentModel getInstance()
	{
		if ( s_instance == null )
			s_instance = new ManagmentModel(); 
		return s_instance;
	}
	
	public void refreshInput()
	{
		MgtElementFactory.getInstance().buildRootElements();
		notifyListeners( LISTENER_MANAGMENT_INPUT_CHANGED, new MgtViewerInputChangedEvent( m_root ) );
	}
}

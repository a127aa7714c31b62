/*
 * Builds the management tree from the contributions to one extension point. buildRootElements
 * makes a root topic from each top-level configuration element, and addToTopic walks the children
 * recursively. Topic elements become topics and item elements become leaf items. Every element
 * goes through the model's addElement, so an id already present in the same topic is reused rather
 * than added.
 */
package com.prironix.edp.desktop.mgtframe.model;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class MgtElementFactory 
{
	private static final String MANAGEMENT_ELEMENTS_EXTENSION = "com.prironix.edp.desktop.mgtframe.management";
	private static final String ELEMENT_ID = "id";
	private static final String ELEMENT_NAME = "name";
	
	public static final String ELEMENT_FACTORY_ID = "editorFactory";
	public static final String ELEMENT_ICON = "icon";
	public static final String ELEMENT_READPRIVILEGE = "readPrivilege";
	public static final String ELEMENT_WRITEPRIVILEGE = "writePrivilege";
	
	/**
	 * Child element names are compared with these, ignoring case; a child with any other name is
	 * skipped along with its subtree.
	 */
	private static final String TOPIC_NAME = "managmentTopic";
	private static final String ITEM_NAME = "managementItem";
	
	private static MgtElementFactory s_instance;
	private ManagmentModel m_model;
	
	public static MgtElementFactory getInstance()
	{
		if ( s_instance == null )
			s_instance = new MgtElementFactory();
		return s_instance;
	}
	
	public void buildRootElements()
	{	
		IExtensionRegistry registry = Platform.getExtensionRegistry();		
		IExtensionPoint extensionPoint = registry.getExtensionPoint( MANAGEMENT_ELEMENTS_EXTENSION );
		IConfigurationElement[] abstractMgtElements = extensionPoint.getConfigurationElements();
		
		m_model = ManagmentModel.getInstance();
		
		for ( int i=0;i<abstractMgtElements.length;i++ )
		{
			IConfigurationElement parent = abstractMgtElements[i];
			String strName = parent.getAttribute( ELEMENT_NAME );
			String strID = parent.getAttribute( ELEMENT_ID );
			String strResID = parent.getAttribute( ELEMENT_ICON );
			IConfigurationElement[] children = parent.getChildren();
			// Top-level elements without children are skipped and never appear in the tree. The
			// children go into the topic the model returns. When the id repeats, that is the
			// earlier root topic, so both contributions merge.
			if ( children.length > 0 )
			{
				MgtTopic rootTopic = new MgtTopic( strName );
				rootTopic.setId( strID );
				rootTopic.setImageLocation( strResID );
				rootTopic.setData( parent );
				
				addToTopic( children, (MgtTopic)m_model.addElement( null, rootTopic ) );
			}
		}
	}

	private void addToTopic( final IConfigurationElement[] childs, MgtTopic parentTopic )
	{
		for ( int i=0;i<childs.length;i++ )
		{
			IConfigurationElement child = childs[i];

			if ( child.getName().compareToIgnoreCase( TOPIC_NAME ) == 0 )
			{
				String strName = child.getAttribute( ELEMENT_NAME );
				String strID = child.getAttribute( ELEMENT_ID );
				String strResID = child.getAttribute( ELEMENT_ICON );
				MgtTopic topic = new MgtTopic( strName );
				topic.setId( strID );
				topic.setImageLocation( strResID );
				topic.setData( child );
				// Recursing into the returned topic means a repeated nested topic id merges its
				// children into the first topic with that id.
				addToTopic( child.getChildren(), (MgtTopic)m_model.addElement( parentTopic, topic ) );
			}
			else if ( child.getName().compareToIgnoreCase( ITEM_NAME ) == 0 )
			{
				String strName = child.getAttribute( ELEMENT_NAME );
				String strFactoryID = child.getAttribute( ELEMENT_FACTORY_ID );
				String strID = child.getAttribute( ELEMENT_ID );
				String strResID = child.getAttribute( ELEMENT_ICON );
				
				MgtItem item = new MgtItem( strName );
				item.setEditorID( strFactoryID );
				item.setData( child );
				item.setId( strID );
				item.setImageLocation( strResID );
				
				// Items are leaves: their own child elements are never read.
				m_model.addElement( parentTopic, item );
			}
		}
	}
}

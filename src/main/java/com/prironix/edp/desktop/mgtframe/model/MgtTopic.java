/*
 * Inner node of the management tree. It holds its children keyed by id and hands them out sorted
 * by name for display. Icon lookup matches MgtItem, resolving the path against the contributor of
 * the configuration element.
 */
package com.prironix.edp.desktop.mgtframe.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IContributor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MgtTopic extends AbstractMgtElement 
{
	/**
	 * Holds one child per id. Putting a second element with the same id replaces the first, so
	 * ManagmentModel checks getChildById before adding.
	 */
	private final Map<String, AbstractMgtElement> m_elements;
	
	public MgtTopic( String strName )
	{
		m_strName = strName;
		m_elements = new HashMap<String, AbstractMgtElement>();
	}
	
	/**
	 * Copies the map's values into a new list before sorting, so each call returns a fresh array
	 * and leaves the map untouched. Example: children named beta, Alpha and alpha come out as
	 * Alpha and alpha, then beta. The sort is stable, so the two equal names keep the map's
	 * iteration order.
	 */
	public Object[] getElements() 
	{
		List<AbstractMgtElement> elements = new ArrayList<AbstractMgtElement>();
				
		Collection<AbstractMgtElement> values = m_elements.values();
		
		Iterator<AbstractMgtElement> iterator = values.iterator();
		while ( iterator.hasNext() )
		{
			AbstractMgtElement element = iterator.next();
			
			elements.add( element );
		}
		
		// sort the children by name, ignoring case
		Collections.sort( elements, new Comparator<AbstractMgtElement>()
		{
			@Override
			public int compare( AbstractMgtElement element1, AbstractMgtElement element2 ) 
			{
				if ( element1.getName().compareToIgnoreCase( element2.getName() ) < 0 )
					return -1;
				else if ( element1.getName().compareToIgnoreCase( element2.getName() ) > 0 )
					return 1;
				else
					return 0;
			}
		} );
		
		return elements.toArray();
	}
	
	public void addElement( AbstractMgtElement element )
	{
		m_elements.put( element.getId(), element );
	}
	
	public AbstractMgtElement getChildById( String id )
	{
		return m_elements.get( id );
	}
	
	@Override
	public ImageDescriptor getImage() 
	{
		if ( m_strImageLocation != null )
		{
			IContributor con = getData().getContributor();
			return AbstractUIPlugin.imageDescriptorFromPlugin( con.getName(), m_strImageLocation );	
		}
		return null;
	}
	
	@Override
	public void setImageLocation( String strPath )
	{
		m_strImageLocation = strPath;
	}
}

/*
 * Supplies new objects for GEF creation requests. Only the VASection class template yields a new
 * section with an empty label; a null or any other template yields null.
 */
package com.prironix.edp.desktop.va.factories;

import com.prironix.edp.desktop.va.model.VASection;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.requests.CreationFactory;

public class VASectionCreationFactory implements CreationFactory 
{
	private Class<?> m_Template;

	/**
	 * Constructor
	 * 
	 * @param template the Template of the {@link VASectionCreationFactory}
	 * 
	 */
	public VASectionCreationFactory(final Class<?>template) 
	{
		m_Template = template;
	}

	@Override
	public Object getNewObject() 
	{
		final Object newObject;

		if (m_Template == null) {
			newObject = null;
		} else if (m_Template == VASection.class) {
			// Initial section bounds are 5 wide and 5 high at the origin.
			final Rectangle layout = new Rectangle(0, 0, 5, 5);
			newObject =  new VASection("", layout); //$NON-NLS-1$
		} else {
			newObject = null;
		}
		return newObject;
	}

	@Override
	public Object getObjectType() 
	{
		return m_Template;
	}
}

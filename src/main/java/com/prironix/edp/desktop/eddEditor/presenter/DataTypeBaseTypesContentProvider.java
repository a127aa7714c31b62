/*
 * Supplies the rows of a JFace structured viewer: given a Behaviour as input, it returns the base
 * types that behaviour may use. Any other input, including null, yields an empty array.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.BaseType;
import com.prironix.edp.commons.edd.definition.model.Behaviour;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class DataTypeBaseTypesContentProvider implements IStructuredContentProvider
{

	@Override
	public Object[] getElements(Object objInputElement)
	{
		Object[] elements;
		if (objInputElement instanceof Behaviour)
		{
			Behaviour eBehaviour = (Behaviour) objInputElement;
			switch (eBehaviour)
			{
			case ENTITYIDENTIFIER:
				// an entity identifier property only offers the text base type
				elements = new BaseType[] { BaseType.TEXT };
				break;
			default:
				// Every other behaviour offers all base types, in enum declaration order.
				elements = BaseType.values();
				break;
			}
		} else
		{
			// A non-Behaviour input gives no elements rather than an error.
			elements = new Object[] {};
		}
		return elements;
	}
}

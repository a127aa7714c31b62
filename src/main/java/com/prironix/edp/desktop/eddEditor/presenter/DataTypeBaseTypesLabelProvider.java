package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.BaseType;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class DataTypeBaseTypesLabelProvider extends ColumnLabelProvider
{
	/************************************************************************************
	 * Returns the lower case text of the BaseType or the super text if not a baseType
	 ************************************************************************************/
	@Override
	public String getText(Object objElement)
	{
		String strTxt;
		if (objElement instanceof BaseType)
		{
			// The toString() result is lower-cased, so a value whose text is TEXT is shown as
			// text.
			strTxt = ((BaseType) objElement).toString().toLowerCase();
		} else
		{
			// Null and non-BaseType elements fall back to the inherited label text.
			strTxt = super.getText(objElement);
		}
		return strTxt;
	}
}

/*
 * Labels import transformation entries with one fixed registry image and their display name, and
 * returns null for both on any other element. Listeners are kept in a list that dispose empties,
 * and isLabelProperty returning false means no property change forces a label refresh.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.requests.GetImportTransformationListRequest.ImportTransformationInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ImportTransformationInfoLabelProvider implements ILabelProvider
{
	/**
	 * addListener appends without checking, so a listener added twice is stored twice and one
	 * removeListener call drops only one of those entries.
	 */
	private final List<ILabelProviderListener> m_listeners = new ArrayList();
	
	@Override
	public Image getImage(Object element)
	{
		Image img = null;
		if(element instanceof ImportTransformationInfo)
		{
			img = EDPImageRegistry.getInstance().getImage("wizardImportXmlImportTrans");
		}
		return img;
	}

	@Override
	public String getText(Object element)
	{
		String strText = null;
		if(element instanceof ImportTransformationInfo)
		{
			strText = ((ImportTransformationInfo) element).getDisplayName();
		}
		return strText;
	}

	@Override
	public void addListener(ILabelProviderListener listener)
	{
		m_listeners.add(listener);
	}

	@Override
	public void dispose()
	{
		m_listeners.clear();
	}

	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener)
	{
		m_listeners.remove(listener);
	}
}

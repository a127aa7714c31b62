/*
 * Serves DocRefListPresenter's data to a lazy TreeViewer, giving its rows their column text and a
 * bold font for group rows. The viewer calls updateElement for each row it needs. updateElement
 * fetches the element from the presenter, places it in the tree, sets its child count and tells
 * the presenter which index was filled. inputChanged must run first, because it captures the
 * viewer that the update methods write to.
 */
package com.prironix.edp.privatestore.ui.doclist.presenter;

import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class DocRefListProvider implements ILazyTreeContentProvider, ITableLabelProvider, ITableFontProvider
{
	private DocRefListPresenter m_Presenter;
	private List<ILabelProviderListener> m_Listeners;
	/**
	 * Root count, cached in inputChanged and refreshed only when a DocRefList is set as the new
	 * input.
	 */
	private int m_iItemCount;
	
	private TreeViewer m_TreeViewer;
	
	private Font m_BoldFont;
	
	public DocRefListProvider(DocRefListPresenter presenter)
	{
		m_Presenter = presenter;
		m_Listeners = new Vector<ILabelProviderListener>();
		m_iItemCount = 0;
	}

	public int getItemCount()
	{
		return m_iItemCount;
	}

	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	@Override
	public void addListener(ILabelProviderListener listener)
	{
		m_Listeners.add(listener);
	}

	@Override
	public void removeListener(ILabelProviderListener listener)
	{
		m_Listeners.remove(listener);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		m_TreeViewer = (TreeViewer)viewer;
		
		if(newInput instanceof DocRefList)
			m_iItemCount = m_Presenter.getItemCount();
	}

	@Override
	public Image getColumnImage(Object obj, int column)
	{
		return null;
	}

	@Override
	public String getColumnText(Object obj, int column)
	{
		String text = "";
		
		if(obj instanceof ListGroupCriterion)
		{
			ListGroupCriterion grp = (ListGroupCriterion)obj;
			switch(column)
			{
				case 0:
					text = grp.getLabel();
					break;
				case 1:
					break;
			}
		}
		else if(obj instanceof DocRef)
		{
			DocRef docref = (DocRef)obj;
			switch(column)
			{
				case 0:
					// Column 0 joins type and number with a space, so type Spec and number 7 give
					// "Spec 7"; column 1 is the title, and other columns stay blank.
					text = new StringBuilder().append(docref.getDocType()).append(" ").append(docref.getDocNumber()).toString();
					break;
				case 1:
					text = docref.getDocTitle();
					break;					
			}
		}
	
		return text;
	}

	@Override
	public void updateElement(Object parent, int index)
	{	
		if(m_TreeViewer != null)
		{			
			Object item = m_Presenter.getElement(parent, index);
		
			if(item != null)
			{			
				m_TreeViewer.replace(parent, index, item);
				// The count passed here is ignored, because updateChildCount asks the presenter
				// again.
				updateChildCount(item, m_Presenter.getChildCount(item));
				// Called after replace, so the presenter can notify its root listeners once the
				// last root index is in place.
				m_Presenter.elementAvailable(parent, index);
			}
		}
	}	
	
	@Override
	public void updateChildCount(Object element, int currentChildCount)
	{
		// Writes to m_TreeViewer without a null check, so this relies on inputChanged having set
		// the viewer.
		int iChildCount = m_Presenter.getChildCount(element);		
		m_TreeViewer.setChildCount(element, iChildCount);
	}	
	
	@Override
	public Object getParent(Object obj)
	{
		return null;
	}

	@Override
	public void dispose()
	{
		m_TreeViewer = null;
		if(m_BoldFont != null)
		{
			m_BoldFont.dispose();
			m_BoldFont = null;
		}
	}

	@Override
	public Font getFont(Object element, int columnIndex)
	{
		Font font = null;
		
		if(element instanceof ListGroupCriterion)
		{
			// Created once on the current display from the JFace default font data in bold style,
			// then shared by every group row. Display.getCurrent() is null off the UI thread, so
			// this must run there; dispose releases the font.
			if(m_BoldFont == null)
			{
				FontData defaultData = PreferenceConverter.FONTDATA_DEFAULT_DEFAULT;
				FontData fontData = new FontData(defaultData.getName(), defaultData.getHeight(), SWT.BOLD);
				m_BoldFont = new Font(Display.getCurrent(), fontData);
			}
			font = m_BoldFont;
		}
		
		return font;
	}
}

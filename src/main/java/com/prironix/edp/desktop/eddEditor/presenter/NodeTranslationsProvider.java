/*
 * Supplies the rows and cell text for the translation table of a single document-definition node.
 * getElements builds two rows for each language code the presenter knows, one for the denotation
 * and one for the description, both sharing the same dictionary term. It then filters those rows
 * by the presenter's selected language and usage, where LANG_ALL and USAGE_ALL each switch off
 * their filter. getColumnText shows the language code, the usage label and the term's current text
 * for that usage. References produce no rows.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;
import com.prironix.edp.desktop.eddEditor.EDDEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * UI Provider class for functionality related to translations of nodes in the EDDEditor.
 */
public class NodeTranslationsProvider implements IStructuredContentProvider, ITableLabelProvider
{

	private final List<ILabelProviderListener> m_Listeners;
	/**
	 * Supplies the dictionary manager and language codes; its language and usage selections are
	 * read again on every getElements call, so changing them takes effect on the next refresh.
	 */
	private final AbstractPresenter m_Presenter;

	/**
	 * Constructor.
	 * 
	 * @param presenter Related presenter instance.
	 */
	public NodeTranslationsProvider(AbstractPresenter presenter)
	{
		m_Listeners = new Vector<>();
		m_Presenter = presenter;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void addListener(ILabelProviderListener listener)
	{
		m_Listeners.add(listener);
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void removeListener(ILabelProviderListener listener)
	{
		m_Listeners.remove(listener);
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose()
	{
		//nothing to do here
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		//nothing to do here
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement)
	{
		DocDefDictionaryManager dictManager = m_Presenter.getDictMangager();
		Set<String> langCodes = m_Presenter.getLangCodes();
		
		NodeTranslationsData[] elements = new NodeTranslationsData[0];
		// The input must be an AbstractDocDefNode; any other input type throws ClassCastException.
		AbstractDocDefNode node = (AbstractDocDefNode) inputElement;
		//DocDefReferences get no translation rows
		if (!(node instanceof DocDefReference))
		{
			// Allocates two slots per language: with codes {de, en} the length is 4, ordered
			// de-denotation, de-description, en-denotation, en-description in the set's iteration
			// order.
			elements = new NodeTranslationsData[langCodes.size() * 2];
			int iIndex=0;
			for (String strLangCode : langCodes)
			{
				DictionaryTerm term = dictManager.getTerm(strLangCode, node);
				// Both rows point to the same DictionaryTerm; the usage type decides which of its
				// two texts each row shows.
				elements[iIndex]     = new NodeTranslationsData(strLangCode, TermUsageType.DENOTATION,   term, node);
				elements[iIndex + 1] = new NodeTranslationsData(strLangCode, TermUsageType.DESCRIPTION, term, node);
				iIndex = iIndex + 2;
			}
		}
		// References keep the empty array, so their table stays empty whatever the filters are.
		return getElements(elements).toArray();
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int iColumnIndex)
	{
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int iColumnIndex)
	{
		String strLabel = "";
		// Every row is a NodeTranslationsData, so this cast holds for elements produced by
		// getElements; column indexes other than 0 to 2 return "".
		NodeTranslationsData data = (NodeTranslationsData) element;
		switch (iColumnIndex)
		{
			//"Language Code"
			case 0:
			{
				strLabel = data.getLangCode();
				break;
			}
			//"Term Usage"
			case 1:
			{
				if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
				{
					strLabel = EDDEditor.DENOTATION;
				}
				else
				{
					strLabel = EDDEditor.DESCRIPTION;
				}
				break;
			}
			//"Translation"
			case 2:
			{
				// Reads the text from the term at call time, so a change made through the term
				// appears once the row is updated.
				DictionaryTerm term = data.getDictTerm();
				if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
				{
					strLabel = term.getDenotation();
				}
				else
				{
					strLabel = term.getDescription();
				}
				break;
			}
		}
		return strLabel;
	}
	
	/**
	 * Filters by the presenter's selections, comparing usage through the EDDEditor label strings
	 * rather than the enum. Each of the four filter combinations returns from its own branch.
	 */
	private List<NodeTranslationsData> getElements(NodeTranslationsData[] data) 
	{
		List<NodeTranslationsData> dataList = new ArrayList<>();
		
		if (m_Presenter.getLangCode().equals(AbstractPresenter.LANG_ALL))
		{
			if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL))
			{
				// With neither filter active, returns a fixed-size list view over the array; the
				// caller's toArray then copies it.
				return Arrays.asList(data);
			}
			
			for (int iCount=0; iCount<data.length; iCount++)
			{
				NodeTranslationsData currentData = data[iCount];
				
				String strUsage;
				// Converts the enum to its label string so it can be compared with the presenter's
				// usage selection.
				if (currentData.getTermUsageType().equals(TermUsageType.DENOTATION))
				{
					strUsage = EDDEditor.DENOTATION;
				}
				else
				{
					strUsage = EDDEditor.DESCRIPTION;
				}
				
				if (strUsage.equals(m_Presenter.getUsage()))
				{
					dataList.add(currentData);
				}
			}			
			return dataList;
		}
				
		// Only the language filter is active: selecting "en" keeps both "en" rows.
		if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL))
		{
			for (int iCount=0; iCount<data.length; iCount++)
			{
				NodeTranslationsData currentData = data[iCount];
				
				if (currentData.getLangCode().equals(m_Presenter.getLangCode()))
				{
					dataList.add(currentData);
				}
			}			
			return dataList;
		}

		// Both filters are active: since the language codes come from a Set, at most one row
		// survives, for example only the "en" description row.
		for (int iCount=0; iCount<data.length; iCount++)
		{
			NodeTranslationsData currentData = data[iCount];
			
			String strUsage;
			if (currentData.getTermUsageType().equals(TermUsageType.DENOTATION))
			{
				strUsage = EDDEditor.DENOTATION;
			}
			else
			{
				strUsage = EDDEditor.DESCRIPTION;
			}
			
			if (strUsage.equals(m_Presenter.getUsage()) && currentData.getLangCode().equals(m_Presenter.getLangCode()))
			{
				dataList.add(currentData);
			}
		}
		return dataList;
	}
}

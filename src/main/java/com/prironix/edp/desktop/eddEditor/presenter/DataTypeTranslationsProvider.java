/*
 * Supplies both the rows and the cell texts for the table of a data type's translations.
 * getElements takes a data type as input and builds two rows per language known to the presenter,
 * one for the denotation and one for the description. The presenter's current language and usage
 * selection then filter these rows. getColumnText renders each row as its language code, its usage
 * label, and the matching text of its dictionary term.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;
import com.prironix.edp.desktop.eddEditor.EDDEditor;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class DataTypeTranslationsProvider implements
		IStructuredContentProvider,
		ITableLabelProvider
{

	private final List<ILabelProviderListener> m_Listeners;
	private final AbstractPresenter m_Presenter;

	/**
	 * Constructor
	 */
	public DataTypeTranslationsProvider(AbstractPresenter presenter)
	{
		m_Listeners = new Vector<ILabelProviderListener>();
		m_Presenter = presenter;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void addListener(ILabelProviderListener listener)
	{
		m_Listeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		// Returning false means no property change triggers a relabel on its own; the editing
		// support refreshes rows itself through the viewer's update.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void removeListener(ILabelProviderListener listener)
	{
		m_Listeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose()
	{
		// hier nichts machen
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// hier nichts machen
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement)
	{
		DocDefDictionaryManager dictManager = m_Presenter.getDictMangager();
		Set<String> langCodes = m_Presenter.getLangCodes();
		// Two slots per language, one for each usage type; for 3 languages the array holds 6 rows.
		DataTypeTranslationsData[] data = new DataTypeTranslationsData[langCodes.size() * 2];

		// The viewer's input must be an AbstractDataType, or this cast throws.
		AbstractDataType type = (AbstractDataType) inputElement;
		int iIndex = 0;
		for (String strLangCode : langCodes)
		{
			// Both rows of a language share this one term object, so an edit made through one row
			// changes the term that the other row reads.
			DictionaryTerm term = dictManager.getTerm(strLangCode, type);
			data[iIndex] = new DataTypeTranslationsData(strLangCode, TermUsageType.DENOTATION, term, type);
			data[iIndex + 1] = new DataTypeTranslationsData(strLangCode, TermUsageType.DESCRIPTION, term, type);
			iIndex = iIndex + 2;
		}

		// Delegates to the private overload, which keeps only the rows matching the presenter's
		// filters.
		return getElements(data).toArray();
	}

	/**
	 * Filters the entries by the language and usage selected in the presenter.
	 */
	private List<DataTypeTranslationsData> getElements(DataTypeTranslationsData[] data)
	{
		List<DataTypeTranslationsData> dataList = new Vector<DataTypeTranslationsData>();
		// Four cases arise from two filters: a single language or all languages, and a single
		// usage or all usages. For example, with language "de" and all usages, both "de" rows
		// remain; with all languages and usage DESCRIPTION, one row per language remains.
		if (!m_Presenter.getLangCode().equals(AbstractPresenter.LANG_ALL))
		{
			if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL))
			{
				for (int iCount = 0; iCount < data.length; iCount++)
				{
					DataTypeTranslationsData currentData = data[iCount];
					if (currentData.getLangCode().equals(m_Presenter.getLangCode()))
					{
						dataList.add(currentData);
					}
				}
			}
			else
			{
				for (int iCount = 0; iCount < data.length; iCount++)
				{
					DataTypeTranslationsData currentData = data[iCount];
					String strUsage;
					// Usage types are mapped to the EDDEditor label strings so that they can be
					// compared with the presenter's usage string.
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
						if (currentData.getLangCode().equals(m_Presenter.getLangCode()))
						{
							dataList.add(currentData);
						}
					}
				}
			}
		}
		else
		{
			if (!m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL))
			{
				for (int iCount = 0; iCount < data.length; iCount++)
				{
					DataTypeTranslationsData currentData = data[iCount];
					String strUsage;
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
			}
			else
			{
				// With no filter active, every row is returned as a fixed-size list backed by the
				// array.
				dataList = Arrays.asList(data);
			}
		}
		return dataList;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		String strLabel = ""; //$NON-NLS-1$
		DataTypeTranslationsData data = (DataTypeTranslationsData) element;

		// Column 0 holds the language code, column 1 the usage label, and column 2 the term text;
		// any other index yields an empty string.
		switch (columnIndex)
		{
			case 0:
				strLabel = data.getLangCode();
				break;
			case 1:
				if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
				{
					strLabel = EDDEditor.DENOTATION;
				}
				else
				{
					strLabel = EDDEditor.DESCRIPTION;
				}
				break;
			case 2:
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
		return strLabel;
	}
}

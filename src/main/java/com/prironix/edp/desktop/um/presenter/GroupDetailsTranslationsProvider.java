/*
 * Supplies the rows and cell texts of the group translations table. getElements builds two
 * GroupDetailsTermData per language, one for the title and one for the info, over the union of the
 * active session's languages and the group dictionary's languages. It then filters them by the
 * language code and usage currently chosen in the presenter. getColumnText shows column 0 as the
 * language code, column 1 as a localized usage label and column 2 as the term, with a placeholder
 * text when no term exists.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.model.Usage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class GroupDetailsTranslationsProvider implements IStructuredContentProvider,
		ITableLabelProvider
{
	/**
	 * These labels are looked up once, when the class is loaded, and then shared by all instances.
	 */
	private static final String USAGE_TITLE =
			Messages.getInstance().getStaticText("GroupDetailsTranslationsProvider_label_usage_title");
	private static final String USAGE_DESCRIPTION =
			Messages.getInstance().getStaticText("GroupDetailsTranslationsProvider_label_usage_description");
	private static final String NO_TRANSLATIONS_AVAILABLE =
			Messages.getInstance().getStaticText("GroupDetailsTranslationsProvider_no_translations_available");
	
	private final GroupDetailsPresenter m_GroupDetailsPresenter;
	private final List<ILabelProviderListener> m_Listener;

	public GroupDetailsTranslationsProvider(final GroupDetailsPresenter groupDetailsPresenter)
	{
		m_GroupDetailsPresenter = groupDetailsPresenter;
		m_Listener = new Vector<>();
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
	{
	}

	@Override
	public Object[] getElements(final Object inputElement)
	{
		// Any input that is not a Group yields an empty array, which still passes through the
		// filter below.
		GroupDetailsTermData[] elements = new GroupDetailsTermData[0];
		
		if (inputElement instanceof Group)
		{
			final Group group = (Group) inputElement;
			final Dictionary dict = group.getDict();
			
			/* Merge the languages of the active session and the group. */
			final Set<String> langCodes = new HashSet<>();
			langCodes.addAll(EDPSessionManager.getActiveSession().getLanguages());
			langCodes.addAll(dict.getLanguages());
			
			/* Each language has two entries: Title and info. */
	        elements = new GroupDetailsTermData[langCodes.size() * 2];
	        int iIndex = 0;

	        for (final String strCurLangCode : langCodes)
	        {
	        	elements[iIndex] = new GroupDetailsTermData(strCurLangCode, Usage.TITLE,
	        			dict.getTerm(strCurLangCode, "title"));
	        	elements[iIndex + 1] = new GroupDetailsTermData(strCurLangCode, Usage.INFO,
	        			dict.getTerm(strCurLangCode, "info"));
	        	
	            iIndex += 2;
	        }
		}
		
		// The filtered list is turned back into an array for the viewer.
		return getElements(elements).toArray();
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public Image getColumnImage(final Object element, final int iColumnIndex)
	{
		return null;
	}

	@Override
	public String getColumnText(final Object element, final int iColumnIndex)
	{
		String strValue = "";
		
		if (element instanceof GroupDetailsTermData)
		{
			final GroupDetailsTermData data = (GroupDetailsTermData) element;
			
			switch (iColumnIndex)
			{
				case 0:
				{
					strValue = data.getLanguageCode();
					break;
				}
				case 1:
				{
					strValue = usageToString(data.getUsage());
					break;
				}
				case 2:
				{
					strValue = data.getTerm();
					
					// A missing term shows the placeholder here, while the editing support shows
					// an empty field for the same row.
					if (strValue == null)
					{
						strValue = NO_TRANSLATIONS_AVAILABLE;
					}
					
					break;
				}
			}
		}

		return strValue;
	}

	@Override
	public void addListener(final ILabelProviderListener listener)
	{
		m_Listener.add(listener);
	}

	@Override
	public void removeListener(final ILabelProviderListener listener)
	{
		m_Listener.remove(listener);

	}

	@Override
	public boolean isLabelProperty(final Object element, final String property)
	{
		return false;
	}

	/**
	 * Three cases: with all languages chosen, a null usage returns every row and a set usage keeps
	 * matching rows; with one language, a null usage keeps that language's rows; otherwise both
	 * must match. E.g. language en with usage TITLE keeps one of four rows for de and en.
	 */
	private List<GroupDetailsTermData> getElements(final GroupDetailsTermData[] data)
	{
		final List<GroupDetailsTermData> dataList = new Vector<>();

		// equals is called on the presenter's language code, so that code must not be null.
		if (m_GroupDetailsPresenter.getLangCode().equals(GroupDetailsPresenter.LANGUAGE_CODE_ALL))
		{
			if (m_GroupDetailsPresenter.getUsage() == null)
			{
				return (Arrays.asList(data));
			}

			final Usage usage = m_GroupDetailsPresenter.getUsage();

			for (int iIndex = 0; iIndex < data.length; iIndex++)
			{
				final GroupDetailsTermData currentData = data[iIndex];
				
				// Usage values are compared by identity, which holds for enum constants.
				if (usage == currentData.getUsage())
				{
					dataList.add(data[iIndex]);
				}
			}

			return dataList;
		}

		if (m_GroupDetailsPresenter.getUsage() == null)
		{
			for (int iIndex = 0; iIndex < data.length; iIndex++)
			{
				final String strLangCode = m_GroupDetailsPresenter.getLangCode();
				final GroupDetailsTermData currentData = data[iIndex];

				if (strLangCode.equals(currentData.getLanguageCode()))
				{
					dataList.add(data[iIndex]);
				}
			}

			return dataList;
		}

		final String strLangCode = m_GroupDetailsPresenter.getLangCode();
		final Usage usage = m_GroupDetailsPresenter.getUsage();

		for (int iIndex = 0; iIndex < data.length; iIndex++)
		{
			final GroupDetailsTermData currentData = data[iIndex];
			
			if (strLangCode.equals(currentData.getLanguageCode()) && usage == currentData.getUsage())
			{
				dataList.add(data[iIndex]);
			}
		}

		return dataList;
	}
	
	private String usageToString(final Usage usage)
	{
		String strValue = "";
		
		// Rows built in getElements always carry TITLE or INFO; a null usage would make this
		// switch throw.
		switch (usage)
		{
			case TITLE:
			{
				strValue = USAGE_TITLE;
				break;
			}
			case INFO:
			{
				strValue = USAGE_DESCRIPTION;
				break;
			}
		}
		
		return strValue;
	}
}

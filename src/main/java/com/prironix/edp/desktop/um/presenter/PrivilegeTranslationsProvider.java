/*
 * Builds the rows of the privilege translation table and the text of their cells. For a privilege
 * input, getElements crosses the union of the session's languages and the privilege dictionary's
 * languages with the two term usages, title and info, and keeps only the rows that pass the
 * language and usage filters held by PrivilegePresenter. The filters are read on each call, so
 * refreshing the viewer after translationFilterAction is enough to apply them. getColumnText then
 * maps column 0 to the language code, column 1 to a usage label and column 2 to the term, the
 * column that PrivilegeTranslationEditingSupport edits.
 */
package com.prironix.edp.desktop.um.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.model.Usage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Provides the privilege translations and processes UI interactions
 * within the table viewer.
 *
 */
public class PrivilegeTranslationsProvider implements IStructuredContentProvider, ITableLabelProvider {
	
	 /** Predefined texts to display. */
	private final static String USAGE_TITLE = Messages.getInstance().getStaticText("PrivilegeTranslationsProvider_label_usage_title"),
			USAGE_DESCRIPTION = Messages.getInstance().getStaticText("PrivilegeTranslationsProvider_label_usage_description"),
			NO_TRANSLATIONS_AVAILABLE = Messages.getInstance().getStaticText("PrivilegeTranslationsProvider_no_translations_available");
    
	/** The privilege presenter instance. */
	private final PrivilegePresenter m_PrivPresenter;
	
	/** The registered label provider listeners. */
	private final List<ILabelProviderListener> m_Listener;

	/**
	 * Initializes the provider.
	 * 
	 * @param privPresenter
	 *            the presenter object
	 */
	public PrivilegeTranslationsProvider(final PrivilegePresenter privPresenter) {
		
		m_PrivPresenter = privPresenter;
		m_Listener = new ArrayList<>();
	}
	
	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}

	@Override
	public Object[] getElements(final Object inputElement) {
						    
		final List<PrivilegeTermData> elements = new ArrayList<>();
		// Any input other than a Privilege yields an empty table.
		if (inputElement instanceof final Privilege priv) {
		    
		    final Dictionary dict = priv.getDict();
			// Session languages are listed even without a stored term, so a missing translation
			// still gets a row. The set drops duplicates, and row order follows the set's
			// iteration order.
			final Set<String> langCodes = new HashSet<>(EDPSessionManager.getActiveSession().getLanguages());
			langCodes.addAll(dict.getLanguages());

			final String strFilteredLangCode = m_PrivPresenter.getLangCode();
			final Usage filteredUsage = m_PrivPresenter.getUsage();
			
			for (final String strCurLangCode : langCodes) {
				
				// The all-languages check compares against GroupDetailsPresenter's constant.
				// Example: with languages {de, en}, filter "en" and usage TITLE, one row is built;
				// with no filters, four rows are built.
				if (strFilteredLangCode.equals(GroupDetailsPresenter.LANGUAGE_CODE_ALL) || strCurLangCode.equals(strFilteredLangCode)) {
					
					// A null usage filter means both usages, so each language gives up to two
					// rows.
					if (filteredUsage == null ||  filteredUsage == Usage.TITLE) {
						elements.add(new PrivilegeTermData(strCurLangCode, Usage.TITLE, dict.getTerm(strCurLangCode, "title")));
					}
					if (filteredUsage == null ||  filteredUsage == Usage.INFO) {
						elements.add(new PrivilegeTermData(strCurLangCode, Usage.INFO, dict.getTerm(strCurLangCode, "info")));	
					}
				}
			}
		}	
		
		return elements.toArray();
	}

	@Override
	public void dispose() {
	}

	@Override
	public Image getColumnImage(final Object element, final int iColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(final Object element, final int iColumnIndex) {

		String strValue = "";
		if (element instanceof final PrivilegeTermData data) {
			
			switch (iColumnIndex) {
				case 0:
					strValue = data.getLanguageCode();
					break;
				case 1:
					strValue = usageToString(data.getUsage());
					break;
				case 2:
					strValue = data.getTerm();
					// A null term means no translation is stored, so the placeholder text is shown
					// instead of an empty cell.
					if (strValue == null) {
						strValue = NO_TRANSLATIONS_AVAILABLE;
					}
					break;
				default:
					break;
			}
		}
		
		return strValue;
	}

	@Override
	public void addListener(final ILabelProviderListener listener) {
	    m_Listener.add(listener);
	}

	@Override
	public boolean isLabelProperty(final Object element, final String property) {
		// Returning false means property changes never force these labels to be refreshed.
		return false;
	}

	@Override
	public void removeListener(final ILabelProviderListener listener) {
	    m_Listener.remove(listener);
	}
	
	/**
	 * Returns the default text for the specified usage.
	 * 
	 * @param usage
	 *            the usage
	 * @return the default text
	 */
	private String usageToString(final Usage usage) {
		
		String strValue = "";

		// Only TITLE and INFO get labels; any other usage gets an empty string.
		switch (usage) {
			case TITLE:
				strValue = USAGE_TITLE;
				break;
			case INFO:
				strValue = USAGE_DESCRIPTION;
				break;
			default:
				break;
		}
		
		return strValue;
	}
}

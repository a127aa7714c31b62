/*
 * Supplies the rows and cell text for a JFace table that shows, per language, the denotation and
 * the description of a dictionary term attached to either an AbstractDataTypeTest or a
 * NamedPredicateWrapper. getElements builds two rows for every language code the presenter
 * reports. It then narrows them with the presenter's current language and usage selections, where
 * LANG_ALL and USAGE_ALL switch that filter off. getColumnText renders three columns: language
 * code, usage label and the term text for that usage. The selections are read on each getElements
 * call, so the rows match the presenter only as of the viewer's last content request.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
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

/**
 * Provides the contents of the messages page
 *
 */
public class MessagesProvider implements IStructuredContentProvider, ITableLabelProvider {
	
	// the registered label provider listeners
	private final List<ILabelProviderListener> m_Listeners = new Vector<ILabelProviderListener>();
	
	// the presenter
	private final AbstractPresenter m_Presenter;
	
	/**
	 * Constructor
	 * 
	 * @param presenter the presenter
	 */
	public MessagesProvider(final AbstractPresenter presenter) {
		m_Presenter = presenter;
	}

	/**
	 * Listeners are only stored and removed here; nothing in this class notifies them.
	 */
	public void addListener(ILabelProviderListener listener) {
		m_Listeners.add(listener);
	}

	/**
	 * Returning false tells the viewer that no property change requires a label update.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		m_Listeners.remove(listener);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Only AbstractDataTypeTest and NamedPredicateWrapper inputs produce rows; any other input,
	 * including null, yields an empty array.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof AbstractDataTypeTest) {
			MessagesData[] elements = new MessagesData[0];
			
			DocDefDictionaryManager dictManager = m_Presenter.getDictMangager();
			
			Set<String> langCodes = m_Presenter.getLangCodes();
			// Two slots per language: the even index holds the DENOTATION row and the next index
			// the DESCRIPTION row, so codes {de, en} give 4 rows in the set's iteration order.
			elements = new MessagesData[2 * langCodes.size()];
			int iIndex = 0;
			AbstractDataTypeTest pattern = (AbstractDataTypeTest) inputElement;
			for (String strLangCode : langCodes) {
				// One term lookup per language, keyed by the test's message ID, is shared by both
				// rows of that language.
				DictionaryTerm term = dictManager.getTerm(strLangCode, pattern.getMessageID());
				elements[iIndex] = new MessagesData(strLangCode, TermUsageType.DENOTATION, term, pattern);
				elements[iIndex + 1] = new MessagesData(strLangCode, TermUsageType.DESCRIPTION, term, pattern);
				iIndex += 2;
			}
			
			// The MessagesData[] overload is chosen by the array type and applies the presenter's
			// language and usage filters before conversion.
			return getElements(elements).toArray();
	    }
	    else if (inputElement instanceof NamedPredicateWrapper) {
	    	NamedPredicateData[] elements = new NamedPredicateData[0];
	    	
			DocDefDictionaryManager dictManager = m_Presenter.getDictMangager();
			
			Set<String> langCodes = m_Presenter.getLangCodes();
			elements = new NamedPredicateData[2 * langCodes.size()];
			int iIndex = 0;
			NamedPredicateWrapper namedPredicateWrapper = (NamedPredicateWrapper) inputElement;
			for (String strLangCode : langCodes) {
				// For predicates, the wrapper itself is passed to the dictionary lookup instead of
				// a message ID.
				DictionaryTerm term = dictManager.getTerm(strLangCode, (NamedPredicateWrapper) inputElement);
				elements[iIndex] = new NamedPredicateData(strLangCode, TermUsageType.DENOTATION, term, namedPredicateWrapper);
				elements[iIndex + 1] = new NamedPredicateData(strLangCode, TermUsageType.DESCRIPTION, term, namedPredicateWrapper);
				iIndex += 2;
			}
	    	return getElements(elements).toArray();
	    }
		
		return new MessagesData[0];
	}

	public Image getColumnImage(Object element, int iColumnIndex) {
		return null;
	}

	/**
	 * Elements of other types, and column indexes other than 0 to 2, give an empty string.
	 */
	public String getColumnText(Object element, int iColumnIndex) {
		String strLabel = "";
		if (element instanceof MessagesData) {
			MessagesData data = (MessagesData) element;
			switch (iColumnIndex) {
				case 0: // language code
					strLabel = data.getLangCode(); 
					break;
					
				case 1: // usage
					// Any usage other than DENOTATION is shown with the description label.
					if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
						strLabel = EDDEditor.DENOTATION;
					else
						strLabel = EDDEditor.DESCRIPTION;
					break;
					
				case 2: // message
					// The message column shows the term's denotation or description, matching the
					// row's usage.
					DictionaryTerm term = data.getDictTerm();
					if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
						strLabel = term.getDenotation();
					else
						strLabel = term.getDescription();
					break;
			}
		} else if (element instanceof NamedPredicateData) {
			// Named predicate rows use the same three-column layout as MessagesData rows.
			NamedPredicateData data = (NamedPredicateData) element;
			switch (iColumnIndex) {
				case 0: // language code
					strLabel = data.getLangCode(); 
					break;
					
				case 1: // usage
					if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
						strLabel = EDDEditor.DENOTATION;
					else
						strLabel = EDDEditor.DESCRIPTION;
					break;
					
				case 2: // message
					DictionaryTerm term = data.getDictTerm();
					if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
						strLabel = term.getDenotation();
					else
						strLabel = term.getDescription();
					break;
			}
		}
		return strLabel;
	}
	
	/**
	 * A row passes when its language code equals the presenter's (unless LANG_ALL) and its usage
	 * label equals the presenter's usage string (unless USAGE_ALL); with codes {de, en}, language
	 * "en" and the description label selected, only the en description row is kept.
	 */
	private List<MessagesData> getElements(MessagesData[] data) {
		List<MessagesData> dataList = new Vector<MessagesData>();
	
		if (m_Presenter.getLangCode().equals(AbstractPresenter.LANG_ALL)) {
			if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL)) {
				// Arrays.asList gives a fixed-size list backed by the array, unlike the Vector in
				// the other branches; the only caller here just calls toArray on it.
				return Arrays.asList(data);
			}
			else {
				for (int iCount = 0; iCount < data.length; iCount++) {
					MessagesData currentData = data[iCount];
					String strUsage;
					// Usage is matched by display label, so the presenter's usage value must equal
					// one of the EDDEditor labels for any row to pass.
					if (currentData.getTermUsageType().equals(TermUsageType.DENOTATION))
						strUsage = EDDEditor.DENOTATION;
					else
						strUsage = EDDEditor.DESCRIPTION;
					if (strUsage.equals(m_Presenter.getUsage()))
						dataList.add(currentData);
				}
				return dataList;
			}
		}
		else {
			if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL)) {
				for (int iCount = 0; iCount < data.length; iCount++) {
					MessagesData currentData = data[iCount];
					if (currentData.getLangCode().equals(m_Presenter.getLangCode()))
							dataList.add(currentData);
				}
				return dataList;
			}
			else {
				for (int iCount = 0; iCount < data.length; iCount++) {
					MessagesData currentData = data[iCount];
					String strUsage;
					if (currentData.getTermUsageType().equals(TermUsageType.DENOTATION))
						strUsage = EDDEditor.DENOTATION;
					else
						strUsage = EDDEditor.DESCRIPTION;
					if (strUsage.equals(m_Presenter.getUsage())) {
						if (currentData.getLangCode().equals(m_Presenter.getLangCode()))
							dataList.add(currentData);
					}
				}
				return dataList;
			}
		}
		
	}
	
	/**
	 * Mirrors the MessagesData filter for named predicate rows; a change to the filter rules has
	 * to be made in both overloads.
	 */
	private List<NamedPredicateData> getElements(NamedPredicateData[] data) {
		List<NamedPredicateData> dataList = new Vector<NamedPredicateData>();
	
		if (m_Presenter.getLangCode().equals(AbstractPresenter.LANG_ALL)) {
			if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL)) {
				return Arrays.asList(data);
			}
			else {
				for (int iCount = 0; iCount < data.length; iCount++) {
					NamedPredicateData currentData = data[iCount];
					String strUsage;
					if (currentData.getTermUsageType().equals(TermUsageType.DENOTATION))
						strUsage = EDDEditor.DENOTATION;
					else
						strUsage = EDDEditor.DESCRIPTION;
					if (strUsage.equals(m_Presenter.getUsage()))
						dataList.add(currentData);
				}
				return dataList;
			}
		}
		else {
			if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL)) {
				for (int iCount = 0; iCount < data.length; iCount++) {
					NamedPredicateData currentData = data[iCount];
					if (currentData.getLangCode().equals(m_Presenter.getLangCode()))
							dataList.add(currentData);
				}
				return dataList;
			}
			else {
				for (int iCount = 0; iCount < data.length; iCount++) {
					NamedPredicateData currentData = data[iCount];
					String strUsage;
					if (currentData.getTermUsageType().equals(TermUsageType.DENOTATION))
						strUsage = EDDEditor.DENOTATION;
					else
						strUsage = EDDEditor.DESCRIPTION;
					if (strUsage.equals(m_Presenter.getUsage())) {
						if (currentData.getLangCode().equals(m_Presenter.getLangCode()))
							dataList.add(currentData);
					}
				}
				return dataList;
			}
		}
		
	}

}

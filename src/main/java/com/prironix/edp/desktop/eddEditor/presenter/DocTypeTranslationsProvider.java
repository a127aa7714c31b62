/*
 * Supplies the rows and cell texts for a table of a document definition's translated terms.
 * getElements builds two rows for each language code the presenter reports, one denotation row and
 * one description row that share the same dictionary term. The private getElements overload then
 * narrows these rows to the presenter's selected language and usage, where LANG_ALL or USAGE_ALL
 * lifts that restriction. getColumnText shows each row as its language code, usage label and term
 * text. The presenter is read again on every call, so a changed selection takes effect at the next
 * refresh.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;
import com.prironix.edp.desktop.eddEditor.EDDEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * This class is part of the EDD editor.
 * Provider for the document type translations table of the EDD editor.
 * 
 */
public class DocTypeTranslationsProvider implements IStructuredContentProvider,
		ITableLabelProvider {

    private final List<ILabelProviderListener> m_Listeners = new Vector<ILabelProviderListener>();
    
    /**
     * Source of the dictionary manager, the language codes and the current language and usage
     * selection.
     */
    private final AbstractPresenter m_Presenter;
    
	public DocTypeTranslationsProvider(AbstractPresenter presenter) {
		m_Presenter = presenter;
	}
	
	@Override
	public void addListener(ILabelProviderListener listener) {
		m_Listeners.add(listener);
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		m_Listeners.remove(listener);
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	@Override
	public Object[] getElements(Object inputElement) {
		DocDefDictionaryManager dictManager = m_Presenter.getDictMangager();
		Set<String> langCodes = m_Presenter.getLangCodes();
		// Sized at two slots per language code, so every slot is filled. The row order follows the
		// iteration order of the presenter's set.
		DocTypeTranslationsData[] elements = 
				new DocTypeTranslationsData[langCodes.size() * 2];
		DictionaryTerm term;
		DocTypeTranslationsData data;
		int iIndex = 0;
		String strCurrentLangCode;
		// The viewer input must be a DocumentDefinition, or this cast throws ClassCastException.
		DocumentDefinition docDef = (DocumentDefinition) inputElement;
		for (Iterator<String> iter = langCodes.iterator(); iter.hasNext();) {
			strCurrentLangCode = iter.next();
			// One lookup per language, whose result is shared by both rows built for that
			// language.
			term = dictManager.getTerm(strCurrentLangCode, docDef);
			
			data = new DocTypeTranslationsData(strCurrentLangCode, 
					TermUsageType.DENOTATION, term, docDef);
			
			elements[iIndex] = data;
			
			data = new DocTypeTranslationsData(strCurrentLangCode, 
					TermUsageType.DESCRIPTION, term, docDef);
			
			elements[iIndex + 1] = data;
			
			iIndex += 2;
		}
		
		// Example: codes DE and EN give DE/denotation, DE/description, EN/denotation and
		// EN/description. With all languages and the denotation usage selected, only the two
		// denotation rows remain.
		return getElements(elements).toArray();
	}

	@Override
	public Image getColumnImage(Object element, int iColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int iColumnIndex) {
		String strLabel = "";
		DocTypeTranslationsData data = (DocTypeTranslationsData) element;
		switch (iColumnIndex) {
		case 0: strLabel = data.getLangCode(); break;
		case 1: {
			// Every usage type other than DENOTATION is shown as a description.
			if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
				strLabel = EDDEditor.DENOTATION;
			else
				strLabel = EDDEditor.DESCRIPTION;
		} break;
		case 2: {
			DictionaryTerm term = data.getDictTerm();
			if (data.getTermUsageType().equals(TermUsageType.DENOTATION))
				strLabel = term.getDenotation();
			else
				strLabel = term.getDescription();
		} break;
		// Any column past 2 keeps the empty label.
		default:break;
		}
		
		return strLabel;
	}

	private List<DocTypeTranslationsData> getElements(DocTypeTranslationsData[] data) {
		
		List<DocTypeTranslationsData> dataList = new ArrayList<DocTypeTranslationsData>();
		DocTypeTranslationsData currentData;
		String strUsage;
		
		// Three cases: all languages, one language with all usages, or one language with one
		// usage.
		if (m_Presenter.getLangCode().equals(AbstractPresenter.LANG_ALL)) {
			
			if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL)) {
				// With nothing to filter, the whole array is returned as a fixed-size list view.
				return Arrays.asList(data);
			}
			
			for (int iCount = 0; iCount < data.length; iCount++) {
				currentData = data[iCount];
				
				// The usage type is mapped to its display label so it can be compared with the
				// presenter's usage string, which must therefore hold the same EDDEditor
				// constants.
				if (currentData.getTermUsageType().equals(TermUsageType.DENOTATION))
					strUsage = EDDEditor.DENOTATION;
				else
					strUsage = EDDEditor.DESCRIPTION;
				
				// Keep only entries matching the selected usage
				if (strUsage.equals(m_Presenter.getUsage())) {
					dataList.add(currentData);
				}
			}
			
			return dataList;
		}
		
		if (m_Presenter.getUsage().equals(AbstractPresenter.USAGE_ALL)) {
			
			for (int iCount = 0; iCount < data.length; iCount++) {
				currentData = data[iCount];
				
				if (currentData.getLangCode().equals(m_Presenter.getLangCode())) {
					dataList.add(currentData);
				}
			}
			
			return dataList;
		}
		
		for (int iCount = 0; iCount < data.length; iCount++) {
			currentData = data[iCount];
			
			if (currentData.getTermUsageType().equals(TermUsageType.DENOTATION))
				strUsage = EDDEditor.DENOTATION;
			else
				strUsage = EDDEditor.DESCRIPTION;
			
			// Keep only entries matching the selected usage and language code
			if (strUsage.equals(m_Presenter.getUsage()) &&
				currentData.getLangCode().equals(m_Presenter.getLangCode())) {
				dataList.add(currentData);
			}
		}
		
		return dataList;
	}
}

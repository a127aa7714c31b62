/*
 * Presenter for the editor's general page. It reads the name and version from the document
 * definition manager. It writes back the values typed on the page after rejecting blank input with
 * a localized IllegalArgumentException. It also adds and removes language dictionaries; both of
 * these mark the editor dirty and reset the language codes viewer's input, so the viewer asks for
 * its rows again.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;

/**
 * This class is part of the EDD editor.
 * Represents the "general" page of the EDD editor.
 * 
 */
public class GeneralPresenter extends AbstractPresenter {
		
	private final IGeneralPage m_GeneralPage;
	
	public GeneralPresenter(IEditorInput input, IGeneralPage generalPage) {
		super(input);
		m_GeneralPage = generalPage;
	}

	public String getName() {
		return getDocDefManager().getName();
	}
	
	public String getVersion() {
		return getDocDefManager().getVersion();
	}
	
	public void setNameAction() throws IllegalArgumentException {
		String strName = m_GeneralPage.getName();
		// Whitespace-only input such as "  " is rejected because it trims to empty. Accepted names
		// are stored untrimmed.
		if (strName.trim().equals("")) {
			throw new IllegalArgumentException(
					EDDEditorMessages.getInstance().getStaticText("GeneralPresenter_errormessage_edd_emptyname"));
		}
		else {
			getDocDefManager().changeName(strName);
		}
	}
	
	public void setVersionAction() {
		String strVersion = m_GeneralPage.getVersion();
		// Same blank check as for the name; an accepted version is stored untrimmed.
		if (strVersion.trim().equals("")) {
			throw new IllegalArgumentException(
					EDDEditorMessages.getInstance().getStaticText("GeneralPresenter_errormessage_edd_emptyversion"));
		}
		else {
			getDocDefManager().changeVersion(strVersion);
		}
	}
	
	/**
	 * Checks whether the given language code
	 * is valid or not, i.e. not already existing.
	 * 
	 * @param strLangCode
	 * @throws IllegalArgumentException
	 */
	public void checkValidLanguageCode(String strLangCode) throws IllegalArgumentException {
		Set<String> langCodes = getDictMangager().getLangCodes();
		// Only the argument is upper-cased, so "de" is rejected when "DE" already exists, while
		// stored codes are compared as they are.
		if (langCodes.contains(strLangCode.toUpperCase())) {
			throw new IllegalArgumentException(
					EDDEditorMessages.getInstance().getStaticText("GeneralPresenter_errormessage_edd_languagecodealreadyexisting"));
		}
	}
	
	public void addLangauageCodeAction() {
		String strLangCode = (String) m_GeneralPage.getNewLanguageCode();
		// A null code means no code was chosen, and nothing changes.
		if (strLangCode != null) {
			setDirty(true);
			DocDefDictionary dict = new DocDefDictionary();
			getDictMangager().addDictionary(strLangCode, dict);
			// Resetting the input to this presenter makes the viewer fetch the updated codes.
			m_GeneralPage.getLangCodesViewer().setInput(this);
		}
	}
	
	
	public void removeLanguageCodeAction() {
		
		// Nothing changes unless the user confirms the removal.
		if (m_GeneralPage.confirmRemoveLanguageCode()) {
			setDirty(true);
			IStructuredSelection structuredSelection = 
				(IStructuredSelection) m_GeneralPage.getLangCodesViewer().getSelection();
			// Only the first selected code is removed, even when several are selected.
			String strLangCode = (String) structuredSelection.getFirstElement();
			getDictMangager().removeDictionary(strLangCode);
			m_GeneralPage.getLangCodesViewer().setInput(this);
		}
	}
}

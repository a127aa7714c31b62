/*
 * Shows AddLanguageCodeWizardPage as a one-page wizard and, on finish, stores the page's selected
 * language code for the caller to read through getNewLanguageCode.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.GeneralPresenter;

import org.eclipse.jface.wizard.Wizard;

public class AddLanguageCodeWizard extends Wizard
{
	private static final String				TITLE	= EDDEditorMessages.getInstance().getStaticText("AddLanguageCodeWizard_wizardtitle"); //$NON-NLS-1$
	private final GeneralPresenter				m_GeneralPresenter;
	private AddLanguageCodeWizardPage		m_AddLangCodeWizardPage;
	/**
	 * Null until performFinish runs, so it stays null when the wizard is cancelled.
	 */
	private Object									m_NewLangCode;

	public AddLanguageCodeWizard(GeneralPresenter generalPresenter)
	{
		setWindowTitle(TITLE);
		m_GeneralPresenter = generalPresenter;
	}

	public Object getNewLanguageCode()
	{
		return m_NewLangCode;
	}

	@Override
	public void addPages()
	{
		m_AddLangCodeWizardPage = new AddLanguageCodeWizardPage(m_GeneralPresenter);
		addPage(m_AddLangCodeWizardPage);
	}

	@Override
	public boolean performFinish()
	{
		// Reads the combo selection, so the page must already have built its controls.
		m_NewLangCode = m_AddLangCodeWizardPage.getLanguageCode();
		return true;
	}
}

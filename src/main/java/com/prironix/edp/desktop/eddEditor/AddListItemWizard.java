/*
 * Shows AddListItemWizardPage as a one-page wizard and, on finish, keeps the entered item text for
 * the caller to read through getNewListItemData.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DataTypePresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.wizard.Wizard;

public class AddListItemWizard extends Wizard
{
	private final DataTypePresenter			m_DataTypePresenter;
	private AddListItemWizardPage				m_AddListItemWizardPage;
	/**
	 * Stays null unless performFinish has run, for example when the wizard is cancelled.
	 */
	private Object									m_NewListItemData;

	public AddListItemWizard(DataTypePresenter dataTypePresenter)
	{
		setWindowTitle(EDDEditorMessages.getInstance().getStaticText("AddListItemWizard_wizardtitle")); //$NON-NLS-1$
		setDefaultPageImageDescriptor( EDPImageRegistry.getInstance().getImageDescriptor("item_new")); //$NON-NLS-1$
		m_DataTypePresenter = dataTypePresenter;
	}

	public Object getNewListItemData()
	{
		return m_NewListItemData;
	}

	@Override
	public void addPages()
	{
		m_AddListItemWizardPage = new AddListItemWizardPage(m_DataTypePresenter);
		addPage(m_AddListItemWizardPage);
	}

	@Override
	public boolean performFinish()
	{
		// Takes the text as entered, with no further check here.
		m_NewListItemData = m_AddListItemWizardPage.getItem();
		return true;
	}
}

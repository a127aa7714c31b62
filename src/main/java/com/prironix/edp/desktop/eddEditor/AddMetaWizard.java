/*
 * Shows AddMetaWizardPage as a one-page wizard for a node given by the caller. On finish it packs
 * that node with the entered key and value into an ElementMetaTransferObject, which the caller
 * reads through getNewElementMetaData.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.ElementMetaTransferObject;

import org.eclipse.jface.wizard.Wizard;

public class AddMetaWizard extends Wizard
{
	private static final String				TITLE	= EDDEditorMessages.getInstance().getStaticText("AddMetaWizard_wizardtitle"); //$NON-NLS-1$
	private final DocStructurePresenter		m_DocStructurePresenter;
	/**
	 * The caller's node is not shown on the page; it is only passed on in the transfer object.
	 */
	private final Object							m_Node;
	private AddMetaWizardPage					m_AddMetaWizardPage;
	/**
	 * Null until performFinish runs, so it stays null when the wizard is cancelled.
	 */
	private ElementMetaTransferObject		m_NewElementMetaData;

	public AddMetaWizard(DocStructurePresenter docStructurePresenter, Object node)
	{
		setWindowTitle(TITLE);
		m_DocStructurePresenter = docStructurePresenter;
		m_Node = node;
	}

	public ElementMetaTransferObject getNewElementMetaData()
	{
		return m_NewElementMetaData;
	}

	@Override
	public void addPages()
	{
		m_AddMetaWizardPage = new AddMetaWizardPage(m_DocStructurePresenter);
		addPage(m_AddMetaWizardPage);
	}

	@Override
	public boolean performFinish()
	{
		// Key and value are read as typed; the page has checked only the key.
		m_NewElementMetaData = new ElementMetaTransferObject(m_Node, m_AddMetaWizardPage.getKey(),
				m_AddMetaWizardPage.getValue());
		return true;
	}
}

/*
 * Single-page wizard that collects a key and a value for the presenter's active node. addPages
 * builds the page from the DocStructurePresenter, and performFinish packs the active node with the
 * page's key and value into an ElementMetaTransferObject, which callers read after the wizard
 * closes.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.ElementMetaTransferObject;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard used for editing the meta data of the active node.
 */
public class EditMetaWizard extends Wizard {
	private final DocStructurePresenter m_DocStructurePresenter;
	private EditMetaWizardPage m_EditMetaWizardPage;
	
	private ElementMetaTransferObject m_NewElementMetaData;

	public EditMetaWizard(final DocStructurePresenter docStructurePresenter) {
		super();
		setWindowTitle(EDDEditorMessages.getInstance().getStaticText("EditMetaWizard_wizardtitle")); //$NON-NLS-1$
		m_DocStructurePresenter = docStructurePresenter;
	}
	
	/**
	 * Null until performFinish runs, so it stays null if the wizard is cancelled.
	 */
	public ElementMetaTransferObject getNewElementMetaData() {
		return m_NewElementMetaData;
	}

	public void addPages() {
		m_EditMetaWizardPage = new EditMetaWizardPage(m_DocStructurePresenter);
		addPage(m_EditMetaWizardPage);
	}
	 
	@Override
	public boolean performFinish() {
		// The active node is read at finish time, not when the wizard opens.
		m_NewElementMetaData = new ElementMetaTransferObject(m_DocStructurePresenter.getActiveNode(), m_EditMetaWizardPage.getKey(), m_EditMetaWizardPage.getValue());

		return true;
	}
	
}

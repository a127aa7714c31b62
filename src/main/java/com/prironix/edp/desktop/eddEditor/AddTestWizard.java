/*
 * A wizard holds a single AddTestWizardPage, built with the presenter and element it was
 * constructed with. On finish, it copies the page's ID text, severity index, type index and
 * pattern text into a DataTypeTestDataTransferObject, which the caller collects through
 * getNewDataTypePatternData after the dialog closes.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DataTypeTestDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeTestPresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.wizard.Wizard;

public class AddTestWizard extends Wizard {

	/**
	 * Resolved once, when the class is initialised, not per wizard instance.
	 */
	private static final String TITLE = EDDEditorMessages.getInstance().getStaticText("AddTestWizard_wizardtitle"); //$NON-NLS-1$

	private final DataTypeTestPresenter m_DataTypePresenter;
	private final Object m_Element;

	private AddTestWizardPage m_AddTestWizardPage;
	/**
	 * Stays null unless performFinish ran, so a cancelled wizard yields null from the getter.
	 */
	private DataTypeTestDataTransferObject m_NewDataTypePatternData;

	public AddTestWizard(DataTypeTestPresenter presenter, Object element) {
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("datatypetest_new"));
		setWindowTitle(TITLE);
		m_DataTypePresenter = presenter;
		m_Element = element;
	}

	public DataTypeTestDataTransferObject getNewDataTypePatternData() {
		return m_NewDataTypePatternData;
	}

	@Override
	public void addPages() {
		m_AddTestWizardPage = new AddTestWizardPage(m_DataTypePresenter, m_Element);
		this.addPage(m_AddTestWizardPage);
	}

	@Override
	public boolean performFinish() {
		// Reads the page widgets while they still exist; returning true unconditionally means the
		// finish is never vetoed here, as validity is enforced through the page's completion
		// state.
		m_NewDataTypePatternData = new DataTypeTestDataTransferObject(m_AddTestWizardPage.getPatternMessage(),
				m_AddTestWizardPage.getSeverityIndex(), m_AddTestWizardPage.getTypeIndex(),
				m_AddTestWizardPage.getRegex());
		return true;
	}
}

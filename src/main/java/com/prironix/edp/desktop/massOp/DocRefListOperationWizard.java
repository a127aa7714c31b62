package com.prironix.edp.desktop.massOp;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.wizards.AbstractModelbasedWizard;
import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.ui.editor.EDPDocumentSelection;

/**
 * Wizard for an operation on a list of document references.
 */
public final class DocRefListOperationWizard extends AbstractModelbasedWizard
{
	private static final String VIEW_SETTINGS_KEY = "DocRefListOperationWizard";

	private final AdHocMassOpWizardModel m_Model;

	private final ISsyViewSettings m_ViewSettings;

	private DocRefListConfirmOperationWizardPage m_ConfirmOperationPage;
	
	/**
	 * Ctor.
	 */
	public DocRefListOperationWizard(EDPDocumentSelection docSelection)
	{
		setWindowTitle(Messages.getInstance().getStaticText("DocRefListOperationWizard_title"));

		// One model instance is shared by both pages.
		m_Model = new AdHocMassOpWizardModel(docSelection);
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	}

	

	/**
	 * {@inheritDoc}
	 * @see com.prironix.commons.ui.wizards.AbstractModelbasedWizard#customAddPages()
	 */
	@Override
	public void customAddPages()
	{
		addPage(new DocRefListSelectOperationWizardPage(m_Model));
		// Kept so view settings can be persisted when the wizard closes.
		m_ConfirmOperationPage = new DocRefListConfirmOperationWizardPage(m_Model, m_ViewSettings);
		addPage(m_ConfirmOperationPage);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean performFinish()
	{
		// The page Finish is pressed on has not been left, so its choice is taken into the model here.
		if (getContainer().getCurrentPage() instanceof IModelbasedPage)
		{
			((IModelbasedPage) getContainer().getCurrentPage()).updateModelFromView();
		}
		// Column layout is saved on finish as well as on cancel, so it is remembered either way;
		// customAddPages() must have run first.
		m_ConfirmOperationPage.persistViewSettings();
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean performCancel()
	{
		// Same persistence as on finish, so a cancelled wizard also keeps the column layout.
		m_ConfirmOperationPage.persistViewSettings();
		return true;
	}

	/**
	 * @return <code>true</code>, iff the model is set to process all documents of the doc provider (if supported).
	 */
	public boolean isAllDocsSelected()
	{
		return m_Model.isAllDocs();
	}
	
	
	/**
	 * The model for the wizard.
	 */
	protected static class AdHocMassOpWizardModel
	{
		private final EDPDocumentSelection m_Selection;
		private boolean m_bAllDocs;

		/**
		 * Ctor.
		 * 
		 */
		public AdHocMassOpWizardModel(EDPDocumentSelection docSelection)
		{
			m_Selection = docSelection;

			// "all documents" is never preselected
			m_bAllDocs = false;
		}

		/**
		 * @return the document selection
		 */
		public EDPDocumentSelection getDocSelection()
		{
			return m_Selection;
		}

		/**
		 * @return {@code true}, iff the model is set to process all documents of the doc provider (if supported).
		 */
		public boolean isAllDocs()
		{
			return m_bAllDocs;
		}

		/**
		 * @param bAllDocs true iff all documents from the doc provider are to be processed (if supported).
		 */
		public void setAllDocs(boolean bAllDocs)
		{
			m_bAllDocs = bAllDocs;
		}
	}
}

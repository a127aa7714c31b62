/*
 * Base wizard page for the export pages: it picks a document-list or descriptor-list banner image
 * from the selection and releases the image resources together with the page.
 */
package com.prironix.edp.ui.wizards.descriptorListExport;

import com.prironix.commons.ui.util.BundleResourceManager;

import org.eclipse.jface.wizard.WizardPage;

public abstract class AbstractDescriptorListExportWizardPage extends WizardPage {
	/**
	 * Each page owns its own manager; dispose frees it after the page's controls are gone.
	 */
	protected final BundleResourceManager m_BundleResourceManager = new BundleResourceManager("com.prironix.edp.ui");

	protected AbstractDescriptorListExportWizardPage(final String pageName, final DescriptorSelectionInfo selection) {
		super(pageName);
		// With a null selection, no banner image is set.
		if (selection != null) {
			if (selection.isDocumentList()) {
				setImageDescriptor(m_BundleResourceManager.getImageDescriptor("icons/wizards/Doclist_75e.png"));
			} else {
				setImageDescriptor(m_BundleResourceManager.getImageDescriptor("icons/wizards/Desclist_75e.png"));
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		m_BundleResourceManager.dispose();
	}
}

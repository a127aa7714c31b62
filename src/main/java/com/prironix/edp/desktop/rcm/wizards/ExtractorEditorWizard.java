/*
 * Edits a document-type/extractor pair with a single-page JFace wizard. The wizard creates its
 * page from the values passed to its constructor in addPages. On finish it copies the page's
 * current combo and text values back into its own fields. The caller then reads those fields, or
 * the file name derived from the path.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.wizard.Wizard;

public class ExtractorEditorWizard extends Wizard {

	private String m_strDocumentType;
	private String m_strExtractorPath;
	private ExtractorEditorWizardPage m_Page;
	private static final String WINDOW_TITLE = Messages.ExtractorEditor_Manage_Extractor;

	/**
	 * Wizard to edit an Extractor.
	 */
	public ExtractorEditorWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WINDOW_TITLE);
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("reportConfiguration")); //$NON-NLS-1$
	}

	/**
	 * The values given here only pre-select and pre-fill the page, and performFinish replaces
	 * them.
	 */
	public ExtractorEditorWizard(String documentType, String path) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WINDOW_TITLE);
		m_strDocumentType = documentType;
		m_strExtractorPath = path;
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("reportConfiguration")); //$NON-NLS-1$
	}

	@Override
	public boolean performFinish() {
		// Needs addPages to have run, since m_Page is only created there.
		m_strDocumentType = m_Page.getDocumenttype();
		m_strExtractorPath = m_Page.getExtractor();
		return true;
	}

	@Override
	public void addPages() {
		m_Page = new ExtractorEditorWizardPage(m_strDocumentType, m_strExtractorPath);
		addPage(m_Page);
	}

	public String getDocumentType() {
		return m_strDocumentType;
	}

	public String getExtractorPath() {
		return m_strExtractorPath;
	}

	/**
	 * For example, "C:\xsl\a.xsl" gives "a.xsl". A path without a backslash gives lastIndexOf -1,
	 * so the whole string is returned. The path must not be null.
	 */
	public String getExtractorFilename() {
		int iLastIndex = m_strExtractorPath.lastIndexOf("\\"); //$NON-NLS-1$
		return m_strExtractorPath.substring(iLastIndex + 1);
	}
}

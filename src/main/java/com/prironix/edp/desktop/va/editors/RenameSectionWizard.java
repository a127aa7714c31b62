/*
 * A single-page wizard that asks for a new section label, starting from the current one, and keeps
 * the entered text when the user finishes. Callers read getNewSectionLabel after the dialog
 * closes; it stays null when the wizard is cancelled.
 */
package com.prironix.edp.desktop.va.editors;

import com.prironix.edp.desktop.va.Messages;

import org.eclipse.jface.wizard.Wizard;

public class RenameSectionWizard extends Wizard {

    private static final String TITLE = Messages.getInstance().getStaticText("RenameSectionWizard_title");

    private final String m_strLabel;
    private RenameSectionWizardPage m_RenSectionWizarPage;
    private String m_strNewLabel;

    public RenameSectionWizard(String strLabel) {
        setWindowTitle(TITLE);
        this.m_strLabel = strLabel;
    }

    public String getNewSectionLabel() {
        return m_strNewLabel;
    }

    @Override
    public void addPages() {
        m_RenSectionWizarPage = new RenameSectionWizardPage(m_strLabel);
        addPage(m_RenSectionWizarPage);
    }

    @Override
    public boolean performFinish() {
        // The text is copied here while the page's text widget still exists, because reading a
        // disposed SWT widget after the dialog closes throws; returning true always lets the
        // dialog close.
        m_strNewLabel = m_RenSectionWizarPage.getSectionLabel();
        return true;
    }
}

/*
 * A wizard page with one bordered, multi-line, wrapping text field prefilled with the current
 * section label. createControl builds the container and the field, and getSectionLabel reads the
 * field, so it only works between createControl and the disposal of the page. The page is marked
 * complete at once, so Finish is enabled even if the text is left unchanged or cleared.
 */
package com.prironix.edp.desktop.va.editors;

import com.prironix.edp.desktop.va.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class RenameSectionWizardPage extends WizardPage {

    private static final String TITLE = Messages.getInstance().getStaticText("RenameSectionWizardPage_title");
    private static final String DESCR = Messages.getInstance().getStaticText("RenameSectionWizardPage_description");
    private final String m_strLabel;
    private Composite m_Container;
    private Text m_TextName;


    protected RenameSectionWizardPage(String strLabel) {
        super(TITLE);
        setTitle(TITLE);
        setDescription(DESCR);
        setControl(m_TextName);

        this.m_strLabel = strLabel;
    }

    /**
     * Reads the live widget, so this needs createControl to have run and the widget not yet
     * disposed.
     */
    public String getSectionLabel() {
        return m_TextName.getText();
    }

    @Override
    public void createControl(Composite parent) {
        m_Container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        m_Container.setLayout(layout);

        m_TextName = new Text(m_Container, SWT.BORDER | SWT.MULTI | SWT.WRAP);
        m_TextName.setText(m_strLabel);
        // FILL_BOTH lets the field grow in both directions when the dialog is resized, which suits
        // wrapped multi-line labels.
        GridData fillHorizontalData = new GridData(GridData.FILL_BOTH);
        m_TextName.setLayoutData(fillHorizontalData);

        setControl(m_Container);
        // There is no validation, so an empty label can be finished and handed back to the wizard.
        setPageComplete(true);
    }

    /**
     * Returns the container built in createControl, which is null until that method has run.
     */
    @Override
    public Control getControl() {
        return m_Container;
    }
}

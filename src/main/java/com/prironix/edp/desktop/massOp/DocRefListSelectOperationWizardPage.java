/*
 * Lets the user decide whether a mass operation applies to the currently selected documents or to
 * every document of their source, and stores that choice in a wizard model shared with the rest of
 * the wizard. createControl builds two radio buttons whose labels show the source label and
 * document counts read from the model's document selection. updateModelFromView copies the chosen
 * button into the model's all-docs flag, and updateViewFromModel sets the page title and
 * description. updateModelFromView reads the buttons, so createControl must have run first.
 */
package com.prironix.edp.desktop.massOp;

import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.ui.editor.EDPDocumentSelection;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page to choose between all documents and the selected documents.
 */
public final class DocRefListSelectOperationWizardPage
        extends WizardPage
        implements IModelbasedPage {

    // attributes
    private final DocRefListOperationWizard.AdHocMassOpWizardModel m_Model;
    private Button m_RadioAll;
    private Button m_RadioSelected;

    protected DocRefListSelectOperationWizardPage(DocRefListOperationWizard.AdHocMassOpWizardModel model) {
        super(Messages.getInstance().getStaticText("DocRefListSelectOperationWizardPage_title"));
        m_Model = model;
    }

    @Override
    public void updateModelFromView() {
        // createControl always selects one of the two buttons, so one of these branches applies;
        // if neither were selected, the flag would keep its previous value.
        if (m_RadioAll.getSelection()) {
            m_Model.setAllDocs(true);
        } else {
            if (m_RadioSelected.getSelection()) {
                m_Model.setAllDocs(false);
            }
        }
    }

    @Override
    public void updateViewFromModel() {
        setTitle(Messages.getInstance().getStaticText("DocRefListSelectOperationWizardPage_title"));
        // The source label of the model's selection is the only argument placed into the
        // description text.
        setDescription(Messages.getInstance().getStaticText("DocRefListSelectOperationWizardPage_description", new Object[] { m_Model.getDocSelection().getSourceLabel() }));
    }

    @Override
    public void createControl(Composite parent) {
        int iSelectedDocRefs = 0;
        EDPDocumentSelection documentSelection = m_Model.getDocSelection();
        iSelectedDocRefs = documentSelection.size();
        // top level group
        Composite container = new Composite(parent, SWT.NONE);
        // The label and the empty spacer fill the left column, so both radio buttons line up in
        // the right column.
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);
        setControl(container);

        // Selection label
        Label lblSelection = new Label(container, SWT.NONE);
        lblSelection.setText(Messages.getInstance().getStaticText("DocRefListSelectOperationWizardPage_label_selection"));
        // Selected
        m_RadioSelected = new Button(container, SWT.RADIO);
        m_RadioSelected.setData("TEST_COMP_NAME", "DocRefListSelectOperationWizardPage_Button_Selected");

        // Exactly one selected document uses the singular text; zero or several use the plural
        // text, e.g. 3 selected documents give the multiselected text with the count 3.
        if (1 == iSelectedDocRefs) {
            m_RadioSelected.setText(Messages.getInstance().getStaticText("DocRefListSelectOperationWizardPage_label_singleselected", new Object[] { documentSelection.getSourceLabel(), iSelectedDocRefs }));
        } else {
            m_RadioSelected.setText(Messages.getInstance().getStaticText("DocRefListSelectOperationWizardPage_label_multiselected", new Object[] { documentSelection.getSourceLabel(), iSelectedDocRefs }));
        }
        // Space Label
        new Label(container, SWT.NONE);
        // All
        m_RadioAll = new Button(container, SWT.RADIO);
        m_RadioAll.setData("TEST_COMP_NAME", "DocRefListSelectOperationWizardPage_Button_All");
        m_RadioAll.setText(Messages.getInstance().getStaticText("DocRefListSelectOperationWizardPage_label_all", new Object[] { documentSelection.getSourceLabel(), documentSelection.getAllDocumentsFromSourceSize() }));
        // If no docs are selected, preselect all and disable "selected"
        if (0 == iSelectedDocRefs) {
            m_RadioAll.setSelection(true);
            m_RadioSelected.setEnabled(false);
        } else {
            // With at least one document selected, the selection is the default, so the operation
            // covers only the selected documents unless the user switches to all.
            m_RadioSelected.setSelection(true);
        }
    }
}

package com.prironix.aps.desktop.wizards.docreflist;

import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Diese Klasse beschreibt die erste Page eines Wizards fuer DocRefLists. Es wird unterschieden, ob nur selektierte oder alle DocRefs (in jedem Fall
 * inkl. gescrollter Daten) verarbeitet werden sollen.
 */
public class DocRefListSelectOperationWizardPage extends WizardPage {

    private static final String TITLE = Messages.DocRefListSelectOperationWizardPage_title;

    private static final String LABEL_SELECTION = Messages.DocRefListSelectOperationWizardPage_label_selection;

    private static final String LABEL_ALL = Messages.DocRefListSelectOperationWizardPage_label_all;

    private static final String LABEL_MULTI_SELECTED = Messages.DocRefListSelectOperationWizardPage_label_multiselected;

    private static final String LABEL_SINGLE_SELECTED = Messages.DocRefListSelectOperationWizardPage_label_singleselected;

    private static final int SINGLE_SELECTED_DOCREFS_COUNT = 1;

    private static final int NO_SELECTED_DOCREFS_COUNT = 0;

    // Referenz auf die Liste von DocRefs
    private IDocRefListView m_View;

    // Name der Liste
    private String m_strListName;

    // Radiobuttons um Auswahl zu treffen
    private Button m_RadioAll;

    private Button m_RadioSelected;

    /**
     * Konstruktor Page wird mit einer Referenz auf die Liste von DocRefs initialisiert
     */
    protected DocRefListSelectOperationWizardPage(final IDocRefListView view, final String listName) {
        super(TITLE);

        setTitle(TITLE);
        // listName is bound into the description text's placeholder.
        setDescription(Messages.bind(Messages.DocRefListSelectOperationWizardPage_description, listName));
        m_View = view;
        m_strListName = listName;
    }

    /**
     * Liefert den Wert, ob alle DocRef Eintraege operiert werden sollen, oder nur die Selektierten.
     *
     * @return boolean, ob alle DocRefs operiert werden sollen
     */
    public boolean isAll() {
        // Only valid after createControl; before that, m_RadioAll is null.
        return m_RadioAll.getSelection();
    }

    /**
     * Methode erzeugt GUI der Page. Diese besteht aus Radio-Buttons zur Auswahl der zu verarbeitenden Dokumente
     */
    public void createControl(final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        // The grid has two columns: labels go in the first and radio buttons in the second. The
        // empty label below fills the first cell of the second row.
        final GridLayout layout = new GridLayout(2, false);
        composite.setLayout(layout);

        setControl(composite);

        // Label: Selection:
        final Label lblSelection = new Label(composite, SWT.NONE);
        lblSelection.setText(LABEL_SELECTION);

        // Radio-Button: All:
        m_RadioAll = new Button(composite, SWT.RADIO);
        // This text is what getSelectionLabel returns, and it becomes the descriptor list name.
        m_RadioAll.setText(LABEL_ALL + m_strListName);

        // Spalten bruecke in grid layout
        new Label(composite, SWT.NONE);

        // Radio-Button: Selected:
        m_RadioSelected = new Button(composite, SWT.RADIO);

        // Ermittle die Anzahl der selktierten Dokumente
        final int selectedDocuments = m_View.getSelectedDocRefs().size();

        // Fall1: Nur ein Dokument ausgewaehlt
        if (SINGLE_SELECTED_DOCREFS_COUNT == selectedDocuments) {
            // The count goes before the label. For example, one selected document gives "1" +
            // single label + list name.
            m_RadioSelected.setText(selectedDocuments + LABEL_SINGLE_SELECTED + m_strListName);
        }

        // Fall2: Mehr als 1 Dokument ausgewaehlt oder keines
        else {
            // A count of zero also uses the plural text.
            m_RadioSelected.setText(selectedDocuments + LABEL_MULTI_SELECTED + m_strListName);
        }

        // Prueft ob Dokumente ausgewaehlt wurden
        // Wenn keine Dokumente ausgewaehlt wurden...
        if (selectedDocuments == NO_SELECTED_DOCREFS_COUNT) {
            // ...wird per default All ausgewaehlt
            m_RadioAll.setSelection(true);
            // The selection count is read only once, here. With nothing selected, Selected is
            // disabled, so isAll returns true.
            m_RadioSelected.setEnabled(false);
        }
        // Wenn Dokumente ausgewaehlt sind wird per default Selected ausgewaehlt
        else {
            m_RadioSelected.setSelection(true);
        }
    }

    /**
     * Gibt den Text des gewaehlten RadioButtons zurueck.
     */
    public String getSelectionLabel() {

        // createControl always sets exactly one radio, so in every other case the Selected text is
        // the chosen one.
        if (m_RadioAll.getSelection()) {
            return m_RadioAll.getText();
        }

        return m_RadioSelected.getText();
    }

}

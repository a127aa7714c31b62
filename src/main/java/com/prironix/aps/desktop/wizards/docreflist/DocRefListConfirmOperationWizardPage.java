package com.prironix.aps.desktop.wizards.docreflist;

import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard-Seite innerhalb des DocRefListOperationWizard zur Anzeige von zu verarbeitenden DocRefs. Enthaelt ein ComfortTreeWiget, in dem die DocRefs
 * angezeigt werden.
 */
public class DocRefListConfirmOperationWizardPage extends WizardPage {
    // String-Konstanten
    private static final String TITLE = Messages.DocRefListConfirmOperationWizardPage_title;

    // String-Konstanten
    private static final String LABEL_SELECTEDDOCUMENTS = Messages.DocRefListConfirmOperationWizardPage_label_selecteddocuments;

    private static final String COLUMNLABEL_DOCUMENT = Messages.DocRefListConfirmOperationWizardPage_columnlabel_document;

    private static final String COLUMNLABEL_TITLE = Messages.DocRefListConfirmOperationWizardPage_columnlabel_title;

    private static final String HINT = Messages.DocRefListConfirmOperationWizardPage_hint;

    // Konstanten
    private static final String COLUMN_DOCUMENT = "columnDocument";

    /**
     * Column ids are internal keys that DocRefNode.getStringValue compares against; the labels
     * above are the displayed texts.
     */
    private static final String COLUMN_TITLE = "columnTitle";

    // ComfortTreeWidget, in dem die Dokumente angezeigt werden
    private ComfortTreeWidget m_docRefCTW;

    // Referenz auf ListView
    private final IDocRefListView m_View;

    // Referenz auf das BO
    private final IBODocRefList m_BODocRefList;

    // Label mit Hinweis
    private Label m_lblHint;

    /**
     * Konstruktor. Die Seite ist initial nicht vollstaendig.
     */
    protected DocRefListConfirmOperationWizardPage(final IDocRefListView view, final IBODocRefList bo) {
        // The title string is also passed to WizardPage as the page name.
        super(TITLE);

        // PageComplete initial auf false setzen
        setPageComplete(false);

        // Both references are only held here. showDocuments reads the view again each time it
        // runs, so the table shows the view's state when the page is entered, not when it was
        // built.
        m_View = view;
        m_BODocRefList = bo;
    }

    /**
     * Methode, um nach der Operationsauswahl den enthaltenen Text zu aktualisieren
     */
    public void setConfirmText() {
        // Called from the wizard's getNextPage whenever this page is next, so title and
        // description are set again on each visit.
        setTitle(Messages.DocRefListConfirmOperationWizardPage_title);
        setDescription(Messages.DocRefListConfirmOperationWizardPage_description);
    }

    /**
     * Zeigt zum aktuellen Wizard die anzuzeigenden DocRefs im ComfortTreeWidget an. Hierbei wird entweder die DocRefList inkl. aller ggf.
     * gescrollten Dokumente angezeigt oder nur die selektierten Dokumente. Dies ist abhaengig vom im WizardStart vom Benutzer eingestellten Wert.
     *
     * @param showAllDocuments Boolean, der definiert, ob alle Dokumente oder die selektierten angezeigt werden sollen
     */
    public void showDocuments(final boolean showAllDocuments) {
        // Fall 1: Alle Dokumente werden angezogen
        if (showAllDocuments) {
            // The cast assumes the view's input is a DocRefList whenever "all" is chosen; any
            // other input type throws ClassCastException here.
            final DocRefList docRefList = (DocRefList) m_View.getInput();
            // A new input replaces the previous one, so going Back and Next again rebuilds the
            // table instead of appending to it.
            m_docRefCTW.setInput(new DocRefInput(docRefList));
        }
        // Fall 2: Nur Selektierte Dokumente werden angezeigt
        else {
            // Only the view's current selection is shown. An empty selection gives an empty table,
            // but the select page disables that choice when nothing is selected.
            final List<DocRef> docRefsList = m_View.getSelectedDocRefs();
            m_docRefCTW.setInput(new DocRefInput(docRefsList));
        }
    }

    /**
     * Erstellt die Wizard Page
     *
     * @param parent {@link Composite}
     */
    public void createControl(final Composite parent) {
        // showDocuments uses m_docRefCTW, which is created further down, so it only works after
        // this method has run.
        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

        // A WizardPage must register its top-level control through setControl.
        this.setControl(composite);
        // Label1 erzeugen (Selected Documents:):
        final Label lblSelectedDocuments = new Label(composite, SWT.NONE);
        lblSelectedDocuments.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        lblSelectedDocuments.setText(LABEL_SELECTEDDOCUMENTS);

        // ComfortTreeWidget erzeugen
        m_docRefCTW = new ComfortTreeWidget(composite, SWT.NONE, null, false, new CTWNoFilterFilterProvider(), "DocRelListConfirmOperation_Key");
        // Spalten hinzufuegen
        m_docRefCTW.addColumn(COLUMN_DOCUMENT, COLUMNLABEL_DOCUMENT, new ColumnWeightData(50));
        // Equal weights of 50 and 50 split the table width evenly between the document and title
        // columns.
        m_docRefCTW.addColumn(COLUMN_TITLE, COLUMNLABEL_TITLE, new ColumnWeightData(50));

        // Layoutdata festlegen
        m_docRefCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Label2 erzeugen (Hinweis)
        m_lblHint = new Label(composite, SWT.BORDER | SWT.WRAP);
        final GridData layoutData = new GridData(GridData.FILL, GridData.FILL, false, false);
        // Together with SWT.WRAP, the width hint makes the hint text wrap at about 200 pixels
        // instead of widening the page.
        layoutData.widthHint = 200;
        m_lblHint.setLayoutData(layoutData);
        // This is a system colour, so it is not disposed with the page.
        m_lblHint.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        m_lblHint.setText(HINT);

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
     */
    @Override
    public boolean canFlipToNextPage() {
        // Always false, so Next is never enabled on this page and the wizard can only be finished
        // from here.
        return false;
    }

    /**
     * Klasse stellt den Input fuer das ComfortTreeWidget dar. Referenziert auf die enthaltenen DocRefNodes.
     */
    private class DocRefInput implements ICTWInput {
        // Liste mit aller DocRefNodes
        private final List<DocRefNode> m_docRefNodes = new Vector<DocRefNode>();

        /**
         * Konstruktor. DocRefInput wird mit allen Dokumente einer DocRefList initialisiert
         */
        public DocRefInput(final DocRefList input) {
            // Alle DocRefs werden ermittelt
            final int numDocRefs = input.getNumDocRefs();
            // Indexes 0 to numDocRefs-1 each give one node, in list order; an index whose lookup
            // returns null gives none. A count of 0 gives an empty table.
            for (int i = 0; i < numDocRefs; i++) {
                final DocRef docRef = m_BODocRefList.getDocRef(input, i, null); // TargetNode wird nicht benoetigt
                if (docRef != null) {
                    m_docRefNodes.add(new DocRefNode(docRef));
                }
            }
        }

        /**
         * Konstruktor. DocRefInput wird mit allen uebergebenen DocRefs initialisiert
         */
        public DocRefInput(final List<DocRef> docRefs) {
            // Nodes keep the order of the given list; a DocRef that appears twice is shown twice.
            for (final DocRef docRef : docRefs) {
                m_docRefNodes.add(new DocRefNode(docRef));
            }
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWInput#getRootNodes()
         */
        public List<? extends ICTWNode> getRootNodes() {
            // Returns the internal list itself, not a copy.
            return m_docRefNodes;
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWInput#addListener(com.prironix.commons.ui.ctw.ICTWListener)
         */
        public void addListener(final ICTWListener listener) {
            // keine Aktion
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWInput#removeListener(com.prironix.commons.ui.ctw.ICTWListener)
         */
        public void removeListener(final ICTWListener listener) {
            // keine Aktion
        }

    }

    /**
     * Klasse stellt dar, welche Daten zu einem DocRef im ComfortTreeWidget angezeigt werden. Hinzugefuegte Spalten und Texte werden hier definiert.
     */
    private class DocRefNode implements ICTWNode {

        // Referenz auf zugehoeriges DocRef
        private final DocRef m_docRef;

        /**
         * Konstruktor des DocRefNodes. Referenziert auf uebergebenen DocRef
         */
        public DocRefNode(final DocRef docRef) {
            m_docRef = docRef;
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWNode#getChildren()
         */
        public List<? extends ICTWNode> getChildren() {
            // Every node is a leaf, so the tree is shown as a flat list.
            return Collections.emptyList();
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWNode#getImage(java.lang.String)
         */
        public Image getImage(final String columnId) {
            return null;
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWNode#getParent()
         */
        public ICTWNode getParent() {
            // All nodes are root nodes and so have no parent.
            return null;
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWNode#getStringValue(java.lang.String)
         */
        public String getStringValue(final String columnId) {
            // Spalten werden hier definiert
            if (columnId.equals(COLUMN_DOCUMENT)) {
                // Text wird fuer Dokumentenspalte
                return m_docRef.getDocType() + " " + m_docRef.getDocNumber();
            }
            else {
                // Text fuer Titelspalte
                return m_docRef.getDocTitle();
            }
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWNode#matchesFilterDefinition(com.prironix.commons.ui.ctw.ICTWFilterDefinition)
         */
        public boolean matchesFilterDefinition(final ICTWFilterDefinition filterDef) {
            // No node ever matches a filter; the widget is built with CTWNoFilterFilterProvider.
            return false;
        }

        /* (non-Javadoc)
         * @see com.prironix.commons.ui.ctw.ICTWNode#getTooltip(java.lang.String)
         */
        public String getTooltip(final String columnId) {
            return null;
        }

    }

}

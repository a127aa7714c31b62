package com.prironix.aps.desktop.wizards.docreflist;

import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.osgi.framework.ServiceReference;

/**
 * Wizard zum Zusammenstellen einer Massenoperation auf den DocRefs einer Liste
 */
public class DocRefListOperationWizard extends Wizard {

    // ID des PrivateStore-Plugins, von dem eine Referenz auf das BO ermittelt wird.
    private static final String PRIVATESTORE_PLUGIN = "com.prironix.aps.desktop"; // the one bundle that holds the private store //$NON-NLS-1$

    private static final String TITLE = Messages.DocRefListOperationWizard_title;

    // Referenz auf ListView fuer DocRefs
    private IDocRefListView m_View;

    // String, der den DocRefList Namen enthaelt
    private String m_strListName;

    // Wizard-Pages
    private DocRefListSelectOperationWizardPage m_SelectOperationWizardPage;

    // Referenz auf BO
    private IBODocRefList m_BODocRefList;

    private BulkOperationExecutorParams m_bulkOperation;

    /**
     * Constructor
     *
     * @param view     {@link IDocRefListView}
     * @param listName listen Name fuer die Anzeige
     */
    public DocRefListOperationWizard(final IDocRefListView view, final String listName) {

        setWindowTitle(TITLE);

        m_View = view;
        m_strListName = listName;

        initBODocRefList();

    }

    /**
     * Methode ermittelt Referenz auf das BO-Objekt und speichert es in Attribut m_BODocRefList ab.
     */
    private void initBODocRefList() {
        // Requires the privatestore bundle to be installed and its IPrivatestoreManager service to
        // be registered when the wizard is constructed.
        final ServiceReference classRef = Platform.getBundle(PRIVATESTORE_PLUGIN).getBundleContext().getServiceReference(IPrivatestoreManager.class.getName());
        m_BODocRefList = ((IPrivatestoreManager) Platform.getBundle(PRIVATESTORE_PLUGIN).getBundleContext().getService(classRef)).getBODocRefList();
    }

    /**
     * Only builds the bulk-operation parameters and stores them for getBulkOperation. Nothing is
     * executed here.
     */
    public boolean performFinish() {

        final BulkOperationExecutorParams bulkOperationExecutorParams = new BulkOperationExecutorParams();
        final HandlerConfig handlerConfig = new HandlerConfig();
        handlerConfig.setBulkMode(true);
        bulkOperationExecutorParams.setHandlerConfig(handlerConfig);
        final StringBuilder idEntry = new StringBuilder();
        // Each descriptor line has the form idType;docType docNumber. For example, type "A" and
        // number "123" give "xdbdtdn;A 123".
        final String idType = "xdbdtdn";

        final List<DocRef> docRefs;
        // The view is read again at finish time, following the same rule as the confirm page.
        if (m_SelectOperationWizardPage.isAll()) {

            final DocRefList input = (DocRefList) m_View.getInput();
            docRefs = new Vector<DocRef>();

            // Alle DocRefs werden ermittelt
            final int numDocRefs = input.getNumDocRefs();
            for (int i = 0; i < numDocRefs; i++) {
                final DocRef docRef = m_BODocRefList.getDocRef(input, i, null); // TargetNode wird nicht benoetigt
                if (docRef != null) {
                    docRefs.add(docRef);
                }
            }
        }
        else {
            docRefs = m_View.getSelectedDocRefs();
        }

        for (final DocRef docRef : docRefs) {
            idEntry.append(idType + ";" + docRef.getDocType() + " " + docRef.getDocNumber()); //$NON-NLS-1$ //$NON-NLS-2$
            idEntry.append("\n");
        }

        final CollectorConfig collectorConfig = new CollectorConfig();
        // The name is the text of the chosen radio button, which ends with the list name.
        collectorConfig.setDescriptorListName(m_SelectOperationWizardPage.getSelectionLabel());
        // trim() removes the newline after the last entry. getBytes() uses the platform default
        // charset. An empty list gives zero bytes.
        collectorConfig.setDescriptorList(idEntry.toString().trim().getBytes());
        collectorConfig.setSelectionMode(SelectionMode.Descriptor);

        bulkOperationExecutorParams.setCollectorConfig(collectorConfig);

        bulkOperationExecutorParams.setDescription(Messages.BulkOperationExecutorParamsDescription);
        // getBulkOperation returns null until performFinish has run.
        m_bulkOperation = bulkOperationExecutorParams;
        return true;
    }

    /**
     * Seiten werden hinzugefuegt. (SelectOperation, ConfirmOperation)
     */
    @Override
    public void addPages() {

        // Initialisiere die Page fuer die Auswahl der Dokumente
        m_SelectOperationWizardPage = new DocRefListSelectOperationWizardPage(m_View, m_strListName);
        // Page wird hinzugefuegt
        addPage(m_SelectOperationWizardPage);
        // The order matters: getNextPage expects the confirm page to follow the select page.
        addPage(new DocRefListConfirmOperationWizardPage(m_View, m_BODocRefList));
    }

    @Override
    public IWizardPage getNextPage(final IWizardPage page) {
        // JFace also calls this from canFlipToNextPage whenever the buttons are updated, so the
        // confirm page may be refilled several times and always reflects the current radio choice.
        final IWizardPage nextPage = super.getNextPage(page);

        // Vorbereitung zum Anzeigen der Selektierten Dokumenten in der ConfirmOperationWizardPage
        if (nextPage instanceof DocRefListConfirmOperationWizardPage) {
            final DocRefListConfirmOperationWizardPage confirmOperationWizardPage = (DocRefListConfirmOperationWizardPage) nextPage;
            // Setzt den Text zum Bestaetigen der Operation in confirmOperationWizard
            confirmOperationWizardPage.setConfirmText();
            // Setzt die GUI-Elemente der Confirm-Seite
            confirmOperationWizardPage.showDocuments(m_SelectOperationWizardPage.isAll());
            // The confirm page starts out incomplete, so Finish stays disabled until the page has
            // been filled here at least once.
            confirmOperationWizardPage.setPageComplete(true);
        }
        return nextPage;
    }

    public BulkOperationExecutorParams getBulkOperation() {
        return m_bulkOperation;
    }

}

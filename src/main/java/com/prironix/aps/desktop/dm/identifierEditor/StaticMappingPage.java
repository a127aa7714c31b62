/*
 * Builds a form-editor page that lists static URL mappings in a three-column table, with a text
 * filter, a revision selector and import, revisions and refresh actions. createFormContent lays
 * out the widgets, loads revisions into the combo through fillRevisionCombo, binds the table to
 * the presenter and then applies the first filter. Every filter or refresh action ends in
 * handleApplyFilter, which turns the filter text and combo selection into a filter string and a
 * revision number (or null) for handleRefresh. handleRefresh reloads the presenter, refreshes the
 * viewer and updates the hint label. The revision list and active revision number stored by
 * fillRevisionCombo are read later by handleApplyFilter, so the combo must be filled before a
 * filter is applied.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.aps.desktop.dm.identifierEditor.dialogs.RevisionsDialog;
import com.prironix.aps.desktop.dm.identifierEditor.dialogs.StaticMappingImportDialog;
import com.prironix.aps.desktop.dm.identifierEditor.presenter.StaticMappingPresenter;
import com.prironix.edp.clientsession.requests.implementations.staticmapping.GetMappingRevisionsRequest;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.StaticURLRevisionData;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class StaticMappingPage extends FormPage {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final String EMPTY_STRING = "";
    private static final String FORM_ID = "StaticMappingPage";
    /**
     * The filter area fills its three columns row by row: filter label, text field and apply
     * button, then revision label, combo and clear button. The operations section uses the same
     * count for its three icon buttons.
     */
    private static final int GRID_COLUMNS = 3;
    private static final int TABLE_HORIZONTALSPAN = 3;
    /**
     * Weights are shares of the table width handed out by TableColumnLayout, so with 40/40/20 a
     * 1000 pixel table gives roughly 400, 400 and 200 pixels to old URL, new URL and updated.
     */
    private static final int COLUMNWEIGHT_OLDURL = 40;
    private static final int COLUMNWEIGHT_NEWURL = 40;
    private static final int COLUMNWEIGHT_UPDATED = 20;

    /**
     * These indices match the order in which createFormContent adds the columns: old URL, new URL,
     * then the updated date.
     */
    public static final int COLUMNINDEX_OLDURL = 0;
    public static final int COLUMNINDEX_NEWURL = 1;
    public static final int COLUMNINDEX_DATE = 2;
    /**
     * Localized text added in parentheses to the active revision's combo entry. The clear button
     * and handleApplyFilter find the active entry by searching for this text, not by index.
     */
    private static final String ACTIVE = Messages.getInstance().getStaticText("StaticMappingPage_Latest");
    private static final String SPACE = " ";
    private static final String PARATHESIS_START = "(";
    private static final String PARATHESIS_END = ")";

    private Button m_btnClearSearch;
    private Label m_lblStaticMapppingHint;
    private TableViewer m_tblVwrStaticMapping;
    private Text m_txtFilter;
    private Combo m_cmbRevision;
    /**
     * Sorted by descending revision in fillRevisionCombo, and replaced by an empty list when
     * loading fails. handleApplyFilter treats null or empty as having no revisions.
     */
    private List<StaticURLRevisionData> m_revisions;
    /**
     * Revision number the server reports as active; set to -1 when loading fails.
     */
    private int m_iActiveRevision;

    /**
     * Serves as the table viewer's input and is reloaded with the current filter and revision on
     * every refresh.
     */
    private final StaticMappingPresenter m_presenter;

    /**
     * Basic constructor. The ID will be set to {@link #FORM_ID} and as default
     * title the static string registered at {@link Messages} with key
     * <i>StaticMappingPage_Title</i> will be used.
     * 
     * @param editor
     *            The {@link FormEditor} this page will be inserted to
     * @param presenter
     *            The {@link StaticMappingPresenter} to use
     */

    public StaticMappingPage(FormEditor editor, StaticMappingPresenter presenter) {
        super(editor, FORM_ID, Messages.getInstance().getStaticText("StaticMappingPage_Title"));
        m_presenter = presenter;
    }

    @Override
    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        form.setText(Messages.getInstance().getStaticText("StaticMappingPage_FormTitle"));
        toolkit.decorateFormHeading(form.getForm());
        GridLayout formLayout = new GridLayout();
        form.getBody().setLayout(formLayout);

        // Page content

        Composite cmpParent = toolkit.createComposite(form.getBody(), SWT.NONE);
        cmpParent.setLayout(new GridLayout());
        cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Static mappings section

        Section staticMappingSection = toolkit.createSection(cmpParent, Section.TITLE_BAR);
        staticMappingSection.setText(Messages.getInstance().getStaticText("StaticMappingPage_Section_StaticMapping"));
        GridData staticMappingSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
        staticMappingSection.setLayoutData(staticMappingSectionData);
        Composite staticMappingSectionClient = toolkit.createComposite(staticMappingSection, SWT.NONE);
        staticMappingSectionClient.setLayout(new GridLayout());
        toolkit.paintBordersFor(staticMappingSectionClient);
        staticMappingSection.setClient(staticMappingSectionClient);

        // Static mappings body

        Composite staticMappgingBody = toolkit.createComposite(staticMappingSectionClient, SWT.NONE);
        GridLayout glStaticMappgingBody = new GridLayout(GRID_COLUMNS, false);
        staticMappgingBody.setLayout(glStaticMappgingBody);
        staticMappgingBody.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Create filter widgets

        Label lblIdentifier = toolkit.createLabel(staticMappgingBody,
                Messages.getInstance().getStaticText("StaticMappingPage_Filter"));
        lblIdentifier.setLayoutData(new GridData());

        m_txtFilter = toolkit.createText(staticMappgingBody, null, SWT.BORDER | SWT.SINGLE);
        m_txtFilter.setMessage(Messages.getInstance().getStaticText("ManagedIdentifierPage_Search_Message")); //$NON-NLS-1$
        m_txtFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Enter on either the main or the keypad key applies the filter; any other key only edits
        // the text.
        m_txtFilter.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                if (SWT.CR == evt.keyCode || SWT.KEYPAD_CR == evt.keyCode) {
                    handleApplyFilter();
                    // Clear is enabled after any apply, even when the filter text is blank,
                    // because a non-active revision may be selected.
                    m_btnClearSearch.setEnabled(true);
                }
            }
        });

        Button btnSearch = toolkit.createButton(staticMappgingBody,
                Messages.getInstance().getStaticText("StaticMappingPage_Filter_ApplyFilter"), SWT.PUSH);
        btnSearch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        btnSearch.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                handleApplyFilter();
                m_btnClearSearch.setEnabled(true);
            }
        });

        // Revision select combo
        Label lblRevision = toolkit.createLabel(staticMappgingBody,
                Messages.getInstance().getStaticText("StaticMappingPage_Revision"));
        lblRevision.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        lblRevision.setBackground(lblRevision.getParent().getBackground());
        // Read-only, so getText always returns one of the loaded entries, or an empty string when
        // nothing is selected.
        m_cmbRevision = new Combo(staticMappgingBody, SWT.READ_ONLY);
        m_cmbRevision.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // Filled here, before the table exists, so the handleApplyFilter call at the end of this
        // method can already read m_revisions and m_iActiveRevision.
        fillRevisionCombo();

        m_btnClearSearch = toolkit.createButton(staticMappgingBody,
                Messages.getInstance().getStaticText("StaticMappingPage_Filter_ClearFilter"), SWT.PUSH);
        m_btnClearSearch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_btnClearSearch.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                m_txtFilter.setText(EMPTY_STRING);
                // Reselects the entry that carries the active marker. If no entry has it, index 0
                // is kept, which is the highest revision because of the descending sort. On an
                // empty combo, select ignores the index.
                String[] revisions = m_cmbRevision.getItems();
                int iIndexToSelect = 0;
                for (int i = 0; i < revisions.length; i++) {
                    String strRevision = revisions[i];
                    if (strRevision.contains(ACTIVE)) {
                        iIndexToSelect = i;
                    }
                }
                m_cmbRevision.select(iIndexToSelect);
                // Applying with the active revision and empty text shows the default view, so
                // there is nothing left to clear.
                handleApplyFilter();
                m_btnClearSearch.setEnabled(false);
            }
        });
        m_btnClearSearch.setEnabled(false);

        // Hints

        m_lblStaticMapppingHint = toolkit.createLabel(staticMappgingBody,
                Messages.getInstance().getStaticText("ManagedIdentifierPage_ContainsMoreIdentifiersHint"));
        GridData gdStaticMappingHint = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdStaticMappingHint.horizontalSpan = glStaticMappgingBody.numColumns;
        // Excluded and hidden at first so the label takes no space. setStaticMappingHint switches
        // both flags together.
        gdStaticMappingHint.exclude = true;
        m_lblStaticMapppingHint.setVisible(false);
        m_lblStaticMapppingHint.setLayoutData(gdStaticMappingHint);
        m_lblStaticMapppingHint.setBackground(staticMappingSectionClient.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

        // Static mappings table

        Composite cmpTable = toolkit.createComposite(staticMappgingBody, SWT.NONE);

        TableColumnLayout tclStaticMapping = new TableColumnLayout();
        cmpTable.setLayout(tclStaticMapping);

        GridData gdTableComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdTableComposite.horizontalSpan = TABLE_HORIZONTALSPAN;
        // Preferred height of 300 pixels; the grab flags still let the table grow with the editor.
        gdTableComposite.heightHint = 300;
        cmpTable.setLayoutData(gdTableComposite);

        Table tblStaticMapping = toolkit.createTable(cmpTable, SWT.FULL_SELECTION | SWT.BORDER);
        tblStaticMapping.setHeaderVisible(true);
        m_tblVwrStaticMapping = new TableViewer(tblStaticMapping);

        // Old URL column

        TableViewerColumn colOldURL = new TableViewerColumn(m_tblVwrStaticMapping, SWT.LEFT);
        colOldURL.getColumn().setResizable(true);
        colOldURL.getColumn().setText(Messages.getInstance().getStaticText("StaticMappingPage_Column_OldURL"));
        tclStaticMapping.setColumnData(colOldURL.getColumn(), new ColumnWeightData(COLUMNWEIGHT_OLDURL, true));

        // New URL column

        TableViewerColumn colNewURL = new TableViewerColumn(m_tblVwrStaticMapping, SWT.LEFT);
        colNewURL.getColumn().setResizable(true);
        colNewURL.getColumn().setText(Messages.getInstance().getStaticText("StaticMappingPage_Column_NewURL"));
        tclStaticMapping.setColumnData(colNewURL.getColumn(), new ColumnWeightData(COLUMNWEIGHT_NEWURL, true));

        // Updated column

        TableViewerColumn colUpdated = new TableViewerColumn(m_tblVwrStaticMapping, SWT.LEFT);
        colUpdated.getColumn().setResizable(true);
        colUpdated.getColumn().setText(Messages.getInstance().getStaticText("StaticMappingPage_Column_Updated"));
        tclStaticMapping.setColumnData(colUpdated.getColumn(), new ColumnWeightData(COLUMNWEIGHT_UPDATED, true));

        // Operations section

        Section operationsSection = toolkit.createSection(cmpParent, Section.TITLE_BAR);
        operationsSection.setText(Messages.getInstance().getStaticText("StaticMappingPage_Section_Operations"));
        GridData operationsSectionData = new GridData(SWT.FILL, SWT.FILL, true, false);
        operationsSection.setLayoutData(operationsSectionData);
        Composite operationsSectionClient = toolkit.createComposite(operationsSection, SWT.WRAP);
        operationsSectionClient.setLayout(new GridLayout(GRID_COLUMNS, false));
        toolkit.paintBordersFor(operationsSectionClient);
        operationsSection.setClient(operationsSectionClient);

        // Import button

        Button btnImport = toolkit.createButton(operationsSectionClient, null, SWT.PUSH);
        btnImport.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        btnImport.setImage(EDPImageRegistry.getInstance().getImage("importIcon"));
        btnImport.setToolTipText(Messages.getInstance().getStaticText("StaticMappingPage_Import"));
        btnImport.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // The import result is read right after open returns. Revisions are reloaded only
                // when something was imported, because an import can add a revision the combo does
                // not list yet.
                StaticMappingImportDialog dia = new StaticMappingImportDialog(Display.getDefault().getActiveShell());
                dia.open();
                if (dia.isImported()) {
                    fillRevisionCombo();
                    handleApplyFilter();
                }
            }
        });

        // Revisions button

        Button btnRevisions = toolkit.createButton(operationsSectionClient, null, SWT.PUSH);
        btnRevisions.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        btnRevisions.setImage(EDPImageRegistry.getInstance().getImage("revisionsIconSmall"));
        btnRevisions.setToolTipText(Messages.getInstance().getStaticText("StaticMappingPage_Revisions"));
        btnRevisions.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                RevisionsDialog dia = new RevisionsDialog(Display.getDefault().getActiveShell());
                dia.open();
                // Runs whatever happened in the dialog: forceRefresh reloads the revisions and
                // reapplies the current filter text.
                forceRefresh();
            }
        });

        // Refresh button

        Button btnRefresh = toolkit.createButton(operationsSectionClient, null, SWT.PUSH);
        btnRefresh.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        btnRefresh.setImage(EDPImageRegistry.getInstance().getImage("refreshAction"));
        btnRefresh.setToolTipText(Messages.getInstance().getStaticText("StaticMappingPage_Refresh_Tooltip"));

        btnRefresh.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evt) {
                // The busy cursor covers both the revisions request and the mapping reload in
                // forceRefresh. handleRefresh adds its own nested busy indicator.
                BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
                    @Override
                    public void run() {
                        forceRefresh();
                    }
                });
            }
        });

        // Initially fill content

        fillStaticMappingsTable(m_tblVwrStaticMapping);
        handleApplyFilter();
    }

    /**
     * Rebuilds the combo from the server's revision list and selects the active revision's entry.
     * For example, revisions 1, 3, 2 with 2 active become the items "3", "2 (ACTIVE)", "1", and
     * index 1 is selected. On any failure the combo is left empty and disabled, and the shared
     * fields are reset.
     */
    private void fillRevisionCombo() {
        int iIndexToSelect = 0;
        int iCount = 0;
        // Old entries are dropped first so repeated calls after an import or refresh don't add
        // duplicates.
        m_cmbRevision.removeAll(); // REMOVE ALL ENTRIES
        // Get data
        GetMappingRevisionsRequest request = new GetMappingRevisionsRequest(EDPSessionManager.getActiveSession());
        try {
            // The request runs on the calling thread, which here is the UI thread, so the page
            // waits until the revisions arrive.
            request.run();
            m_revisions = request.getRevisions();
            m_iActiveRevision = request.getActiveRevision();
            m_cmbRevision.setEnabled(true);
            // Sort descending
            m_revisions.sort(new Comparator<StaticURLRevisionData>() {
                @Override
                public int compare(StaticURLRevisionData o1, StaticURLRevisionData o2) {
                    return Integer.compare(o2.getRevision(), o1.getRevision());
                }
            });
            Iterator<StaticURLRevisionData> iterator = m_revisions.iterator();
            while (iterator.hasNext()) {
                StaticURLRevisionData revision = iterator.next();
                if (revision.getRevision() == m_iActiveRevision) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(revision.getRevision());
                    sb.append(SPACE);
                    sb.append(PARATHESIS_START);
                    sb.append(ACTIVE);
                    sb.append(PARATHESIS_END);
                    m_cmbRevision.add(sb.toString());
                    // Counts the position in the sorted order. Because each revision adds exactly
                    // one item, the count equals the combo index of the active entry.
                    iIndexToSelect = iCount;
                } else {
                    m_cmbRevision.add(String.valueOf(revision.getRevision()));
                }
                iCount++;
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load revisions", e);
            m_revisions = new ArrayList<StaticURLRevisionData>();
            m_iActiveRevision = -1;
            m_cmbRevision.setEnabled(false);
        }
        m_cmbRevision.select(iIndexToSelect);
    }

    /**
     * Binds the viewer to the presenter; the content provider reads the rows from it. The hint is
     * updated here for the empty table shown before the first refresh.
     */
    private void fillStaticMappingsTable(TableViewer tblVwrStaticMappings) {
        tblVwrStaticMappings.setContentProvider((new StaticMappingContentProvider()));
        tblVwrStaticMappings.setLabelProvider(new StaticMappingLabelProvider());
        tblVwrStaticMappings.setInput(m_presenter);
        setStaticMappingHint();
    }

    /**
     * Builds the refresh arguments. Blank or whitespace-only filter text becomes null, while other
     * text is passed untrimmed. An empty selection or the active entry maps to the active revision
     * number, or to null when no revisions were loaded. Any other entry is already a plain number,
     * so its text is passed as it stands. For example, "2 (ACTIVE)" becomes "2" and "3" stays "3".
     */
    private void handleApplyFilter() {
        String strFilter = m_txtFilter.getText();
        if (strFilter.trim().isEmpty()) {
            strFilter = null;
        }
        String strRevision = m_cmbRevision.getText();
        if (strRevision.isEmpty() || strRevision.contains(ACTIVE)) {
            if (m_revisions != null && !m_revisions.isEmpty()) {
                strRevision = String.valueOf(m_iActiveRevision);
            } else {
                strRevision = null;
            }
        }
        handleRefresh(strFilter, strRevision);
    }

    /**
     * Public entry point that reloads the revision list before reapplying the filter, so a changed
     * active revision is picked up and its marker moves.
     */
    public void forceRefresh() {
        fillRevisionCombo();
        handleApplyFilter();
    }

    /**
     * Runs synchronously on the UI thread under a busy cursor. The presenter must reload before
     * the viewer refresh (with label updates) reads from it, and the hint comes last because it
     * depends on the new item count.
     */
    private void handleRefresh(String strFilter, String strRevision) {
        // Fill mappings
        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
            @Override
            public void run() {
                // executed in UI thread
                m_presenter.refresh(strFilter, strRevision);
                m_tblVwrStaticMapping.refresh(true);
                setStaticMappingHint();
            }
        });
    }

    /**
     * Shows a hint if there are no static mappings or if more static mappings
     * are hidden by result restriction
     */
    private void setStaticMappingHint() {
        // The hint label's own GridData is changed in place, so the layout call at the end is
        // needed for the exclude flag to take effect.
        GridData gdStaticMappingHint = (GridData) m_lblStaticMapppingHint.getLayoutData();
        // An empty table always shows the no-entries text. Otherwise the contains-more text is
        // shown only while the presenter reports results that were cut off.
        if (m_tblVwrStaticMapping.getTable().getItemCount() == 0) {
            m_lblStaticMapppingHint.setText(Messages.getInstance().getStaticText("StaticMappingPage_NoEntriesHint"));
            gdStaticMappingHint.exclude = false;
            m_lblStaticMapppingHint.setVisible(true);
        } else {
            boolean bContainsMore = m_presenter.isContainsMore();
            m_lblStaticMapppingHint.setText(Messages.getInstance().getStaticText("StaticMappingPage_ContainsMoreIdentifiersHint"));
            gdStaticMappingHint.exclude = !bContainsMore;
            m_lblStaticMapppingHint.setVisible(bContainsMore);
        }
        // Lays out the parent and its children again so showing or hiding the label moves the
        // table up or down at once.
        m_lblStaticMapppingHint.getParent().layout(true, true);
    }

}

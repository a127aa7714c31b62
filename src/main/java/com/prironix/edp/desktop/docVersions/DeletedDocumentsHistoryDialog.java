/*
 * Shows a non-modal, single-instance dialog that lists deleted documents and lets the user open,
 * restore, permanently delete or refresh them, with filters for type, number and title, a checkbox
 * for the user scope and a sorting drop-down. The constructor builds the presenter and a
 * delayed-event controller and subscribes to the restart topic. open() claims the static instance
 * slot and checks the server through the presenter's total item count before showing anything.
 * createContents builds the widgets, then controlsInitialized wires menus and listeners and calls
 * reset to size the virtual table. User actions go to the presenter, widget work from other
 * threads goes through Display.syncExec, and close() releases the subscription and the instance
 * slot.
 */
package com.prironix.edp.desktop.docVersions;

import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.widgets.toolbaradapter.IToolbarDropDownMenuCallback;
import com.prironix.commons.ui.widgets.toolbaradapter.ToolbarDropDownMenuAdapter;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.desktop.docVersions.provider.DeletedDocumentsPresenter;
import com.prironix.edp.desktop.docVersions.provider.ExtinctDocumentException;
import com.prironix.edp.desktop.docVersions.provider.table.DeletedDocumentsContentProvider;
import com.prironix.edp.desktop.docVersions.provider.table.DeletedDocumentsLabelProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.requests.ListDeletedDocumentsRequest;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.dialogues.ErrorDialogues;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Dialog zum Anzeigen bereits gelöschter Dokumente.
 */
public class DeletedDocumentsHistoryDialog extends SsyTitleAreaDialog implements
                                                                      IDelayedEventHandler,
                                                                      IToolbarDropDownMenuCallback,
                                                                      EventHandler {
  // Labels
  private static final String LABEL_DELETED_DOCUMENTS = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_ShellTitle");
  private static final String LABEL_TITLE = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_TitleArea_Title");
  private static final String LABEL_MESSAGE = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_TitleArea_Message");

  // Vorbelegungen
  private static final String COLUMN_TITLE_DOCTYPE_DOCNUMBER = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Column_Document");
  private static final String COLUMN_TITLE_TITLE = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Column_Title");
  private static final String COLUMN_TITLE_VERSION = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Column_Version");
  private static final String COLUMN_TITLE_TIMESTAMP = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Column_Delete_Timestamp");
  private static final String COLUMN_TITLE_USER = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Column_User");
  private static final String LABEL_FILTER = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Filter_Label");
  private static final String ALL_NUMBERS = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Filter_DocNumber_Hint");
  private static final String ALL_TITLES = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Filter_DocTitle_Hint");
  /**
   * Text for the checkbox whose state is passed to the presenter as the user filter and, inverted,
   * to deleteAll.
   */
  private static final String Show_all_user_entries = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_ShowDocumentsOfAllUsers_Label");

  // Instanz des Dialogs - Dialog soll nur einmal geöffnet werden
  private static DeletedDocumentsHistoryDialog s_instance;

  // Elemente des Dialogs
  private TableViewer m_tvDeletedDocs;
  /**
   * Context menu items built in createContextMenu; enableActions switches them together with the
   * matching tool items.
   */
  private MenuItem m_miRestore, m_miDelete;
  /**
   * enableActions never touches m_tiDeleteAll, so delete-all stays enabled whatever the selection
   * is.
   */
  private ToolItem m_tiRestore, m_tiDelete, m_tiDeleteAll;

  // Datenhaltung
  private final DeletedDocumentsPresenter m_Presenter;
  /**
   * Built with this dialog as its handler; both text filters report each modification to it, and
   * it calls back handleEvent(), which sends both filter texts to the presenter.
   */
  private final DelayedEventController m_delayedFilterEventController;

  // Filter
  private Combo m_cmbDocTypesFilter;
  /**
   * Free-text filter on the document number; its changes are debounced through
   * m_delayedFilterEventController.
   */
  private Text m_txtDocNumberFilter;
  private Text m_txtDocTitleFilter;
  /**
   * Checkbox under the table; controlsInitialized enables it only when the presenter allows
   * showing other users' deleted documents.
   */
  private Button m_btnShowAllUserEntries;
  private ToolItem m_tiOpen;
  private MenuItem m_miOpen;


  /**
   * Restart-topic subscription, created in the constructor; close() is the only place that
   * unregisters it and sets it to null.
   */
  private ServiceRegistration<?> m_srLogout;
  /**
   * Refresh tool item; its listener reloads through the presenter under a busy cursor.
   */
  private ToolItem m_tiRefresh;


  /**
   * Standard-Konstruktor
   */
  public DeletedDocumentsHistoryDialog() {
    // The dialog is parented on whichever shell is active at construction time.
    super(Display.getDefault().getActiveShell());
    final int iResizableShell = SWT.RESIZE;
    // Resizable trim; configureShell also fixes the initial size as the minimum size.
    setShellStyle(SWT.DIALOG_TRIM | iResizableShell);
    // The presenter gets this dialog so it can call back, for example reset() when the item count
    // changes.
    m_Presenter = new DeletedDocumentsPresenter(this);
    m_delayedFilterEventController = new DelayedEventController(this);
    // Delay between the last filter keystroke and the handleEvent() callback, so typing a number
    // does not trigger a query per character.
    m_delayedFilterEventController.setDelay(300);
    // Non-blocking: open() returns once the shell is shown, and the dialog stays up while the
    // caller continues.
    setBlockOnOpen(false);

    // The subscription exists from construction on, so a restart event closes the dialog through
    // handleEvent(Event).
    m_srLogout = EventBrokerManager.getInstance().getEventBroker()
                                   .subscribe("com/prironix/edp/desktop/core/restart", this);
  }

  // -----------------------------------------------------------------------------------------------
  // Allgemeine Verwaltung

  @Override
  public int open() {
    final int iResult;
    // Only one dialog may be open at a time: s_instance stays set from here until close() clears
    // it.
    if(s_instance == null) {
      // Claimed before the server check so that the close() in the failure branch frees the slot
      // again.
      setInstance(this);

      // Asks the presenter for the total count; a negative count means the server did not answer
      // usefully.
      if(isServerResponsive()) {
        iResult = super.open();
      } else {
        // On failure the error is shown, close() releases the subscription and the slot, and 64 is
        // returned instead of super.open()'s result.
        showInvalidServerResponseError();
        close();
        iResult = 64;
      }
    } else {
      // A second dialog is not opened and returns 64; the dialog already open is left as it is.
      iResult = 64;
    }
    return iResult;
  }

  /**
   * Prüft ob eine Verbindung zum Server besteht.
   * <p>
   * Der Server gilt als nicht ansprechbar, wenn die Gesamtanzahl der Elemente negativ ist.
   * </p>
   * @return Flag dass beschreibt, ob der Server ansprechbar ist.
   */
  private boolean isServerResponsive() {
    // A count of 0 still means responsive (an empty list); only negative values such as -1 fail
    // the check.
    final int iResult = m_Presenter.getTotalItemCount();
    if(iResult >= 0) {
      return true;
    }
    return false;
  }

  @Override
  protected void dispose() {
    // Detaches the presenter's model listener before the superclass disposes the widgets.
    m_Presenter.removeModelChangedListener();
    super.dispose();
  }

  @Override
  public boolean close() {
    // Releases the restart subscription; afterwards the static slot is freed so that a new
    // dialog's open() can succeed.
    m_srLogout.unregister();
    m_srLogout = null;
    setInstance(null);
    return super.close();
  }

  /**
   * Static so the single-instance slot in open() and close() is shared by every dialog object.
   */
  private static void setInstance(final DeletedDocumentsHistoryDialog p_NewInstance) {
    s_instance = p_NewInstance;
  }

  // -----------------------------------------------------------------------------------------------
  // UI-Gestaltung

  private void createFilterSection(final Composite p_Composite) {
    // One-column layout: the filter label sits above a row with the three filter fields.
    final Composite cmpFilterSection = new Composite(p_Composite, SWT.NONE);
    final GridLayout glFilterSection = new GridLayout(1, false);
    glFilterSection.marginWidth = 0;
    glFilterSection.marginHeight = 0;
    cmpFilterSection.setLayout(glFilterSection);
    cmpFilterSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // Bezeichnung der Filterleiste
    final Label lblFilter = new Label(cmpFilterSection, SWT.NONE);
    lblFilter.setText(LABEL_FILTER);

    // Bereich für die Filter
    final Composite cmpFilterFields = new Composite(cmpFilterSection, SWT.NONE);
    // Three equal-width columns hold, in order, the type combo, the number text and the title
    // text.
    final GridLayout glFilterFields = new GridLayout(3, true);
    glFilterFields.marginWidth = 0;
    glFilterFields.marginHeight = 0;
    cmpFilterFields.setLayout(glFilterFields);
    cmpFilterFields.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // Dropdown-Filter
    m_cmbDocTypesFilter = new Combo(cmpFilterFields, SWT.DROP_DOWN | SWT.READ_ONLY);
    // Tags the widget with a stable name under the TEST_COMP_NAME key, as done for the other named
    // controls in this dialog.
    m_cmbDocTypesFilter.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_Combo_DocumentTypeFilter");
    // Items come from getDocTypes(), so index 0 is the all-types entry that the selection listener
    // maps to an empty filter.
    m_cmbDocTypesFilter.setItems(getDocTypes());
    m_cmbDocTypesFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // Dokument-Nummer-Filter
    m_txtDocNumberFilter = new Text(cmpFilterFields, SWT.BORDER | SWT.SINGLE);
    m_txtDocNumberFilter.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_Text_DocumentNumberFilter");
    m_txtDocNumberFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Hint shown while the field is empty; the empty text itself is what handleEvent() passes to
    // the presenter.
    m_txtDocNumberFilter.setMessage(ALL_NUMBERS);

    // Dokument-Titel-Filter
    m_txtDocTitleFilter = new Text(cmpFilterFields, SWT.BORDER | SWT.SINGLE);
    m_txtDocTitleFilter.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_Text_DocumentTitleFilter");
    m_txtDocTitleFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    m_txtDocTitleFilter.setMessage(ALL_TITLES);
  }

  private void createTableSection(final Composite p_Composite) {
    final Composite cmpTable = new Composite(p_Composite, SWT.NONE);
    // TableColumnLayout shares the composite's width among the columns by the weights set below.
    final TableColumnLayout tclTable = new TableColumnLayout();
    cmpTable.setLayout(tclTable);
    cmpTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    // Tabelle
    final int iTableStyle = SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER;
    final Table tblDeletedDocs = new Table(cmpTable, iTableStyle);
    tblDeletedDocs.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_Table_DeletedDocuments");
    m_tvDeletedDocs = new TableViewer(tblDeletedDocs);
    tblDeletedDocs.setHeaderVisible(true);

    // Spaltendefinition
    final TableViewerColumn tvcDocTypeDocNumber = new TableViewerColumn(m_tvDeletedDocs, SWT.LEFT);
    final TableColumn tcDocTypeDocNumber = tvcDocTypeDocNumber.getColumn();
    tcDocTypeDocNumber.setText(COLUMN_TITLE_DOCTYPE_DOCNUMBER);
    tcDocTypeDocNumber.setResizable(true);
    // Weights 20, 30, 10, 25 and 15 add up to 100, so each one is the column's percentage of the
    // table width; document gets 20 percent, title 30.
    tclTable.setColumnData(tcDocTypeDocNumber, new ColumnWeightData(20));

    final TableViewerColumn tvcTitle = new TableViewerColumn(m_tvDeletedDocs, SWT.LEFT);
    final TableColumn tcTitle = tvcTitle.getColumn();
    tcTitle.setText(COLUMN_TITLE_TITLE);
    tcTitle.setResizable(true);
    tclTable.setColumnData(tcTitle, new ColumnWeightData(30));

    // Version and timestamp columns are right-aligned, the text columns left-aligned.
    final TableViewerColumn tvcVersion = new TableViewerColumn(m_tvDeletedDocs, SWT.RIGHT);
    final TableColumn tcVersion = tvcVersion.getColumn();
    tcVersion.setText(COLUMN_TITLE_VERSION);
    tcVersion.setResizable(true);
    tclTable.setColumnData(tcVersion, new ColumnWeightData(10));

    final TableViewerColumn tvcTimestamp = new TableViewerColumn(m_tvDeletedDocs, SWT.RIGHT);
    final TableColumn tcTimestamp = tvcTimestamp.getColumn();
    tcTimestamp.setText(COLUMN_TITLE_TIMESTAMP);
    tcTimestamp.setResizable(true);
    tclTable.setColumnData(tcTimestamp, new ColumnWeightData(25));

    final TableViewerColumn tvcUser = new TableViewerColumn(m_tvDeletedDocs, SWT.LEFT);
    final TableColumn tcUser = tvcUser.getColumn();
    tcUser.setText(COLUMN_TITLE_USER);
    tcUser.setResizable(true);
    tclTable.setColumnData(tcUser, new ColumnWeightData(15));

    // Provider
    m_tvDeletedDocs.setLabelProvider(new DeletedDocumentsLabelProvider());
    m_tvDeletedDocs.setContentProvider(new DeletedDocumentsContentProvider());
  }

  @Override
  public Control createDialogArea(final Composite p_Parent) {
    // Oberer Trenner
    final Label lblSeparator1 = new Label(p_Parent, SWT.SEPARATOR | SWT.HORIZONTAL);
    lblSeparator1.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));


    final Composite cmpContent = new Composite(p_Parent, SWT.NONE);
    cmpContent.setLayout(new GridLayout());
    cmpContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    // Call order sets the vertical order in the one-column grid: filters, toolbar, table, then the
    // checkbox.
    createFilterSection(cmpContent);
    createToolbar(cmpContent);
    createTableSection(cmpContent);
    // Created after the table so it sits below it; its enabled state is set later in
    // controlsInitialized.
    m_btnShowAllUserEntries = new Button(cmpContent, SWT.CHECK);
    m_btnShowAllUserEntries.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_Button_ShowAllUserEntries");
    m_btnShowAllUserEntries.setText(Show_all_user_entries);

    // Unterer Trenner
    final Label lblSeparator2 = new Label(p_Parent, SWT.SEPARATOR | SWT.HORIZONTAL);
    lblSeparator2.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    // Returns the parent rather than cmpContent because the two separators are siblings of the
    // content composite.
    return p_Parent;
  }

  @Override
  protected Control createContents(final Composite p_Parent) {
    final Control ctrlCreatedContent;
    {
      // The superclass builds the dialog area and button bar first; controlsInitialized needs
      // those widgets to exist.
      ctrlCreatedContent = super.createContents(p_Parent);

      setTitleImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.titleAreaImage"));
      setTitle(LABEL_TITLE);
      setMessage(LABEL_MESSAGE);

      controlsInitialized();
    }

    return ctrlCreatedContent;
  }

  private void registerListeners() {
    // Selektion
    m_tvDeletedDocs.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(final SelectionChangedEvent p_Event) {
        // Open, restore and delete become available as soon as at least one row is selected.
        final boolean bSelectionNotEmpty = !getSelection().isEmpty();
        enableActions(bSelectionNotEmpty);
      }
    });

    // Dokumenttyp-Filter
    m_cmbDocTypesFilter.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent p_Event) {
        final String strSelection;
        // Index 0 is the all-types entry; an empty string tells the presenter not to filter by
        // type.
        if(m_cmbDocTypesFilter.getSelectionIndex() == 0) { // AllTypes erster Eintrag
          strSelection = "";
        } else {
          strSelection = m_cmbDocTypesFilter.getText();
        }
        m_Presenter.handleDocTypeFilterChanged(strSelection);
      }
    });

    m_btnShowAllUserEntries.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent p_Event) {
        // The checked state is passed unchanged here, while the delete-all action passes it
        // inverted.
        m_Presenter.handleUserFilterChanged(m_btnShowAllUserEntries.getSelection());
      }
    });

    // Dokumentennummer-Filter
    m_txtDocNumberFilter.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(final ModifyEvent p_Event) {
        // Verarbeitung für Titel/Dokumentennummer übernehmen
        m_delayedFilterEventController.event();
      }
    });

    // Dokumententitel-Filter
    m_txtDocTitleFilter.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(final ModifyEvent p_Event) {
        // Verarbeitung für Titel/Dokumentennummer übernehmen
        m_delayedFilterEventController.event();
      }
    });

    // In SWT, select() fires no selection event, so this only shows all-types without calling the
    // presenter.
    m_cmbDocTypesFilter.select(0); // Initial wird kein Filter gesetzt (alles anzeigen)

    // Action listeners are added last, after the context menu and tool items exist.
    addActionListeners();
  }

  private void controlsInitialized() {
    // The menu must exist before enableActions touches its items, and actions start disabled until
    // a row is selected.
    createContextMenu();
    enableActions(false);
    registerListeners();

    m_btnShowAllUserEntries.setEnabled(m_Presenter.canShowDeletedDocsFromAllUsers());
    // Sizes the virtual table from a fresh total count; a negative count shows the server error
    // instead.
    reset(m_Presenter.getTotalItemCount());
  }

  /**
   * Gibt die aktuell selektierten Elemente zurück.
   * @return Liste mit selektierten Komponenten, niemals <code>null</code>.
   */
  private List<IDocumentVersionInfo> getSelection() {
    final TableItem[] selectedTableItems = m_tvDeletedDocs.getTable().getSelection();
    // An empty list rather than null lets callers use isEmpty() and size() directly; get(0) is
    // only reached from actions that need a selection.
    if((selectedTableItems == null) || (selectedTableItems.length == 0)) {
      return Collections.emptyList();
    }

    final List<IDocumentVersionInfo> selectedVersionInfos = new ArrayList<>();
    for(final TableItem curTableItem : selectedTableItems) {
      // Each table item's data is the row element the viewer assigned, cast to the version info
      // type.
      selectedVersionInfos.add((IDocumentVersionInfo)curTableItem.getData());
    }
    return selectedVersionInfos;
  }

  @Override
  protected void createButtonsForButtonBar(final Composite p_Parent) {
    // Schließen-Button
    final boolean bDefaultButton = true;
    // The only button is Close, bound to CANCEL_ID so it ends the dialog through the standard
    // cancel handling, and made the default button.
    final Button btnClose = createButton(p_Parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, bDefaultButton);
    btnClose.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_Button_Close");
  }

  @Override
  protected void configureShell(final Shell p_Shell) {
    super.configureShell(p_Shell);

    p_Shell.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_Shell");
    p_Shell.setText(LABEL_DELETED_DOCUMENTS);
    // The window can grow but never shrink below the 500 x 320 dialog units from getInitialSize().
    p_Shell.setMinimumSize(getInitialSize());
  }

  /**
   * Stellt den gespeicherten DialogState wieder her.
   * @param p_SsyDialogSettings Wiederherzustellender DialogState.
   */
  @Override
  protected void restoreDialogState(final ISsyViewSettings p_SsyDialogSettings) {
    // Ohne Funktion
  }

  /**
   * Persistiert den aktuellen Zustand des Dialogs.
   * @param p_SsyDialogSettings für Initialisierungszwecke
   */
  @Override
  protected void persistDialogState(final ISsyViewSettings p_SsyDialogSettings) {
    // Ohne Funktion
  }

  // -----------------------------------------------------------------------------------------------
  // Initialisierung der Funktionalitäten

  private void createContextMenu() {
    // The menu is bound to the table; its items get the same listener objects as the matching tool
    // items in addActionListeners.
    final Menu contextMenu = new Menu(m_tvDeletedDocs.getTable());

    // Kontextmenü-Eintrag: Dokument öffnen
    m_miOpen = new MenuItem(contextMenu, SWT.PUSH);
    m_miOpen.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Open"));
    m_miOpen.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.open"));

    // Kontextmenü-Eintrag: Dokument restaurieren
    m_miRestore = new MenuItem(contextMenu, SWT.PUSH);
    m_miRestore.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Restore"));
    m_miRestore.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.restore"));

    // Kontextmenü-Eintrag: Dokument löschen
    m_miDelete = new MenuItem(contextMenu, SWT.PUSH);
    m_miDelete.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Delete"));
    m_miDelete.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.delete"));

    // Kontextmenü an Tabelle binden
    m_tvDeletedDocs.getTable().setMenu(contextMenu);
  }

  private void createToolbar(final Composite p_Parent) {
    // Tool items are added left to right: open, restore, delete, delete all, refresh, then the
    // sorting drop-down.
    final ToolBar toolbar = new ToolBar(p_Parent, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
    toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // Toolbar-Button: Dokument öffnen
    m_tiOpen = new ToolItem(toolbar, SWT.PUSH);
    m_tiOpen.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_ToolItem_Open");
    m_tiOpen.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Open"));
    m_tiOpen.setToolTipText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Open_ToolTip"));
    m_tiOpen.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.open"));

    // Toolbar-Button: Dokument restaurieren
    m_tiRestore = new ToolItem(toolbar, SWT.PUSH);
    m_tiRestore.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_ToolItem_Restore");
    m_tiRestore.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Restore"));
    m_tiRestore.setToolTipText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Restore_ToolTip"));
    m_tiRestore.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.restore"));

    // Toolbar-Button: Dokument löschen
    m_tiDelete = new ToolItem(toolbar, SWT.PUSH);
    m_tiDelete.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_ToolItem_Delete");
    m_tiDelete.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Delete"));
    m_tiDelete.setToolTipText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Delete_ToolTip"));
    m_tiDelete.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.delete"));

    // Toolbar-Button: Alle gelöschten Dokumente löschen
    m_tiDeleteAll = new ToolItem(toolbar, SWT.PUSH);
    m_tiDeleteAll.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_ToolItem_DeleteAll");
    m_tiDeleteAll.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Delete_All"));
    m_tiDeleteAll.setToolTipText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Action_Delete_All_ToolTip"));
    m_tiDeleteAll.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.delete.all"));

    // Toolbar-Button: Refresh
    m_tiRefresh = new ToolItem(toolbar, SWT.PUSH);
    m_tiRefresh.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_ToolItem_Refresh");
    m_tiRefresh.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Refresh"));
    m_tiRefresh.setToolTipText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Refresh_ToolTip"));
    m_tiRefresh.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.refresh"));

    // Toolitem für Sortierung erstellen
    final ToolItem tiSorting = new ToolItem(toolbar, SWT.DROP_DOWN);
    tiSorting.setData("TEST_COMP_NAME", "DeletedDocumentsHistoryDialog_ToolItem_Sorting");
    tiSorting.setImage(EDPImageRegistry.getInstance().getImage("deletedDocumentsDialog.sorting"));
    // The initial text is the date-descending label, which matches ddMenuAdapter.select(1) in
    // createSortingMenu, index 1 being DELETED_DESC.
    tiSorting.setText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Sorting_Date_Desc"));
    createSortingMenu(tiSorting);
  }

  /**
   * Covers open, delete and restore in both the menu and the toolbar; delete-all and refresh keep
   * their state.
   */
  private void enableActions(final boolean p_bEnable) {
    m_miOpen.setEnabled(p_bEnable);
    m_miDelete.setEnabled(p_bEnable);
    m_miRestore.setEnabled(p_bEnable);

    m_tiOpen.setEnabled(p_bEnable);
    m_tiDelete.setEnabled(p_bEnable);
    m_tiRestore.setEnabled(p_bEnable);
  }

  private void addActionListeners() {
    // Öffnen-Aktion
    final SelectionListener openActionListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent p_Event) {
        try {
          // Opens only the first selected row; a failure shows the open error with type, number
          // and version taken from the exception.
          m_Presenter.openDocument(getSelection().get(0));
        } catch (final RestoreDocumentException p_ExRestoreDocument) {
          showOpenErrorMessage(p_ExRestoreDocument);
        }
      }
    };
    m_tiOpen.addSelectionListener(openActionListener);
    m_miOpen.addSelectionListener(openActionListener);

    ///////////////////////////////////////////////////////////////////////////////////////////

    // Restore-Aktion
    final SelectionListener restoreActionListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent p_SelectionEvent) {
        try {
          final List<IDocumentVersionInfo> selection = getSelection();
          // Any nonempty selection goes through the progress dialog; an empty list falls through
          // to the else branch.
          if(selection.size() >= 1) {
            final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
            try {
              // run(true, false, …) runs the work in a separate thread and without cancel, so the
              // message dialogs opened inside go through Display.syncExec.
              progressDialog.run(true, false, new IRunnableWithProgress() {
                @Override
                public void run(final IProgressMonitor monitor) {
                  try {
                    // Permissions are checked for the whole selection first: if any row is not
                    // editable, nothing is restored and the user is told instead.
                    final List<IDocumentVersionInfo> docWithoutEditPermission = getDocumentWithoutEditPermission(selection);
                    if(docWithoutEditPermission.isEmpty()) {
                      m_Presenter.restore(selection, monitor);
                      // The success message appears only when more than one row was restored; a
                      // single restore shows none.
                      if(selection.size() > 1) {
                        showRestoreSuccessMessage();
                      }
                    } else {
                      showHasNoEditRightForDocument(docWithoutEditPermission);
                    }
                  } catch (final RestoreDocumentException exRestoreDocument) {
                    showRestoreErrorMessage(exRestoreDocument);
                  }
                }
              });
            } catch(InvocationTargetException | InterruptedException exp) {
              // Fehler bei der Ausführung im Fortschrittsdialog werden unterdrückt
            }
          } else {
            // Reached only with an empty selection; the presenter is called without a progress
            // monitor.
            m_Presenter.restore(selection, null);
          }
        } catch (final RestoreDocumentException p_ExRestoreDocument) {
          showRestoreErrorMessage(p_ExRestoreDocument);
        }
      }
    };
    m_tiRestore.addSelectionListener(restoreActionListener);
    m_miRestore.addSelectionListener(restoreActionListener);

    ///////////////////////////////////////////////////////////////////////////////////////////

    // Extinct-Aktion
    final SelectionListener deleteActionListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent p_Event) {
        boolean bExtinct = false;

        final List<IDocumentVersionInfo> selection = getSelection();
        // Exactly one row uses the singular confirmation texts; zero or several rows use the
        // plural ones.
        if(selection.size() == 1) { // Einzelnes gelöschtes Dokument
          if(SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(),
                                                     Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Extinct_Document_Confirm_Title"),
                                                     Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Extinct_Document_Confirm_Message"),
                                                     true)) {
            bExtinct = true;
          }
        } else {
          if(SsyMessageDialog.openQuestionWithCancel(Display.getDefault().getActiveShell(),
                                                     Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Extinct_Documents_Confirm_Title"),
                                                     Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Extinct_Documents_Confirm_Message"),
                                                     true)) {
            bExtinct = true;
          }
        }

        if(bExtinct) {
          try {
            // Only a confirmed request reaches the presenter; an ExtinctDocumentException shows a
            // generic error without document details.
            m_Presenter.delete(selection);
          } catch (final ExtinctDocumentException p_ExExtinctDocument) {
            showExtinctErrorMessage();
          }
        }
      }
    };
    m_tiDelete.addSelectionListener(deleteActionListener);
    m_miDelete.addSelectionListener(deleteActionListener);

    m_tiDeleteAll.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent p_Event) {

        // Uses the parent shell and reuses the plural confirmation texts of the delete action.
        if(SsyMessageDialog.openQuestionWithCancel(getParentShell(),
                                                   Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Extinct_Documents_Confirm_Title"),
                                                   Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Extinct_Documents_Confirm_Message"),
                                                   true)) {
          try {
            // Passes the inverted checkbox state: unchecked gives true, checked gives false.
            m_Presenter.deleteAll(!m_btnShowAllUserEntries.getSelection());
          } catch (final Exception p_Exception) {
            showExtinctErrorMessage();
          }
        }
      }
    });

    // Refresh
    m_tiRefresh.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent p_Event) {
        // The busy cursor is shown while refresh runs synchronously on the UI thread.
        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
          public void run() {
            m_Presenter.refresh();
          }
        });
      }
    });
  }

  private void showRestoreSuccessMessage() {
    // Called from the progress dialog's worker thread, so the dialog is opened on the UI thread
    // through syncExec.
    Display.getDefault().syncExec(new Runnable() {
      @Override
      public void run() {
        SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                         Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Success_Restore_Title"),
                                         Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Success_Restore_Message"));
      }
    });
  }

  private void showRestoreErrorMessage(final RestoreDocumentException p_ExRestoreDocument) {
    // Errors that IEDPDocumentFactory classifies as timeouts show the low-disc-space dialog with
    // type and number; any other error shows the generic restore error with type, number and
    // version.
    if(IEDPDocumentFactory.isTimeoutException(p_ExRestoreDocument)) {
      Display.getDefault().syncExec(new Runnable() {
        @Override
        public void run() {
          ErrorDialogues.showUnableToSaveDocumentDueToLowDiscSpace(p_ExRestoreDocument.getDocTypeAndNumber().getDocType(),
                                                                   p_ExRestoreDocument.getDocTypeAndNumber().getDocNumber());
        }
      });
    } else {
      Display.getDefault().syncExec(new Runnable() {
        @Override
        public void run() {
          SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
                                     Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Error_Restore_Title"),
                                     Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Error_Restore_Message",
                                                                          p_ExRestoreDocument.getDocTypeAndNumber().getDocType(),
                                                                          p_ExRestoreDocument.getDocTypeAndNumber().getDocNumber(),
                                                                          p_ExRestoreDocument.getVersion()));
        }
      });
    }
  }

  /**
   * Only the first entry's type and number appear in the message; the restore action calls this
   * only with a nonempty list.
   */
  private void showHasNoEditRightForDocument(final List<IDocumentVersionInfo> docsWithoutEditPermission) {
    Display.getDefault().syncExec(new Runnable() {
      @Override
      public void run() {
        SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                         Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Error_Restore_Title"),
                                         Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Info_Restore_Message",
                                                                              docsWithoutEditPermission.get(0).getDTDN().getDocType(),
                                                                              docsWithoutEditPermission.get(0).getDTDN().getDocNumber()));
      }
    });
  }

  private void showOpenErrorMessage(final RestoreDocumentException p_ExRestoreDocument) {
    // syncExec also works when already on the UI thread, where SWT runs the runnable at once.
    Display.getDefault().syncExec(new Runnable() {
      @Override
      public void run() {
        SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
                                   Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Error_Open_Title"),
                                   Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Error_Open_Message",
                                                                        p_ExRestoreDocument.getDocTypeAndNumber().getDocType(),
                                                                        p_ExRestoreDocument.getDocTypeAndNumber().getDocNumber(),
                                                                        p_ExRestoreDocument.getVersion()));
      }
    });
  }

  /**
   * Shared by single delete and delete-all; the message names no document.
   */
  private void showExtinctErrorMessage() {
    Display.getDefault().syncExec(new Runnable() {
      @Override
      public void run() {
        SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
                                   Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Error_Delete_Title"),
                                   Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Error_Delete_Message"));
      }
    });
  }

  // -----------------------------------------------------------------------------------------------
  // Hilfs-Methoden

  @Override
  protected Point getInitialSize() {
    // Dialog units scale with the dialog font, so 500 x 320 gives a larger window with a larger
    // font.
    final int iPixelHorizontal = convertHorizontalDLUsToPixels(500);
    final int iPixelVertical = convertVerticalDLUsToPixels(320);

    return new Point(iPixelHorizontal, iPixelVertical);
  }

  /**
   * Setzt die Tabelle auf die neue Anzahl an Elementen zurück und aktualisiert sie.
   * <p>
   * Bei einer negativen Anzahl wird die Fehlermeldung "Ungültige Serverantwort" angezeigt.
   * </p>
   * @param p_iNewItemCount Anzahl der in der Tabelle anzuzeigenden Elemente.
   */
  public void reset(final int p_iNewItemCount) {
    // Only negative counts are errors; 0 is valid and leaves an empty table.
    if(p_iNewItemCount < 0) {
      showInvalidServerResponseError();
    } else {
      // Änderungen an der Oberfläche müssen im UI-Thread ausgeführt werden.
      Display.getDefault().syncExec(new Runnable() {
        @Override
        public void run() {
          // Setting the count to 0 and clearing all items drops cached virtual rows, so after the
          // new count is set every visible row is fetched again.
          m_tvDeletedDocs.setItemCount(0);
          m_tvDeletedDocs.getTable().clearAll();
          m_tvDeletedDocs.setItemCount(p_iNewItemCount);
          // Setting the presenter as input hands it to the content provider on each reset.
          m_tvDeletedDocs.setInput(m_Presenter);
          // Recomputes the action state from whatever selection remains after the reset.
          enableActions(!getSelection().isEmpty());
        }
      });
    }
  }

  /**
   * Öffnet die Fehlermeldung "Ungültige Serverantwort".
   * <p>
   * Diese Meldung wird immer dann angezeigt, wenn aufgrund von invaliden Serverantworten keine
   * vernünftigen Daten mehr gefunden werden oder angezeigt werden können.
   * </p>
   */
  private void showInvalidServerResponseError() {
    SsyMessageDialog.openError(getShell(),
                               Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Server_Error_Title"),
                               Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Server_Error_Message"));
  }

  /**
   * Gibt die für den Filter über den Dokumenttyp auszuwählenden Inhalte zurück.
   * Der erste Eintrag ist immer "alle Typen"
   * @return String-Array mit allen für dessen Befüllung nötigen Einträgen.
   */
  private String[] getDocTypes() {
    // Example: available types {A, B} give {all-types label, A, B} of length 3; an empty array
    // gives only the all-types entry.
    final String[] availableDocTypes = m_Presenter.getAvailableDocTypes();
    final String[] docTypes = new String[availableDocTypes.length + 1]; // Als zusätzlicher Eintrag "Alle Typen"
    docTypes[0] = Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Filter_AllDocTypes");
    for(int i = 0; i < availableDocTypes.length; i++) {
      docTypes[i + 1] = availableDocTypes[i];
    }

    return docTypes;
  }

  @Override
  public void handleEvent() {
    // Dieses Event löst einen intensiven Eingriff in die UI aus. Es ist notwendig, dass dieser im
    // UI-Thread ausgeführt wird.
    Display.getDefault().syncExec(new Runnable() {
      @Override
      public void run() {
        // Verarbeitung für Titel/Dokumentennummer übernehmen
        m_Presenter.handleDocNumberFilterChanged(m_txtDocNumberFilter.getText());
        m_Presenter.handleDocTitleFilterChanged(m_txtDocTitleFilter.getText());
      }
    });
  }

  private void createSortingMenu(final ToolItem p_sortingToolItem) {
    // This dialog is the callback, so choices from the menu arrive in handleSelectionChanged.
    final ToolbarDropDownMenuAdapter ddMenuAdapter = new ToolbarDropDownMenuAdapter(p_sortingToolItem, "", "", this); /* Kein Tool Item Label */
    // Entry order fixes the indices: 0 date ascending, 1 date descending, 2 and 3 number, 4 and 5
    // title; select(1) below relies on it.
    ddMenuAdapter.add(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Sorting_Date_Asc"), ListDeletedDocumentsRequest.Sorting.DELETED_ASC, null);
    ddMenuAdapter.add(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Sorting_Date_Desc"), ListDeletedDocumentsRequest.Sorting.DELETED_DESC, null);

    ddMenuAdapter.add(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Sorting_DTDN_Asc"), ListDeletedDocumentsRequest.Sorting.DTDN_ASC, null);
    ddMenuAdapter.add(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Sorting_DTDN_Desc"), ListDeletedDocumentsRequest.Sorting.DTDN_DESC, null);

    ddMenuAdapter.add(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Sorting_Title_Asc"), ListDeletedDocumentsRequest.Sorting.TITLE_ASC, null);
    ddMenuAdapter.add(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Title_Desc"), ListDeletedDocumentsRequest.Sorting.TITLE_DESC, null);

    p_sortingToolItem.addSelectionListener(ddMenuAdapter);
    p_sortingToolItem.setToolTipText(Messages.getInstance().getStaticText("DeletedDocumentsHistoryDialog_Sorting_ToolTip"));

    // Preselects index 1, DELETED_DESC, matching the tool item's initial text.
    ddMenuAdapter.select(1);
  }

  @Override
  public void handleSelectionChanged(final Object p_objOldData, final Object p_objNewData) {
    // asyncExec defers the presenter call until the current UI event has been handled.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        // Enum constants are singletons, so reference comparison skips re-choosing the current
        // sort order.
        if(p_objOldData != p_objNewData) {
          m_Presenter.handleSortingChanged((ListDeletedDocumentsRequest.Sorting)p_objNewData);
        }
      }
    });
  }

  private List<IDocumentVersionInfo> getDocumentWithoutEditPermission(final List<IDocumentVersionInfo> selection) {
    // Runs inside the progress dialog's worker thread; it reads the active session and the
    // document definitions without touching widgets.
    final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
    final DocumentDefinitionManager docDefManager = EDDProvider.getInstance().getEDD().getDocDefManager();
    final List<IDocumentVersionInfo> documentVersionInfo = new ArrayList<>();
    for(final IDocumentVersionInfo docInfo : selection) {
      // The definition is looked up by the row's document type, and the number-range cache decides
      // editability from the session, definition and document number.
      final IDocumentDefinition docDef = docDefManager.getDocDefByDocType(docInfo.getDTDN().getDocType());
      final boolean bhasNoPermissionToEdit = !(sessionInfo.getNumberRangeCache().canEditDoc(sessionInfo,
                                                                                            docDef,
                                                                                            docInfo.getDTDN().getDocNumber()));
      if(bhasNoPermissionToEdit) {
        documentVersionInfo.add(docInfo);
      }
    }
    // Rows without edit right, in selection order; an empty list means every selected row may be
    // restored.
    return documentVersionInfo;
  }

  @Override
  public void handleEvent(final Event p_event) {
    // The topic is checked before closing; the constructor subscribes this handler only to the
    // restart topic.
    if(p_event.getTopic().equals("com/prironix/edp/desktop/core/restart")) {
      // Event delivery may happen off the UI thread, so close() is run on it through syncExec.
      Display.getDefault().syncExec(new Runnable() {
        @Override
        public void run() {
          close();
        }
      });
    }
  }
}

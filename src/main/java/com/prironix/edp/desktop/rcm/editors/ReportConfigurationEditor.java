/*
 * Shows the report configurations of the active session in a sortable table, with buttons to
 * create, delete, edit, duplicate, import, export and toggle the active flag of entries, and a
 * second pane listing the selected entry's translations filtered by language and usage. init must
 * run before createPartControl, because it captures the session, the presenter and the view
 * settings that the widget listeners use. Most actions hand the work to the presenter or to
 * ReportConfigurationManager, then reload the whole list from the manager and reset the viewer
 * input. The table's selection listener stores the chosen entry in m_activeRC, and
 * showTranslations and handleTranslation read that field to fill the combos and the translations
 * table. The sash weights are read from the view settings when the controls are built and written
 * back when the editor closes.
 */
package com.prironix.edp.desktop.rcm.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.packagemanagement.PackageState;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Activator;
import com.prironix.edp.desktop.rcm.Messages;
import com.prironix.edp.desktop.rcm.presenter.IReportConfigurationEditorPresenter;
import com.prironix.edp.desktop.rcm.presenter.ReportConfigurationEditorPresenter;
import com.prironix.edp.desktop.rcm.wizards.ExportReportConfigurationWizard;
import com.prironix.edp.desktop.rcm.wizards.ExportWizard;
import com.prironix.edp.desktop.rcm.wizards.ImportWizard;
import com.prironix.edp.desktop.rcm.wizards.ReportConfigurationEditorWizard;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * Nothing is kept locally for saving: isDirty and isSaveAsAllowed return false and doSave is
 * empty, so each change is passed on when its button is handled.
 */
public class ReportConfigurationEditor extends EditorPart implements IEditorPart
{
    // Id of Editor
    public static final String ID = "com.prironix.edp.desktop.rcm.reportconfigurationeditor";
    //Strings
    private static final String LABEL_LIST = Messages.getInstance().getStaticText("ReportConfigurationEditor_List_of_Report_Configurations");
    /**
     * All texts are looked up once, when the class is initialised, and are then fixed for the life
     * of the class.
     */
    private static final String TITLE = Messages.getInstance().getStaticText("ReportConfigurationEditor_Report_Configurations");
    private static final String BUTTON_CREATE = Messages.getInstance().getStaticText("ReportConfigurationEditor_create");
    private static final String BUTTON_DELETE = Messages.getInstance().getStaticText("ReportConfigurationEditor_delete");
    private static final String BUTTON_DUPLICATE = Messages.getInstance().getStaticText("ReportConfigurationEditor_duplicate");
    private static final String BUTTON_EDIT = Messages.getInstance().getStaticText("ReportConfigurationEditor_edit");
    private static final String TABLE_LANGUAGE = Messages.getInstance().getStaticText("ReportConfigurationEditor_Language");
    private static final String TABLE_USAGE = Messages.getInstance().getStaticText("ReportConfigurationEditor_Usage");
    private static final String LABEL_TRANSLATIONS = Messages.getInstance().getStaticText("ReportConfigurationEditor_Translations");
    private static final String LABEL_IMPORT = Messages.getInstance().getStaticText("ReportConfigurationEditor_import");
    private static final String LABEL_EXPORT = Messages.getInstance().getStaticText("ReportConfigurationEditor_export");
    /**
     * Reads the same message key as TABLE_LANGUAGE, just as LABEL_USAGE reads the same key as
     * TABLE_USAGE.
     */
    private static final String LABEL_LANGUAGE = Messages.getInstance().getStaticText("ReportConfigurationEditor_Language");
    private static final String LABEL_USAGE = Messages.getInstance().getStaticText("ReportConfigurationEditor_Usage");
    private static final String LABEL_TEXT = Messages.getInstance().getStaticText("ReportConfigurationEditor_Text");
    private static final String LABEL_NAME = Messages.getInstance().getStaticText("ReportConfigurationEditor_Name");
    private static final String LABEL_ACTIVATE = Messages.getInstance().getStaticText("ReportConfigurationEditor_toggle_active");
    private static final String LABEL_ACTIVE = Messages.getInstance().getStaticText("ReportConfigurationEditor_Active");
    /**
     * Added as the last entry of both combos and compared with equals in handleTranslation, so any
     * language whose name equals this text would also be treated as the All choice.
     */
    private static final String ALL = Messages.getInstance().getStaticText("ReportConfigurationEditor_All");
    /**
     * These two display texts also serve as the usage keys passed to the dictionary's getTerm, and
     * as the usage column text of the translation rows.
     */
    private static final String USAGE_TITLE = Messages.getInstance().getStaticText("ReportConfigurationEditor_title");
    private static final String USAGE_DESCRIPTION= Messages.getInstance().getStaticText("ReportConfigurationEditor_info");
    private static final String LOAD_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Load_Failed");
    private static final String CREATE_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Create_Failed");
    private static final String DELETE_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Delete_Failed");
    private static final String EDIT_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Edit_Failed");
    private static final String DUPLICATE_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Duplicate_Failed");
    private static final String IMPORT_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Import_Failed");
    private static final String EXPORT_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Export_Failed");
    private static final String LIST_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_List_Failed");
    private static final String UPDATE_STATE_FAILED = Messages.getInstance().getStaticText("ReportConfigurationEditor_Update_State");
    private static final String EXPORTDIALOG_TITLE = Messages.getInstance().getStaticText("Exportdialog_title");
    private static final String EXPORTDIALOG_MESSAGE = Messages.getInstance().getStaticText("Exportdialog_message");
    private static final String DELETEDIALOG_TITLE = Messages.getInstance().getStaticText("Deletedialog_title");
    private static final String DELETEDIALOG_MESSAGE = Messages.getInstance().getStaticText("Deletedialog_message");
    // Key of the view settings section
    private static final String VIEW_SETTINGS_KEY = "ReportConfigurationEditor";
    // Key for the sash weights
    private static final String PROPKEY_SASHWEIGHTS = "SashWeights";

    /**
     * Stays null until createPartControl runs; every error dialog of the listeners uses it as its
     * parent.
     */
    private Shell m_Shell;
    private Table m_translationsTable;
    private Table m_configTable;
    private TableViewer m_configViewer;
    private TableViewer m_translationsViewer;
    private Button m_ButtonCreate;
    private Button m_ButtonDuplicate;
    private Button m_ButtonDelete;
    private Button m_ButtonEdit;
    private Button m_ButtonExport;
    private Button m_ButtonImport;
    private Button m_ButtonActivate;
    private Combo m_comboLanguages;
    private Combo m_comboUsage;
    /**
     * Created in init with a reference back to this editor; create, edit, delete, duplicate,
     * import and export all go through it.
     */
    private IReportConfigurationEditorPresenter m_presenter;
    /**
     * Entry whose dictionary feeds the translation pane. The table selection listener, the create
     * handler and the edit handlers set it. When it is null, showTranslations disables both
     * combos.
     */
    private IReportConfigurationInfo m_activeRC;
    /**
     * Captured once in init. Every list and state request of this editor uses it, while the
     * language lists in showTranslations and handleTranslation ask EDPSessionManager for the
     * active session again.
     */
    private EDPSessionInfo m_edpSessionInfo;
    /**
     * Settings section keyed by VIEW_SETTINGS_KEY; it only holds the sash weights under
     * PROPKEY_SASHWEIGHTS.
     */
    private ISsyViewSettings m_ViewSettings;

    /**
     * get the shell of the editor
     * @return Shell
     */
    public Shell getShell()
    {
        // Returns null if called before createPartControl has run.
        return m_Shell;
    }

    /**
     * get the content tableviewer
     * @return TableViewer
     */
    public TableViewer getConfigTableViewer()
    {
        // Null until createPartControl has built the table.
        return m_configViewer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doSave(final IProgressMonitor monitor)
    {
        // not needed
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doSaveAs()
    {
        // not needed
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(final IEditorSite site, final IEditorInput input) throws PartInitException
    {
        setSite(site);
        setInput(input);
        // The session is taken at open time, so this editor keeps using it even if another session
        // becomes active later.
        m_edpSessionInfo = EDPSessionManager.getActiveSession();
        // Built here rather than in createPartControl, so it exists before any button or mouse
        // listener can call it.
        m_presenter = new ReportConfigurationEditorPresenter(this);
        m_ViewSettings = new SsyViewSettings(ReportConfigurationEditor.VIEW_SETTINGS_KEY, Activator.getDefault());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDirty()
    {
        // Always false, so the workbench never offers to save this editor when it closes.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createPartControl(final Composite parent)
    {
        // Kept in a field so that the listeners created below can parent their dialogs on it.
        m_Shell = getEditorSite().getShell();
        // The toolkit is owned by this method's widgets; the dispose listener on the sash form
        // releases it.
        final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
        parent.setBackground(getEditorSite().getWorkbenchWindow().getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WHITE));
        final SashForm form = new SashForm(parent, SWT.HORIZONTAL);
        // Disposing the toolkit along with the sash form frees its resources once the editor's
        // widgets are gone.
        form.addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                toolkit.dispose();
            }
        });
        //------------------------------------------------------------//
        //Create left section
        //------------------------------------------------------------//
        final Section sectionLeft = toolkit.createSection(form, Section.TITLE_BAR);
        // The left section holds the list label, the configuration table and the button row, in
        // that grid order.
        sectionLeft.setText(ReportConfigurationEditor.TITLE);
        final Composite leftSectionClient = toolkit.createComposite(sectionLeft, SWT.NONE);
        final GridLayout leftSectionClientLayout = new GridLayout();
        leftSectionClient.setLayout(leftSectionClientLayout);
        toolkit.paintBordersFor(leftSectionClient);
        sectionLeft.setClient(leftSectionClient);
      //table label
        final Label configTableLabel = toolkit.createLabel(leftSectionClient, ReportConfigurationEditor.LABEL_LIST);
        configTableLabel.setEnabled(true);
        //table
        final Composite configTableComposite  = toolkit.createComposite(leftSectionClient, SWT.NONE);
        configTableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final TableColumnLayout tableColumnLayout = new TableColumnLayout();
        configTableComposite.setLayout(tableColumnLayout);
        // The table is the only child of a composite with a TableColumnLayout, which sizes the
        // columns by the weights set below.
        m_configViewer = new TableViewer(configTableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        //first column
        final TableViewerColumn colTitle = new TableViewerColumn(m_configViewer, SWT.NONE);
        // The fixed widths are superseded by the column weights that the TableColumnLayout
        // applies.
        colTitle.getColumn().setWidth(500);
        colTitle.getColumn().setText(LABEL_NAME);
        colTitle.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final IReportConfigurationInfo reportConfigInfo = (IReportConfigurationInfo) element;
                return reportConfigInfo.getTitle();
            }
        });
        //second column
        final TableViewerColumn colActive = new TableViewerColumn(m_configViewer, SWT.NONE);
        colActive.getColumn().setWidth(100);
        colActive.getColumn().setText(LABEL_ACTIVE);
        colActive.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final IReportConfigurationInfo reportConfigInfo = (IReportConfigurationInfo) element;
                // The column shows the boolean as the literal text true or false.
                return String.valueOf(reportConfigInfo.isActive());
            }
        });
        // Weights 90 and 10 split the table width, e.g. a 500 pixel table gives about 450 to the
        // name and 50 to the active flag.
        tableColumnLayout.setColumnData(colTitle.getColumn(), new ColumnWeightData(90));
        tableColumnLayout.setColumnData(colActive.getColumn(), new ColumnWeightData(10));
        m_configTable = m_configViewer.getTable();
        m_configTable.setHeaderVisible(true);
        m_configTable.setLinesVisible(false);
        // ArrayContentProvider accepts the List returned by the manager and each Set given to the
        // translations viewer.
        m_configViewer.setContentProvider(ArrayContentProvider.getInstance());
        // if a request error occurs, report it in an error dialog
        try
        {
            // If this request fails the viewer gets no input, so the table starts empty and no
            // first row is selected further down.
            final List<IReportConfigurationInfo> rcInfos = ReportConfigurationManager.getInstance().getAllReportConfigurationInfos(m_edpSessionInfo);
            // set the report configuration infos into the content of the table viewer
            m_configViewer.setInput(rcInfos);
        }
        catch (final RequestException e)
        {
            // The same message key wraps the exception text for every failure in this editor; only
            // the dialog title changes.
            final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
            SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.LOAD_FAILED, strMessage);
        }
        // Sorts by title ignoring case, then puts active entries before inactive ones with equal
        // titles. Rows with a null title go last. Example: "alpha", "Beta" and "beta"(active) sort
        // as alpha, beta(active), Beta when Beta is inactive.
        m_configViewer.setComparator(new ViewerComparator()
        {
            @Override
            public int compare(final Viewer viewer, final Object obj1, final Object obj2)
            {
                int iCompare = 0;
                final IReportConfigurationInfo rci1 = (IReportConfigurationInfo) obj1;
                final IReportConfigurationInfo rci2 = (IReportConfigurationInfo) obj2;
                // Null elements are treated as equal to everything and keep their relative place.
                if (rci1 == null || rci2 == null)
                {
                    iCompare = 0;
                }
                else
                {
                    final String strTitle1 = rci1.getTitle();
                    final String strTitle2 = rci2.getTitle();
                    // Exactly one or both titles are null here; the branches below give 0 for
                    // both, and put the null one after the other.
                    if (strTitle1 == null || strTitle2 == null)
                    {
                        if (strTitle1 == null && strTitle2 == null)
                        {
                            iCompare = 0;
                        }
                        else if (strTitle1 == null)
                        {
                            // A null first title is greater, so it moves behind the titled entry.
                            iCompare = 1;
                        }
                        else if (strTitle2 == null)
                        {
                            iCompare = -1;
                        }
                    }
                    else
                    {
                        if (strTitle1.compareToIgnoreCase(strTitle2) != 0)
                        {
                            // Case-insensitive order: "abc" before "ABD" because c < d once case
                            // is ignored.
                            iCompare = rci1.getTitle().compareToIgnoreCase(rci2.getTitle());
                        }
                        else if (rci1.isActive() & !rci2.isActive())
                        {
                            // Titles equal ignoring case: the active entry sorts first.
                            iCompare = -1;
                        }
                        else if (!rci1.isActive() & rci2.isActive())
                        {
                            // Mirror case: an inactive first entry with an active second entry
                            // sorts after it.
                            iCompare = 1;
                        }
                        else
                        {
                            // Same title and same active state: the sort leaves their order to the
                            // viewer.
                            iCompare = 0;
                        }
                    }
                }
                return iCompare;
            }
        });
        //reset the layout data
        GridData gridData = null;
        gridData = new GridData();
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        m_configViewer.getControl().setLayoutData(gridData);
        //------------------------------------------------------------//
        //ADD LISTENERS
        //------------------------------------------------------------//
      //table viewer
        m_configViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                // Every selection change enables the five selection-dependent buttons if an entry
                // is selected, and disables them otherwise; Create and Import are never disabled.
                final boolean bSelected = !event.getSelection().isEmpty();
                // The comment above covers the button states; m_activeRC is then set from the same
                // selection.
                m_ButtonDelete.setEnabled(bSelected);
                m_ButtonDuplicate.setEnabled(bSelected);
                m_ButtonEdit.setEnabled(bSelected);
                m_ButtonExport.setEnabled(bSelected);
                m_ButtonActivate.setEnabled(bSelected);
                // getFirstElement gives null for an empty selection, which makes showTranslations
                // disable both combos.
                m_activeRC = (IReportConfigurationInfo) ((IStructuredSelection) m_configViewer.getSelection()).getFirstElement();
                // The table is cleared here because showTranslations leaves it alone when
                // m_activeRC is null, so rows of the last entry would otherwise remain visible.
                m_translationsViewer.setInput(new HashSet<TranslationObject>());
                m_comboLanguages.setItems(new String[0]);
                m_comboUsage.setItems(new String[0]);
                showTranslations();
            }
        });
        // Only the double click does anything; mouseUp and mouseDown are left empty to satisfy the
        // interface.
        m_configTable.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseUp(final MouseEvent e)
            {
            }

            @Override
            public void mouseDown(final MouseEvent e)
            {
            }

            @Override
            public void mouseDoubleClick(final MouseEvent event)
            {
                // A double click does the same as the Edit button, using whichever row is selected
                // when the click arrives.
                m_activeRC = (IReportConfigurationInfo) ((IStructuredSelection) m_configViewer.getSelection()).getFirstElement();
                try
                {
                    // The presenter's return value becomes the active entry, and the
                    // showTranslations call below reads it. On failure the field keeps the
                    // selected entry.
                    m_activeRC = m_presenter.handleEditConfig(m_activeRC);
                }
                catch (final RequestException | IOException e)
                {
                    final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                    SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.EDIT_FAILED, strMessage);
                }
                // The list is reloaded whether or not the edit succeeded, so the table matches
                // what the manager returns.
                try
                {
                    final List<IReportConfigurationInfo> input = ReportConfigurationManager.getInstance().getAllReportConfigurationInfos(m_edpSessionInfo);
                  //set the content of the table viewer
                    m_configViewer.setInput(input);
                    // Rebuilds the combos and the translations for m_activeRC, which may be the
                    // entry the presenter returned rather than a row of the new input.
                    showTranslations();
                }
                catch (final RequestException e)
                {
                    final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                    SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.LIST_FAILED, strMessage);
                }
            }
        });
        //------------------------------------------------------------//
        //create buttons
        //------------------------------------------------------------//
        final Composite buttonComposite = toolkit.createComposite(leftSectionClient, SWT.NONE);
        // Seven columns hold the seven buttons created below (create, delete, edit, duplicate,
        // import, export, toggle) in one row.
        buttonComposite.setLayout(new GridLayout(7, false));
        buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Each button has an empty label and an icon from this registry; the localized text is
        // only in its tooltip.
        final EDPImageRegistry registry = EDPImageRegistry.getInstance();
        // Create report configuration
        m_ButtonCreate = toolkit.createButton(buttonComposite, "", SWT.PUSH);
        m_ButtonCreate.setImage(registry.getImage("CreateIcon"));
        m_ButtonCreate.setToolTipText(ReportConfigurationEditor.BUTTON_CREATE);
        m_ButtonCreate.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // Each new configuration wizard receives a fresh random UUID string.
                final ReportConfigurationEditorWizard rcWizard = new ReportConfigurationEditorWizard(UUID.randomUUID().toString());
                final SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, rcWizard);
                // Sets the wizard pages to 500 by 320 pixels.
                dialog.setPageSize(500, 320);
                // open the wizard and check if it was finished
                if (dialog.open() == Window.OK)
                {
                    // Only read after the dialog returns OK; a cancelled wizard leaves everything
                    // unchanged.
                    final IReportConfiguration rc = rcWizard.getReportConfiguration();
                    // handle the Report configuration creation operation
                    try
                    {
                        // A failure here still falls through to the reload below, so the table is
                        // refreshed either way.
                        m_presenter.handleAddConfig(rc);
                    }
                    catch (final RequestException | IOException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.CREATE_FAILED, strMessage);
                    }
                    try
                    {
                        final List<IReportConfigurationInfo> input = ReportConfigurationManager.getInstance().getAllReportConfigurationInfos(m_edpSessionInfo);
                        //set the content of the table viewer
                        m_configViewer.setInput(input);
                        // Selecting rc fires the selection listener, which sets the button states
                        // and m_activeRC. If no row in the new input matches rc, the selection
                        // stays empty and the buttons are disabled.
                        m_configViewer.setSelection(new StructuredSelection(rc));
                        // Set after setSelection so that the translation pane shows rc even when
                        // no table row was matched, overriding what the listener stored.
                        m_activeRC = rc;
                        showTranslations();
                    }
                    catch (final RequestException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.LIST_FAILED, strMessage);
                    }
                }
            }
        });
      //Delete report configuration
        m_ButtonDelete = toolkit.createButton(buttonComposite, "", SWT.PUSH);
        m_ButtonDelete.setImage(registry.getImage("DeleteIcon"));
        m_ButtonDelete.setToolTipText(ReportConfigurationEditor.BUTTON_DELETE);
        // enable button only if an element is selected
        m_ButtonDelete.setEnabled(false);
        m_ButtonDelete.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // Deletion only happens when the question dialog returns true; any other answer
                // leaves the list untouched.
                if (SsyMessageDialog.openQuestionWithCancel(getShell(), ReportConfigurationEditor.DELETEDIALOG_TITLE, ReportConfigurationEditor.DELETEDIALOG_MESSAGE, false))
                {
                    // get the currently selected configuration
                    final IReportConfigurationInfo rcInfo = (IReportConfigurationInfo) ((IStructuredSelection) m_configViewer.getSelection()).getFirstElement();
                    // handle the Report configuration delete operation
                    try
                    {
                        // On failure the handler returns at once, so the table, selection and
                        // translations keep their current state.
                        m_presenter.handleDeleteConfig(rcInfo);
                    }
                    catch (final RequestException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.DELETE_FAILED, strMessage);
                        return;
                    }
                    // update table viewer
                    try
                    {
                        // Reloaded only after a successful delete.
                        final List<IReportConfigurationInfo> input = ReportConfigurationManager.getInstance().getAllReportConfigurationInfos(m_edpSessionInfo);
                        //set the content of the table viewer
                        m_configViewer.setInput(input);
                        // deselect all items to reset button states
                        m_configTable.deselectAll();
                        m_ButtonDelete.setEnabled(false);
                        m_ButtonDuplicate.setEnabled(false);
                        m_ButtonEdit.setEnabled(false);
                        m_ButtonExport.setEnabled(false);
                        m_ButtonActivate.setEnabled(false);
                        // clear translation table and comboboxes
                        m_translationsViewer.setInput(new HashSet<TranslationObject>());
                        m_comboLanguages.setItems(new String[0]);
                        m_comboUsage.setItems(new String[0]);
                    }
                    catch (final RequestException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.LIST_FAILED, strMessage);
                    }
                }
            }
        });
      //edit report configuration
        m_ButtonEdit = toolkit.createButton(buttonComposite, "", SWT.PUSH);
        // Uses the same edit path as a double click on a row.
        m_ButtonEdit.setImage(registry.getImage("actionEditIcon"));
        m_ButtonEdit.setToolTipText(ReportConfigurationEditor.BUTTON_EDIT);
        // enable button only if an element is selected
        m_ButtonEdit.setEnabled(false);
        m_ButtonEdit.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // get the currently selected configuration
                final IReportConfigurationInfo rcInfo = (IReportConfigurationInfo) ((IStructuredSelection) m_configViewer.getSelection()).getFirstElement();
                // handle the Report configuration update operation
                try
                {
                    // The result replaces m_activeRC, so the next showTranslations call uses the
                    // edited data; on failure the previous value stays.
                    m_activeRC = m_presenter.handleEditConfig(rcInfo);
                }
                catch (final RequestException | IOException e)
                {
                    final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                    SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.EDIT_FAILED, strMessage);
                }
                try
                {
                    // Reloaded even after a failed edit, then the translations are rebuilt for
                    // m_activeRC.
                    final List<IReportConfigurationInfo> input = ReportConfigurationManager.getInstance().getAllReportConfigurationInfos(m_edpSessionInfo);
                  //set the content of the table viewer
                    m_configViewer.setInput(input);
                    showTranslations();
                }
                catch (final RequestException e)
                {
                    final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                    SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.LIST_FAILED, strMessage);
                }
            }
        });
      //copy report configuration
        m_ButtonDuplicate = toolkit.createButton(buttonComposite, "", SWT.PUSH);
        // The new copy is named by appending or incrementing a trailing number in parentheses.
        m_ButtonDuplicate.setImage(registry.getImage("DuplicateIcon"));
        m_ButtonDuplicate.setToolTipText(ReportConfigurationEditor.BUTTON_DUPLICATE);
        // enable button only if an element is selected
        m_ButtonDuplicate.setEnabled(false);
        m_ButtonDuplicate.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // get the currently selected configuration
                final IReportConfigurationInfo rcInfo = (IReportConfigurationInfo) ((IStructuredSelection) m_configViewer.getSelection()).getFirstElement();
                // Picks the first free title before the presenter call, e.g. "Sales" gives "Sales
                // (2)" and, if that exists, "Sales (3)".
                String strSuggestedTitle = modifyProfileName(rcInfo.getTitle(), true);
                // handle the Report configuration duplicate operation
                try
                {
                    // The presenter receives the source entry and the suggested title; its
                    // failures show the duplicate error dialog.
                    m_presenter.handleDuplicateConfig(rcInfo, strSuggestedTitle);
                }
                catch (final RequestException | IOException e)
                {
                    final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                    SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.DUPLICATE_FAILED, strMessage);
                }
            }

            /**
             * Automatic adjustment of the profile name
             * @param strProfileName
             * @param bIsNotUnique
             */
            private String modifyProfileName(String strProfileName, boolean bIsNotUnique)
            {
                // Matches titles ending in a space and a parenthesised number, e.g. "Sales (4)"
                // matches while "Sales(4)" and "Sales (x)" do not.
                Pattern regex = Pattern.compile(".*\\s\\(\\d+\\)");
                // Each branch below overwrites this initial value, so it is never returned.
                String strNewProfileName = "ERROR";
                Matcher matcher = regex.matcher(strProfileName);
                if(matcher.matches())
                {
                    // Indexes taken from the last parentheses, so "A (1) (7)" gives iFirst after
                    // the second "(" and the text "7".
                    int iFirst = strProfileName.lastIndexOf("(") + 1;
                    int iLast = strProfileName.lastIndexOf(")");
                    String strIncrement = strProfileName.substring(iFirst, iLast);
                    // Integer.valueOf throws NumberFormatException when the digits exceed int
                    // range, e.g. "(99999999999)", and that exception is not caught in this
                    // handler.
                    int iIncrement = Integer.valueOf(strIncrement);
                    iIncrement += 1;
                    // Keeps everything up to and including "(" and appends the incremented number:
                    // "Sales (4)" becomes "Sales (5)".
                    strNewProfileName = strProfileName.substring(0, iFirst) + iIncrement + ")";
                }
                else
                {
                    // Titles without a numeric suffix get " (2)", so "Sales" and "Sales (x)"
                    // become "Sales (2)" and "Sales (x) (2)".
                    strNewProfileName = strProfileName + " (2)";
                }
                // The parameter is overwritten by the existence check; only that result decides
                // whether to try the next number.
                bIsNotUnique = checkIfExists(strNewProfileName); // check if name already exists
                if(bIsNotUnique)
                {
                    // Recurses until a free title is found: with "Sales (2)" and "Sales (3)"
                    // taken, "Sales" yields "Sales (4)" after three checks.
                    strNewProfileName = modifyProfileName(strNewProfileName, true); // increment if needed
                }
                return strNewProfileName;
            }

            /**
             * Checks whether the given name exists or not
             * Returns if it exists
             * @param strNewProfileName name to be checked
             * @return boolean true if it exists
             */
            private boolean checkIfExists(String strNewProfileName)
            {
                try
                {
                    // Every check fetches the full list again, so one suggestion costs one request
                    // per number tried.
                    final List<IReportConfigurationInfo> rcInfos = ReportConfigurationManager.getInstance().getAllReportConfigurationInfos(m_edpSessionInfo);
                    for(IReportConfigurationInfo info : rcInfos)
                    {
                        // equals is case-sensitive, so "sales (2)" does not block "Sales (2)".
                        if(info.getTitle().equals(strNewProfileName))
                        {
                            return true;
                        }
                    }
                }
                catch (final RequestException e)
                {
                    // On a request failure the dialog is shown and false is returned, which ends
                    // the recursion with the current candidate.
                    final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                    SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.LIST_FAILED, strMessage);
                }
                return false;
            }
        });
      //import report configuration
        m_ButtonImport = toolkit.createButton(buttonComposite, "", SWT.PUSH);
        // Import stays enabled with no selection, because it does not act on a table entry.
        m_ButtonImport.setImage(registry.getImage("importIcon"));
        m_ButtonImport.setToolTipText(ReportConfigurationEditor.LABEL_IMPORT);
        m_ButtonImport.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                final ImportWizard wiz = new ImportWizard();
                // Its parent shell is the display's active shell rather than m_Shell.
                final SSYWizardDialog dialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), wiz);
                if (dialog.open() == Window.OK)
                {
                    // handle import operation
                    try
                    {
                        // The path comes from the wizard; an import failure still falls through to
                        // the reload.
                        m_presenter.handleImportConfig(wiz.getPath());
                    }
                    catch (final RequestException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.IMPORT_FAILED, strMessage);
                    }
                    // update table viewer
                    try
                    {
                        // After import only the translations table is cleared; the combos and
                        // m_activeRC keep their previous contents.
                        final List<IReportConfigurationInfo> rcInfos = ReportConfigurationManager.getInstance().getAllReportConfigurationInfos(m_edpSessionInfo);
                      //set the content of the table viewer
                        m_configViewer.setInput(rcInfos);
                        // clear translation table
                        m_translationsViewer.setInput(new HashSet<TranslationObject>());
                    }
                    catch (final RequestException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.LIST_FAILED, strMessage);
                    }
                }
            }
        });
      //export report configuration
        m_ButtonExport = toolkit.createButton(buttonComposite, "", SWT.PUSH);
        m_ButtonExport.setImage(registry.getImage("exportIcon"));
        m_ButtonExport.setToolTipText(ReportConfigurationEditor.LABEL_EXPORT);
        // enable button only if an element is selected
        m_ButtonExport.setEnabled(false);
        m_ButtonExport.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                final IReportConfigurationInfo rcInfo = (IReportConfigurationInfo) ((IStructuredSelection) m_configViewer.getSelection()).getFirstElement();
                // The wizard is built with the selected entry's title.
                final ExportWizard wiz = new ExportReportConfigurationWizard(rcInfo.getTitle());
                final SSYWizardDialog wizardDialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), wiz);

                // open the wizard and check if it was finished
                if (wizardDialog.open() == Window.OK)
                {
                    // handle the Report configuration export operation
                    try
                    {
                        final String strPath = wiz.getPath();
                        // The chosen path is resolved to an absolute path before it is passed to
                        // the presenter.
                        final File file = new File(strPath);
                        // check if file already exists and open dialog if it does
                        if (file.isFile())
                        {
                            // An existing file is only replaced after the user confirms; if the
                            // user declines, nothing is exported and no message is shown.
                            if (SsyMessageDialog.openConfirm(m_Shell, ReportConfigurationEditor.EXPORTDIALOG_TITLE, ReportConfigurationEditor.EXPORTDIALOG_MESSAGE))
                            {
                                m_presenter.handleExportConfig(rcInfo, file.getAbsolutePath());
                            }
                        }
                        else
                        {
                            // A path that is not an existing file, including a new one, is
                            // exported without asking.
                            m_presenter.handleExportConfig(rcInfo, file.getAbsolutePath());
                        }
                    }
                    catch (final RequestException | IOException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.EXPORT_FAILED, strMessage);
                    }
                }
            }
        });
      //toggle active state
        m_ButtonActivate = toolkit.createButton(buttonComposite, "", SWT.PUSH);
        m_ButtonActivate.setImage(registry.getImage("toggleIcon"));
        m_ButtonActivate.setToolTipText(ReportConfigurationEditor.LABEL_ACTIVATE);
        // enable button only if an element is selected
        m_ButtonActivate.setEnabled(false);
        m_ButtonActivate.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // The selection is saved before the reload so it can be restored once the new
                // input is set.
                final ISelection selection = m_configViewer.getSelection();
                // get the currently selected configuration
                final IReportConfigurationInfo rcInfo = (IReportConfigurationInfo) ((IStructuredSelection) m_configViewer.getSelection()).getFirstElement();
                // change its "active" state
                if(rcInfo.isActive())
                {
                    // The local flag is flipped before the request; the reload below then replaces
                    // the table rows with fresh objects.
                    rcInfo.setActive(false);
                    try
                    {
                        // getNameID identifies the entry for the state change, while the title is
                        // used only for display.
                        ReportConfigurationManager.getInstance().updateRCState(m_edpSessionInfo, rcInfo.getNameID(), PackageState.INACTIVE);
                    }
                    catch (final RequestException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] { e.getMessage() });
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.UPDATE_STATE_FAILED, strMessage);
                    }
                }
                else
                {
                    rcInfo.setActive(true);
                    try
                    {
                        // Inactive entries go to ACTIVE; each click flips the state once.
                        ReportConfigurationManager.getInstance().updateRCState(m_edpSessionInfo, rcInfo.getNameID(), PackageState.ACTIVE);
                    }
                    catch (final RequestException e)
                    {
                        final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] { e.getMessage() });
                        SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.UPDATE_STATE_FAILED, strMessage);
                    }
                }
                // update table viewer
                try
                {
                    // Reloaded even when the state update failed, so the active column shows what
                    // the manager returns.
                    final List<IReportConfigurationInfo> input = ReportConfigurationManager.getInstance().getAllReportConfigurationInfos(m_edpSessionInfo);
                  //set the content of the table viewer
                    m_configViewer.setInput(input);
                    // Restoring the saved selection fires the selection listener again, which
                    // re-enables the buttons and rebuilds the translation pane for the matching
                    // row.
                    m_configViewer.setSelection(selection);
                }
                catch (final RequestException e)
                {
                    final String strMessage = Messages.getInstance().getStaticText("ReportConfigurationEditor_RequestException_Message", new Object[] {e.getMessage()});
                    SsyMessageDialog.openError(m_Shell, ReportConfigurationEditor.LIST_FAILED, strMessage);
                }
            }
        });
        //------------------------------------------------------------//
        //create right section
        //------------------------------------------------------------//
      //basic structure
        final Section sectionRight = toolkit.createSection(form, Section.TITLE_BAR);
        // The right section stacks the combo row, the translations table and a bottom row in a
        // single-column grid.
        sectionRight.setText(ReportConfigurationEditor.LABEL_TRANSLATIONS);
        final Composite rightSectionClient = toolkit.createComposite(sectionRight, SWT.NONE);
        final GridLayout rightSectionClientLayout = new GridLayout();
        rightSectionClient.setLayout(rightSectionClientLayout);
        toolkit.paintBordersFor(rightSectionClient);
        sectionRight.setClient(rightSectionClient);
      //Languages and usage
        final Composite comboComposite = toolkit.createComposite(rightSectionClient, SWT.NONE);
        // Four columns hold the language label and combo followed by the usage label and combo.
        final GridLayout comboLayout = new GridLayout(4, false);
        comboComposite.setLayout(comboLayout);
        comboComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        //Language
        final Label languageLabel = toolkit.createLabel(comboComposite, ReportConfigurationEditor.TABLE_LANGUAGE + ":");
        final GridData llData = new GridData(SWT.BEGINNING,  SWT.CENTER, false, false);
        languageLabel.setLayoutData(llData);
        // Read-only, so only items set by showTranslations can be picked, and handleTranslation
        // relies on that when it compares against ALL.
        m_comboLanguages = new Combo(comboComposite, SWT.READ_ONLY);
        final GridData lcData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
        m_comboLanguages.setLayoutData(lcData);
      //Usage
        final Label usageLabel = toolkit.createLabel(comboComposite, ReportConfigurationEditor.TABLE_USAGE + ":");
        final GridData ulData = new GridData(SWT.BEGINNING,  SWT.CENTER, false, false);
        usageLabel.setLayoutData(ulData);
        m_comboUsage = new Combo(comboComposite, SWT.READ_ONLY);
        final GridData ucData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
        m_comboUsage.setLayoutData(ucData);
      //tableviewer
        final Composite translationComposite = toolkit.createComposite(rightSectionClient, SWT.NONE);
        final TableColumnLayout translationTableColumnLayout = new TableColumnLayout();
        translationComposite.setLayout(translationTableColumnLayout);
        translationComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Rows are TranslationObject values built in handleTranslation, one row per language and
        // usage pair.
        m_translationsViewer = new TableViewer(translationComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        //first column
        final TableViewerColumn colLanguage = new TableViewerColumn(m_translationsViewer, SWT.NONE);
        colLanguage.getColumn().setWidth(100);
        colLanguage.getColumn().setText(LABEL_LANGUAGE);
        colLanguage.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final TranslationObject to = (TranslationObject) element;
                return to.getLanguage();
            }
        });
        //second column
        final TableViewerColumn colUsage = new TableViewerColumn(m_translationsViewer, SWT.NONE);
        colUsage.getColumn().setWidth(100);
        colUsage.getColumn().setText(LABEL_USAGE);
        colUsage.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final TranslationObject to = (TranslationObject) element;
                return to.getUsage();
            }
        });
        //third column
        final TableViewerColumn colDescription = new TableViewerColumn(m_translationsViewer, SWT.NONE);
        colDescription.getColumn().setWidth(400);
        colDescription.getColumn().setText(LABEL_TEXT);
        colDescription.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                final TranslationObject to = (TranslationObject) element;
                return to.getText();
            }
        });
        // Weights 15, 15 and 70 leave most of the width to the translated text.
        translationTableColumnLayout.setColumnData(colLanguage.getColumn(), new ColumnWeightData(15));
        translationTableColumnLayout.setColumnData(colUsage.getColumn(), new ColumnWeightData(15));
        translationTableColumnLayout.setColumnData(colDescription.getColumn(), new ColumnWeightData(70));
        m_translationsTable = m_translationsViewer.getTable();
        m_translationsTable.setHeaderVisible(true);
        m_translationsTable.setLinesVisible(false);
        // The input is a Set, which ArrayContentProvider turns into the row elements.
        m_translationsViewer.setContentProvider(ArrayContentProvider.getInstance());
        //reset the layout data
        GridData translationsData = null;
        translationsData = new GridData();
        translationsData.verticalAlignment = GridData.FILL;
        translationsData.grabExcessHorizontalSpace = true;
        translationsData.grabExcessVerticalSpace = true;
        translationsData.horizontalAlignment = GridData.FILL;
        m_translationsViewer.getControl().setLayoutData(translationsData);
        //set input
        m_translationsViewer.setInput(new HashSet<TranslationObject>());
        final Composite bottomComposite = toolkit.createComposite(rightSectionClient, SWT.NONE);
        bottomComposite.setLayout(new GridLayout(4, false));
        bottomComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Has the same icon as a real button but is hidden, so the bottom row takes up the same
        // space as an icon button.
        final Button butt = toolkit.createButton(bottomComposite, "", SWT.PUSH);// invisible button, only used for the layout
        butt.setImage(registry.getImage("DuplicateIcon"));
        butt.setToolTipText(ReportConfigurationEditor.BUTTON_DUPLICATE);
        butt.setVisible(false);
        // Select the first entry in the configuration viewer if there is one
        if (m_configViewer.getElementAt(0) != null)
        {
            // getElementAt reads the sorted table, so the first entry by title is selected; this
            // fires the listener, which fills the translation pane.
            m_configViewer.setSelection(new StructuredSelection(m_configViewer.getElementAt(0)));
        }
        // Without stored weights the two sections split the width 50/50.
        form.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] {50, 50}));

        // store the sash weights when the editor is closed
        getEditorSite().getPage().addPartListener(new IPartListener2()
        {
            @Override
            public void partClosed(IWorkbenchPartReference partRef)
            {
                // The page reports every part that closes, so only this editor's own close is
                // handled.
                if(partRef.getPart(false) == ReportConfigurationEditor.this)
                {
                    // Saves the sash weights now, while the form still exists.
                    m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, form.getWeights());
                    // The listener removes itself so the page keeps no reference to a closed
                    // editor.
                    partRef.getPage().removePartListener(this);
                }
            }
        });
    }

    /**
     * Builds arrays that correspond to the comboboxes for language and usage from the data of active Report Config
     */
    private void showTranslations()
    {
        // Cleared first so a new selection never shows languages of the previous entry.
        m_comboLanguages.removeAll();
        m_comboUsage.removeAll();
        if(m_activeRC != null)
        {
            // show languages
            m_comboLanguages.setEnabled(true);
            // Union of session languages and the entry's dictionary languages, with no duplicates.
            // Example: session {de, en} and dictionary {en, fr} give three languages.
            final Set<String> languagesSet = new HashSet<>();
            languagesSet.addAll(EDPSessionManager.getActiveSession().getLanguages());
            languagesSet.addAll(m_activeRC.getDict().getLanguages());
            final int iLength = languagesSet.size();
            // One extra slot holds ALL, e.g. three languages give four items with ALL at index 3.
            final String[] languagesArray = new String[iLength + 1];
            int iCount = 0;
            String strLanguage = null;
            for (final Iterator<String> iterator = languagesSet.iterator(); iterator.hasNext();)
            {
                strLanguage = iterator.next();
                languagesArray[iCount] = strLanguage;
                iCount++;
            }
            // iCount now equals the number of languages, so ALL sits right after them; HashSet
            // gives the languages no fixed order.
            languagesArray[iCount] = ReportConfigurationEditor.ALL;
            m_comboLanguages.setItems(languagesArray);
            // showTranslations runs on each selection change, so old selection listeners are
            // removed first; otherwise handleTranslation would run once per earlier call.
            for (final Listener listener : m_comboLanguages.getListeners(SWT.Selection))
            {
                m_comboLanguages.removeListener(SWT.Selection, listener);
            }
            m_comboLanguages.addListener(SWT.Selection, new Listener()
            {
                @Override
                public void handleEvent(final Event event)
                {
                    handleTranslation();
                }
            });
            //show usages
            m_comboUsage.setEnabled(true);
            // The order matters: index 2 is ALL, which the default selection below relies on.
            final String[] usagesArray = new String[] {ReportConfigurationEditor.USAGE_TITLE, ReportConfigurationEditor.USAGE_DESCRIPTION, ReportConfigurationEditor.ALL};
            m_comboUsage.setItems(usagesArray);
            for (final Listener listener : m_comboUsage.getListeners(SWT.Selection))
            {
                m_comboUsage.removeListener(SWT.Selection, listener);
            }
            m_comboUsage.addListener(SWT.Selection, new Listener()
            {
                @Override
                public void handleEvent(final Event event)
                {
                    handleTranslation();
                }
            });
            // set default value as "All" in both combos
            m_comboLanguages.select(iCount);
            // Both combos default to ALL, giving every language and usage. Programmatic select
            // sends no selection event in SWT, hence the direct handleTranslation call.
            m_comboUsage.select(2);
            // display the selected translations
            handleTranslation();
        }
        else
        {
            // With no active entry both combos are disabled; the translations table is left as it
            // is.
            m_comboLanguages.setEnabled(false);
            m_comboUsage.setEnabled(false);
        }
    }

    /**
     * Combines the contents of the two comboboxes and the active Report Configuration for displaying in translations table
     */
    private void handleTranslation()
    {
        //make sure selection is valid
        if(m_comboLanguages.getSelectionIndex() != -1 && m_comboUsage.getSelectionIndex() != -1)
        {
            // Both combos have a selection here. At startup they have no items and report -1, so
            // the guard also keeps m_activeRC from being read while it is still null.
            String strLanguage = m_comboLanguages.getItem(m_comboLanguages.getSelectionIndex());
            String strUsage = m_comboUsage.getItem(m_comboUsage.getSelectionIndex());
            // The TreeSet orders rows by TranslationObject's natural ordering and keeps only one
            // of any rows that compare as equal.
            SortedSet<TranslationObject> input = new TreeSet<>();
            String strText = null;
            if(strLanguage.equals(ReportConfigurationEditor.ALL) && !strUsage.equals(ReportConfigurationEditor.ALL))
            {
                //show all languages for one usage
                final Set<String> languagesSet = new HashSet<String>();
                // The language set is built again so that the rows match the combo entries, e.g.
                // languages {de, en} with usage title give two rows.
                languagesSet.addAll(EDPSessionManager.getActiveSession().getLanguages());
                languagesSet.addAll(m_activeRC.getDict().getLanguages());
                for (final Iterator<String> iterator = languagesSet.iterator(); iterator.hasNext();)
                {
                    strLanguage = iterator.next();
                    // Each language gets a row even when the dictionary has no term for it; the
                    // text is whatever getTerm returns.
                    strText = m_activeRC.getDict().getTerm(strLanguage, strUsage);
                    input.add(new TranslationObject(strLanguage, strUsage, strText));
                }
            }
            else if(!strLanguage.equals(ReportConfigurationEditor.ALL) && strUsage.equals(ReportConfigurationEditor.ALL))
            {
                // show both usages for one language
                strText = m_activeRC.getDict().getTerm(strLanguage, ReportConfigurationEditor.USAGE_TITLE);
                // One language with ALL usage gives exactly two rows: its title and its
                // description.
                input.add(new TranslationObject(strLanguage, ReportConfigurationEditor.USAGE_TITLE, strText));
                strText = m_activeRC.getDict().getTerm(strLanguage, ReportConfigurationEditor.USAGE_DESCRIPTION);
                input.add(new TranslationObject(strLanguage, ReportConfigurationEditor.USAGE_DESCRIPTION, strText));
            }
            else if(!strLanguage.equals(ReportConfigurationEditor.ALL) && !strUsage.equals(ReportConfigurationEditor.ALL))
            {
                // show one possibility
                strText = m_activeRC.getDict().getTerm(strLanguage, strUsage);
                // Both combos set to specific values give a single row.
                input.add(new TranslationObject(strLanguage, strUsage, strText));
            }
            else
            {
                // Both combos set to ALL: one loop adds title rows and a second adds description
                // rows, so three languages give six rows.
                final Set<String> languagesSet = new HashSet<String>();
                languagesSet.addAll(EDPSessionManager.getActiveSession().getLanguages());
                languagesSet.addAll(m_activeRC.getDict().getLanguages());
                //show all languages for all usages
                for (final Iterator<String> iterator = languagesSet.iterator(); iterator.hasNext();)
                {
                    strLanguage = iterator.next();
                    strText = m_activeRC.getDict().getTerm(strLanguage, ReportConfigurationEditor.USAGE_TITLE);
                    input.add(new TranslationObject(strLanguage, ReportConfigurationEditor.USAGE_TITLE, strText));
                }
                for (final Iterator<String> iterator = languagesSet.iterator(); iterator.hasNext();)
                {
                    strLanguage = iterator.next();
                    strText = m_activeRC.getDict().getTerm(strLanguage, ReportConfigurationEditor.USAGE_DESCRIPTION);
                    input.add(new TranslationObject(strLanguage, ReportConfigurationEditor.USAGE_DESCRIPTION, strText));
                }
            }
            // Replaces the previous rows entirely; when the guard fails the table keeps its old
            // content.
            m_translationsViewer.setInput(input);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFocus()
    {
    }
}

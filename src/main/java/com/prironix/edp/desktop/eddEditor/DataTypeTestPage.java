/*
 * Provides an editor form page that shows data types in a master table, the tests of the selected
 * data type in a second table, and the selected test's ID, severity, type, pattern and translated
 * messages in two tabs. A DataTypeTestPresenter holds the data and the active data type and test.
 * Widget listeners forward user actions to it, and the page is handed to the presenter as its
 * IDataTypeTestPage, through which the page exposes widget values, dialogs and the update methods
 * that repaint the detail side. The presenter is created in init, before createFormContent builds
 * the widgets, because building the viewers and combos already reads from it. A forced refresh
 * swaps in a new presenter, and the sash weights are loaded from the view settings when built and
 * stored again when the editor closes.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeTestDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeTestPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeTestsProvider;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypesProvider;
import com.prironix.edp.desktop.eddEditor.presenter.IDataTypeTestPage;
import com.prironix.edp.desktop.eddEditor.presenter.MessageEditingSupport;
import com.prironix.edp.desktop.eddEditor.presenter.MessagesProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The data type test page editor.
 * 
 * Hint: class {@link com.prironix.edp.desktop.eddEditor.presenter.DataTypeTestPresenter DataTypeTestPresenter} 
 * is responsible for data source and synchronizing of views.
 * 
 */
public class DataTypeTestPage extends FormPage implements IDataTypeTestPage {

	/**
	 * Resolved once, when the class is loaded, from the editor message bundle and passed as the
	 * page title in the constructor.
	 */
	public static final String PAGETITLE = EDDEditorMessages.getInstance().getStaticText("DataTypeTestPage_pagetitle"); //$NON-NLS-1$
	/**
	 * Page id handed to FormPage.
	 */
	private static final String FORM_ID = "DataTypePatternPage"; //$NON-NLS-1$
	/**
	 * Key under which the two sash pane weights are stored in the view settings as an int array.
	 */
	private static final String PROPKEY_SASHWEIGHTS_DATATYPETESTPAGE = "SashWeights_DataTypeTestPage"; //$NON-NLS-1$

	/**
	 * Looked up once in the constructor and used only as the images of the four test list buttons.
	 */
	private final Image m_ImageCreate;
	private final Image m_ImageRemove;
	private final Image m_ImageUp;
	private final Image m_ImageDown;

	/**
	 * Created in init and replaced by refresh(true); every listener and provider reaches the data
	 * through this field.
	 */
	private DataTypeTestPresenter m_DataTypePatternPresenter;
	/**
	 * Persists the sash weights between editor sessions under
	 * PROPKEY_SASHWEIGHTS_DATATYPETESTPAGE.
	 */
	private final ISsyViewSettings m_ViewSettings;
	/**
	 * Set in createFormContent to the editor site's shell and used as the parent of every dialog
	 * the page opens.
	 */
	private Shell m_Shell;

	// master ListViewer
	private Text m_TextFilter;
	/**
	 * Stays null until createFormContent runs, which refresh uses to tell whether the widgets
	 * exist yet.
	 */
	private TableViewer m_IDListViewer;

	// detail ListViewer
	private Button m_ButtonCreateTest;
	private Button m_ButtonRemoveTest;
	private Button m_ButtonTestUp;
	private Button m_ButtonTestDown;
	private TableViewer m_TestsViewer;

	// detail Widgets
	private Text m_TextID;
	private Text m_TextPattern;
	private Combo m_ComboSeverities;
	private Combo m_ComboTypes;
	private Combo m_ComboLangCodes;
	private Combo m_ComboUsages;
	private TableViewer m_MsgViewer;
	/**
	 * Editing support for the message text column, kept so the table key listener can start
	 * editing the selected row.
	 */
	private MessageEditingSupport m_MsgEditSupport;
	private TableViewerColumn m_PatternTextCol;

	/**
	 * Both decorations start hidden and are shown with an error image when validation of the ID or
	 * pattern fails; checkDetails reads their visibility to decide which message to show.
	 */
	private ControlDecoration m_ControlDecorationId;
	private ControlDecoration m_ControlDecorationPattern;

	/**
	 * Create the pattern page.
	 */
	public DataTypeTestPage(FormEditor editor, ISsyViewSettings viewSettings) {
		// Only the page id, title, settings and images are set here; widgets are built later in
		// createFormContent.
		super(editor, FORM_ID, PAGETITLE);
		m_ViewSettings = viewSettings;
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		m_ImageCreate = registry.getImage("CreateIcon"); //$NON-NLS-1$
		m_ImageRemove = registry.getImage("DeleteIcon"); //$NON-NLS-1$
		m_ImageUp = registry.getImage("ArrowUpIcon"); //$NON-NLS-1$
		m_ImageDown = registry.getImage("ArrowDownIcon"); //$NON-NLS-1$
	}

	@Override
	public void refresh(boolean bForce) {

		// A forced refresh disposes the current presenter and builds a new one from the current
		// editor input, so definitions are read afresh; the old one is disposed first so it is
		// released before it is dropped.
		if (bForce) {

			// reload definitions
			m_DataTypePatternPresenter.dispose();
			m_DataTypePatternPresenter = new DataTypeTestPresenter(getEditorInput(), this);
		}

		// Widget work is skipped until the form content has been built, since every viewer and
		// combo is still null before then.
		if (m_IDListViewer != null) {

			// asyncExec runs the update later on the UI thread, after the current event has been
			// handled. The message providers are recreated because they wrap a presenter, which
			// may have just been replaced.
			getSite().getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					m_MsgViewer.setContentProvider(new MessagesProvider(m_DataTypePatternPresenter));
					m_MsgViewer.setLabelProvider(new MessagesProvider(m_DataTypePatternPresenter));

					// The presenter's filter is set from the current language and usage combo
					// texts before the master viewer receives the presenter as its input.
					m_DataTypePatternPresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());

					// detail ListViews and data are always connected
					m_IDListViewer.setInput(m_DataTypePatternPresenter);
					// Brings the tests table and detail fields in line with the presenter's active
					// data type.
					updatePatternDetails();
				}
			});
		}
	}

	// master ListViewer
	public String getFilterText() {
		// Reads the filter field's text live; the field exists only after createFormContent.
		return m_TextFilter.getText();
	}

	public TableViewer getIDListViewer() {
		return m_IDListViewer;
	}

	public TableViewer getTestsViewer() {
		return m_TestsViewer;
	}

	public TableViewer getMessagesViewer() {
		return m_MsgViewer;
	}

	@Override
	public DataTypeTestDataTransferObject getNewDataTypePatternData() {

		// Stays null unless the wizard finishes with OK, so callers receive null on cancel.
		DataTypeTestDataTransferObject newDataTypePatternData = null;

		// The wizard is built for the presenter's active data type, and the dialog blocks until
		// the user finishes or cancels it.
		AddTestWizard wizard = new AddTestWizard(m_DataTypePatternPresenter,
				m_DataTypePatternPresenter.getActiveDataType());
		SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);

		if (dialog.open() == Window.OK) {
			newDataTypePatternData = wizard.getNewDataTypePatternData();
		}

		return newDataTypePatternData;
	}

	@Override
	public boolean confirmRemoveDataTypeTest() {
		// The boolean answer of the question dialog is returned unchanged.
		return SsyMessageDialog.openQuestionWithCancel(m_Shell, EDDEditorMessages.getInstance()
				.getStaticText("DataTypeTestPage_dialogtitle_deletedatatypetest_confirm"), //$NON-NLS-1$
				EDDEditorMessages.getInstance()
				.getStaticText("DataTypeTestPage_dialogmessage_deletedatatypetest_confirm"), //$NON-NLS-1$
				true);
	}

	// detail Widgets ListViewer
	public String getNewTestID() {
		return m_TextID.getText();
	}

	public int getTestSeverityIndex() {
		// SWT returns -1 here when no item is selected, for example after updateDetails has
		// emptied the combo.
		return m_ComboSeverities.getSelectionIndex();
	}

	public int getTestTypeIndex() {
		return m_ComboTypes.getSelectionIndex();
	}

	public String getTestPattern() {
		return m_TextPattern.getText();
	}

	@Override
	public void checkDetails() {
		// The ID is checked before the pattern, so at most one message is shown per call. Each
		// branch hides its decoration before informing the user. A blank or whitespace-only ID
		// gets the empty-ID text, and any other invalid ID gets the already-exists text.
		if (m_ControlDecorationId.isVisible()) {
			m_ControlDecorationId.hide();
			if (m_TextID.getText().isBlank()) {
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance()
						.getStaticText("DataTypeTestPage_dialogtitle_invalididdiscardchanges"), //$NON-NLS-1$
						EDDEditorMessages.getInstance()
						.getStaticText("DataTypeTestPage_dialogmessage_emptyidiscardchanges"));//$NON-NLS-1$
			} else {
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance()
						.getStaticText("DataTypeTestPage_dialogtitle_invalididdiscardchanges"), //$NON-NLS-1$
						EDDEditorMessages.getInstance()
						.getStaticText("DataTypeTestPage_dialogmessage_idalreadyexistsdiscardchanges"));//$NON-NLS-1$
			}
		} else if (m_ControlDecorationPattern.isVisible()) {
			m_ControlDecorationPattern.hide();
			// Same rule as for the ID: whitespace-only counts as empty, and anything else gets the
			// decoration's message.
			if (m_TextPattern.getText().isBlank()) {
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance()
						.getStaticText("DataTypeTestPage_dialogtitle_invalidpatterndiscardchanges"), //$NON-NLS-1$
						EDDEditorMessages.getInstance()
						.getStaticText("DataTypeTestPage_dialogmessage_emptypatterndiscardchanges"));//$NON-NLS-1$
			} else {
				// The description text shown here was set by checkPatternDetails when the pattern
				// failed to compile.
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance()
						.getStaticText("DataTypeTestPage_dialogtitle_invalidpatterndiscardchanges"), //$NON-NLS-1$
						m_ControlDecorationPattern.getDescriptionText());
			}
		}
	}

	@Override
	public void updatePatternDetails() {

		// With an active data type the create button is enabled and the tests table is bound to
		// that data type; without one, every detail field, button and combo is cleared or
		// disabled.
		if (m_DataTypePatternPresenter.getActiveDataType() != null) {
			// enable new data type pattern button
			m_ButtonCreateTest.setEnabled(true);

			// detail ListViews and data are always connected
			m_TestsViewer.setInput(m_DataTypePatternPresenter.getActiveDataType());

			// Selecting the active test fires the tests viewer's selection listener, which calls
			// testSelectionChangedAction, but only after listeners() has registered it; the call
			// from createFormContent happens earlier and fires nothing.
			final Object activeDataTypeTest = m_DataTypePatternPresenter.getActiveDataTypeTest();
			if (activeDataTypeTest != null) {
				// set selection, which fires the selectionChanged
				StructuredSelection selection = new StructuredSelection(activeDataTypeTest);
				m_TestsViewer.setSelection(selection);
			}
			// Fills or clears the detail fields according to whether a test is active.
			updateDetails();

		} else {
			// clear all fields
			m_TextID.setText(""); //$NON-NLS-1$
			m_TextPattern.setText(""); //$NON-NLS-1$

			// disable detail data
			m_TextID.setEnabled(false);
			m_TextPattern.setEnabled(false);

			m_ButtonCreateTest.setEnabled(false);
			m_ButtonRemoveTest.setEnabled(false);
			m_ButtonTestUp.setEnabled(false);
			m_ButtonTestDown.setEnabled(false);

			m_TestsViewer.setInput(null);

			// disable detail ListViews
			m_ComboSeverities.removeAll();
			// Severity and type combos are emptied, while the language and usage combos keep their
			// items and are only disabled.
			m_ComboSeverities.setEnabled(false);

			m_ComboTypes.removeAll();
			m_ComboTypes.setEnabled(false);

			m_ComboLangCodes.setEnabled(false);
			m_ComboUsages.setEnabled(false);

			// Clearing the input empties the message table.
			m_MsgViewer.setInput(null);
		}
	}

	@Override
	public void updateDetails() {

		// With an active test the fields are filled by showPatternDetails; otherwise the test
		// buttons and fields are disabled and emptied.
		if (m_DataTypePatternPresenter.getActiveDataTypeTest() != null) {

			showPatternDetails();

		} else {
			// disable detail data
			m_ButtonRemoveTest.setEnabled(false);
			m_ButtonTestUp.setEnabled(false);
			m_ButtonTestDown.setEnabled(false);

			// clear all fields
			m_TextID.setEnabled(false);
			m_TextID.setText(""); //$NON-NLS-1$
			// Hidden so an error mark from an earlier invalid ID does not stay on the now empty,
			// disabled field.
			m_ControlDecorationId.hide();

			m_TextPattern.setEnabled(false);
			m_TextPattern.setText(""); //$NON-NLS-1$

			// disable detail ListViews
			m_ComboSeverities.removeAll();
			m_ComboSeverities.setEnabled(false);

			m_ComboTypes.removeAll();
			m_ComboTypes.setEnabled(false);

			m_ComboLangCodes.setEnabled(false);
			m_ComboUsages.setEnabled(false);

			m_MsgViewer.setInput(null);
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		super.init(site, input);
		// Created here rather than in createFormContent because building the viewers and combos
		// already reads language codes, usages and input from it.
		m_DataTypePatternPresenter = new DataTypeTestPresenter(input, this);
	}

	@Override
	public void setActive(boolean active) {
		// Runs on each activation change: the language code items are reloaded from the presenter,
		// the first one is selected, the filter is reapplied and the view is refreshed without
		// rebuilding the presenter.
		super.setActive(active);

		// set lang code items
		m_ComboLangCodes.setItems(m_DataTypePatternPresenter.fillLangCodes());
		// Selecting index 0 drops any earlier language choice; on an empty item list SWT ignores
		// the call.
		m_ComboLangCodes.select(0);

		m_DataTypePatternPresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
		refresh(false);
	}

	@Override
	public void dispose() {
		// The presenter is released after the page's own resources.
		super.dispose();
		m_DataTypePatternPresenter.dispose();
	}

	/**
	 * Create contents of the form.
	 * 
	 * @param managedForm
	 *            The managed form to create contents within.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {

		// Captured here so every dialog opened from listeners and presenter callbacks has the
		// editor's shell as parent.
		m_Shell = getEditorSite().getShell();

		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(EDDEditorMessages.getInstance().getStaticText("DataTypeTestPage_formtitle")); //$NON-NLS-1$
		toolkit.decorateFormHeading(form.getForm());

		form.getForm().getHead()
		.setToolTipText(EDDEditorMessages.getInstance()
				.getStaticText("DataTypeTestPage_formheadertooltip")); //$NON-NLS-1$

		GridLayout formLayout = new GridLayout();
		formLayout.numColumns = 2;
		form.getBody().setLayout(formLayout);

		// Builds both sash panes and every widget field; these must exist before
		// updatePatternDetails touches them.
		createSashSection(form, toolkit);

		// Sets the initial enabled state of the detail side from the presenter.
		updatePatternDetails();

		// Listeners are attached last, so the first row selection and text setting done while
		// building do not reach the presenter as user actions.
		listeners();
	}

	/**
	 * Create a section with two views in a splitted area.
	 * 
	 * @param form
	 *            The scrolled form.
	 * @param toolkit
	 *            The toolkit to use for creating components.
	 */
	private void createSashSection(ScrolledForm form, FormToolkit toolkit) {
		Composite sashSectionClient = toolkit.createComposite(form.getBody(), SWT.NONE);

		GridLayout sashSectionClientLayout = new GridLayout();
		sashSectionClientLayout.marginHeight = 0;
		sashSectionClientLayout.marginWidth = 0;
		sashSectionClient.setLayout(sashSectionClientLayout);

		GridData sashSectionClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashSectionClient.setLayoutData(sashSectionClientData);

		final SashForm sashForm = new SashForm(sashSectionClient, SWT.HORIZONTAL);
		GridData sashFormData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setLayoutData(sashFormData);
		// SASH_WIDTH is a public SashForm field; 5 pixels is the width of the divider between the
		// panes.
		sashForm.SASH_WIDTH = 5;

		// create data type list section
		createIDListSection(sashForm, toolkit);

		// create data type pattern details and translation section
		createPatternSection(sashForm, toolkit);
		// Applied after both panes are created, because SashForm needs one weight per child; {50,
		// 50} splits the width evenly when no setting has been stored yet.
		sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS_DATATYPETESTPAGE, new int[] { 50, 50 }));

		// add part listener to store current weights of sash
		final IWorkbenchPage workbenchPage = getEditorSite().getPage();
		// The listener reacts only when the closed part is this page's editor; it then stores the
		// current weights and removes itself, so it runs once and does not stay on the workbench
		// page.
		workbenchPage.addPartListener(new IPartListener2() {
			public void partClosed(IWorkbenchPartReference partRef) {
				if (partRef.getPart(false) ==getEditor()) {
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS_DATATYPETESTPAGE, sashForm.getWeights());
					workbenchPage.removePartListener(this);
				}
			}
		});
	}

	private void createIDListSection(SashForm sashForm, FormToolkit toolkit) {

		Section idListSection = toolkit.createSection(sashForm, Section.TITLE_BAR);
		idListSection
		.setText(EDDEditorMessages.getInstance().getStaticText("DataTypeTestPage_sectiontitle_datatypelist")); //$NON-NLS-1$
		GridData idListSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Span and margins below follow the grid layouts of the section and its client composite.
		idListSectionData.verticalSpan = 2;
		idListSection.setLayoutData(idListSectionData);

		Composite idListSectionClient = toolkit.createComposite(idListSection, SWT.WRAP);
		final GridLayout idListSectionClientLayout = new GridLayout();
		idListSectionClientLayout.numColumns = 2;
		idListSectionClientLayout.marginHeight = 0;
		idListSectionClient.setLayout(idListSectionClientLayout);
		idListSection.setClient(idListSectionClient);

		// create filter text field
		toolkit.createLabel(idListSectionClient,
				EDDEditorMessages.getInstance().getStaticText("DataTestTypePage_label_filter")); //$NON-NLS-1$
		// SWT.SEARCH gives the field search styling, and setMessage shows a hint while it is
		// empty.
		m_TextFilter = toolkit.createText(idListSectionClient, null,
				SWT.SINGLE | SWT.SEARCH | SWT.BORDER);
		GridData filterData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_TextFilter.setLayoutData(filterData);
		m_TextFilter.setMessage(EDDEditorMessages.getInstance()
				.getStaticText("DataTypeTestPage_textmessage_enterfilter"));

		// create data type IDs list
		Table idsTable = toolkit.createTable(idListSectionClient, SWT.FULL_SELECTION | SWT.BORDER);
		GridData idsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		idsTableData.horizontalSpan = 4;
		idsTableData.widthHint = 100;

		idsTableData.heightHint = 300;
		idsTable.setLayoutData(idsTableData);

		// Content and label come from separate DataTypesProvider instances, and the presenter
		// itself is the viewer input.
		m_IDListViewer = new TableViewer(idsTable);
		m_IDListViewer.setContentProvider(new DataTypesProvider());
		// Here we only need to show one column
		final TableViewerColumn idCol = new TableViewerColumn(m_IDListViewer, SWT.LEFT);
		idCol.getColumn().setResizable(false);

		m_IDListViewer.setLabelProvider(new DataTypesProvider());
		m_IDListViewer.setInput(m_DataTypePatternPresenter);

		// Selects the first data type when the list is not empty; no listener is attached yet, so
		// the presenter is not told of this selection.
		Object firstElement = m_IDListViewer.getElementAt(0);
		if (firstElement != null) {
			StructuredSelection selection = new StructuredSelection(firstElement);
			m_IDListViewer.setSelection(selection);
		}

		// fit the single column to the client area on resize
		idListSectionClient.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = idListSectionClient.getClientArea();
				Table table = m_IDListViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int width = area.width - 2 * table.getBorderWidth() - 2 * idListSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					width -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				// Comparing the old table width with the client area chooses which of the two
				// orders below is used.
				if (oldSize.x > area.width) {
					// table is getting smaller so make the columns
					// smaller first and then resize the table to
					// match the client area width
					idCol.getColumn().setWidth(width);
					table.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table
					// bigger first and then make the columns wider
					// to match the client area width
					table.setSize(area.width, area.height);
					idCol.getColumn().setWidth(width);
				}
			}
		});
	}

	private void createPatternSection(SashForm sashForm, FormToolkit toolkit) {

		Composite patternSection = toolkit.createComposite(sashForm, SWT.NONE);

		final GridLayout patternSectionLayout = new GridLayout();
		patternSectionLayout.marginHeight = 0;
		patternSectionLayout.marginWidth = 0;
		patternSection.setLayout(patternSectionLayout);

		GridData patternSectionData = new GridData(SWT.FILL, SWT.FILL);
		patternSection.setLayoutData(patternSectionData);

		// create data type pattern list section
		createPatternListSection(patternSection, toolkit);

		// create data type pattern details section
		createTabFolderSection(patternSection, toolkit);
	}

	private void createPatternListSection(final Composite patternSection, FormToolkit toolkit) {
		Section patternListSection = toolkit.createSection(patternSection, Section.TITLE_BAR);
		patternListSection
		.setText(EDDEditorMessages.getInstance().getStaticText("DataTypeTestPage_sectiontitle_testlist")); //$NON-NLS-1$
		GridData patternListSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		patternListSectionData.verticalSpan = 2;
		patternListSection.setLayoutData(patternListSectionData);

		Composite patternListSectionClient = toolkit.createComposite(patternListSection, SWT.WRAP);
		final GridLayout patternListSectionClientLayout = new GridLayout();
		// Four columns: the table spans all four in the first row and the four buttons fill one
		// cell each in the row beneath it.
		patternListSectionClientLayout.numColumns = 4;
		patternListSectionClientLayout.marginHeight = 0;
		patternListSectionClient.setLayout(patternListSectionClientLayout);
		patternListSection.setClient(patternListSectionClient);

		// create tests list
		Table patternsTable = new Table(patternListSectionClient, SWT.FULL_SELECTION | SWT.BORDER);
		GridData patternsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		patternsTableData.horizontalSpan = 4;
		patternsTableData.widthHint = 300;
		patternsTableData.heightHint = 300;

		patternsTableData.widthHint = 100;
		patternsTable.setLayoutData(patternsTableData);

		// Content and label come from separate DataTypeTestsProvider instances; its input is set
		// to the active data type in updatePatternDetails.
		m_TestsViewer = new TableViewer(patternsTable);
		m_TestsViewer.setContentProvider(new DataTypeTestsProvider());
		// Here we only need to show one column
		final TableViewerColumn patternCol = new TableViewerColumn(m_TestsViewer, SWT.LEFT);
		patternCol.getColumn().setResizable(false);
		m_TestsViewer.setLabelProvider(new DataTypeTestsProvider());

		// create control buttons
		m_ButtonCreateTest = toolkit.createButton(patternListSectionClient, null, SWT.PUSH);
		m_ButtonCreateTest.setImage(m_ImageCreate);
		m_ButtonCreateTest.setToolTipText(EDDEditorMessages.getInstance()
				.getStaticText("DataTypeTestPage_buttontooltip_createtest")); //$NON-NLS-1$

		m_ButtonRemoveTest = toolkit.createButton(patternListSectionClient, null, SWT.PUSH);
		m_ButtonRemoveTest.setImage(m_ImageRemove);
		m_ButtonRemoveTest.setToolTipText(EDDEditorMessages.getInstance()
				.getStaticText("DataTypeTestPage_buttontooltip_deletetest")); //$NON-NLS-1$

		m_ButtonTestUp = toolkit.createButton(patternListSectionClient, null, SWT.PUSH);
		m_ButtonTestUp.setImage(m_ImageUp);
		m_ButtonTestUp.setToolTipText(EDDEditorMessages.getInstance()
				.getStaticText("DataTypeTestPage_buttontooltip_movetestup")); //$NON-NLS-1$

		m_ButtonTestDown = toolkit.createButton(patternListSectionClient, null, SWT.PUSH);
		m_ButtonTestDown.setImage(m_ImageDown);
		m_ButtonTestDown.setToolTipText(EDDEditorMessages.getInstance()
				.getStaticText("DataTypeTestPage_buttontooltip_movetestdown")); //$NON-NLS-1$

		// fit the single column to the client area on resize
		patternListSectionClient.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = patternListSectionClient.getClientArea();
				Table table = m_TestsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int width = area.width - 2 * table.getBorderWidth() - 2 * patternListSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					width -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table is getting smaller so make the columns
					// smaller first and then resize the table to
					// match the client area width
					patternCol.getColumn().setWidth(width);
					table.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table
					// bigger first and then make the columns wider
					// to match the client area width
					table.setSize(area.width, area.height);
					patternCol.getColumn().setWidth(width);
				}
			}
		});
	}

	private void createTabFolderSection(final Composite patternSection, final FormToolkit toolkit) {

		Composite tabFolderClient = toolkit.createComposite(patternSection, SWT.NONE);
		final GridLayout tabFolderClientLayout = new GridLayout();
		tabFolderClientLayout.marginHeight = 0;
		// Only a horizontal margin of 10 pixels separates the tab folder from the sides.
		tabFolderClientLayout.marginWidth = 10;
		tabFolderClient.setLayout(tabFolderClientLayout);

		GridData tabFolderSectionClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolderClient.setLayoutData(tabFolderSectionClientData);

		// the first tab folder containing details and/or translation
		CTabFolder tabFolder = new CTabFolder(tabFolderClient, SWT.BORDER);
		// The list background color matches the tab folder to the tables inside it.
		tabFolder.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridData tabFolderData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolder.setLayoutData(tabFolderData);

		// details section
		createPatternDetailsSection(tabFolder, toolkit);

		// detail translation section
		createPatternTranslationSection(tabFolder, toolkit);

		// set a default selection
		tabFolder.setSelection(0);
	}

	private void createPatternDetailsSection(CTabFolder tabFolder, FormToolkit toolkit) {

		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(EDDEditor.DETAILS_SECTION_TITLE);

		// pattern details composite
		Composite patternDetailsSectionClient = toolkit.createComposite(tabFolder, SWT.WRAP);
		GridLayout patternSectionClientLayout = new GridLayout();
		patternSectionClientLayout.numColumns = 2;
		patternDetailsSectionClient.setLayout(patternSectionClientLayout);

		// setTextWithLabel adds a label and a text field, which make one row of this two-column
		// grid.
		m_TextID = setTextWithLabel(patternDetailsSectionClient, toolkit,
				EDDEditorMessages.getInstance().getStaticText("DataTypeTestPage_label_testid")); //$NON-NLS-1$
		// The decoration sits at the top left of the ID field and is drawn in the details
		// composite.
		m_ControlDecorationId = new ControlDecoration(m_TextID, SWT.LEFT | SWT.TOP, patternDetailsSectionClient);
		m_ControlDecorationId.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
		m_ControlDecorationId.hide();

		// The severity label is aligned to the top of its row, next to the combo.
		GridData verticalAlignBeginningData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		Label type = toolkit.createLabel(patternDetailsSectionClient,
				EDDEditorMessages.getInstance().getStaticText("DataTypeTestPage_label_testseverity")); //$NON-NLS-1$
		type.setLayoutData(verticalAlignBeginningData);

		GridData comboData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		// Read-only, so only items supplied by the presenter in showPatternDetails can be chosen.
		m_ComboSeverities = new Combo(patternDetailsSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboSeverities.setLayoutData(comboData);

		toolkit.createLabel(patternDetailsSectionClient,
				EDDEditorMessages.getInstance().getStaticText("DataTypeTestPage_label_testtype")); //$NON-NLS-1$
		m_ComboTypes = new Combo(patternDetailsSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboTypes.setLayoutData(comboData);

		m_TextPattern = setTextWithLabel(patternDetailsSectionClient, toolkit,
				EDDEditorMessages.getInstance().getStaticText("DataTypeTestPage_label_testpattern")); //$NON-NLS-1$
		// Same placement and error image as the ID decoration; shown by checkPatternDetails when
		// the pattern does not compile.
		m_ControlDecorationPattern = new ControlDecoration(m_TextPattern, SWT.LEFT | SWT.TOP,
				patternDetailsSectionClient);
		m_ControlDecorationPattern
		.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
		m_ControlDecorationPattern.hide();

		tabItem.setControl(patternDetailsSectionClient);
	}

	private void createPatternTranslationSection(CTabFolder tabFolder, final FormToolkit toolkit) {
		// create a tab item to hold translation section data
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(EDDEditor.TRANSLATE_SECTION_TITLE);

		// pattern translation composite
		Composite patternTranslationSectionClient = toolkit.createComposite(tabFolder, SWT.WRAP);
		GridLayout patternTranslationSectionClientLayout = new GridLayout();
		// Four columns: language label and combo, usage label and combo in the first row, then the
		// table composite spanning all four.
		patternTranslationSectionClientLayout.numColumns = 4;
		patternTranslationSectionClient.setLayout(patternTranslationSectionClientLayout);

		// label and combo box: language codes
		toolkit.createLabel(patternTranslationSectionClient, EDDEditor.COL_LANGUAGE + ":"); //$NON-NLS-1$
		m_ComboLangCodes = new Combo(patternTranslationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Reading the presenter here needs it to exist already, which init guarantees.
		m_ComboLangCodes.setItems(m_DataTypePatternPresenter.fillLangCodes());
		m_ComboLangCodes.select(0);

		// label and combo box: usage
		toolkit.createLabel(patternTranslationSectionClient, EDDEditor.COL_USAGE + ":"); //$NON-NLS-1$
		m_ComboUsages = new Combo(patternTranslationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboUsages.setItems(m_DataTypePatternPresenter.getUsageTranslations());
		m_ComboUsages.select(0);

		// create the message table
		Composite tableComp = new Composite(patternTranslationSectionClient, SWT.NONE);
		GridData translationsTableCompData = new GridData(SWT.FILL, SWT.FILL, true, true);
		translationsTableCompData.horizontalSpan = 4;
		translationsTableCompData.widthHint = 300;
		translationsTableCompData.heightHint = 300;
		tableComp.setLayoutData(translationsTableCompData);

		// TableColumnLayout shares the composite's width out by the weights 20, 20 and 60, so for
		// 500 pixels the columns get 100, 100 and 300; the true flag lets the user resize them.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComp.setLayout(tableColumnLayout);

		m_MsgViewer = new TableViewer(tableComp, SWT.FULL_SELECTION | SWT.BORDER);
		Table translationsTable = m_MsgViewer.getTable();
		translationsTable.setHeaderVisible(true);
		translationsTable.setLinesVisible(true);

		// language column
		TableViewerColumn langCodeCol = new TableViewerColumn(m_MsgViewer, SWT.LEFT);
		langCodeCol.getColumn().setText(EDDEditor.COL_LANGUAGE);
		langCodeCol.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(langCodeCol.getColumn(), new ColumnWeightData(20, true));

		// usage column
		TableViewerColumn usageCol = new TableViewerColumn(m_MsgViewer, SWT.LEFT);
		usageCol.getColumn().setText(EDDEditor.COL_USAGE);
		usageCol.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(usageCol.getColumn(), new ColumnWeightData(20, true));

		// text column
		m_PatternTextCol = new TableViewerColumn(m_MsgViewer, SWT.LEFT);
		m_PatternTextCol.getColumn().setText(EDDEditor.COL_TEXT);
		m_PatternTextCol.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(m_PatternTextCol.getColumn(), new ColumnWeightData(60, true));

		// Both providers wrap the current presenter, which is why refresh replaces them when it
		// runs.
		m_MsgViewer.setContentProvider(new MessagesProvider(m_DataTypePatternPresenter));
		m_MsgViewer.setLabelProvider(new MessagesProvider(m_DataTypePatternPresenter));

		// Only the text column gets editing support; the language and usage columns are display
		// only.
		m_MsgEditSupport = new MessageEditingSupport(m_MsgViewer, m_DataTypePatternPresenter);
		m_PatternTextCol.setEditingSupport(m_MsgEditSupport);

		tabItem.setControl(patternTranslationSectionClient);
	}

	private Text setTextWithLabel(final Composite parent, FormToolkit toolkit, String strLabelName) {
		// label and text widget
		toolkit.createLabel(parent, strLabelName);

		// FILL_HORIZONTAL lets the text field take the rest of the row beside its label.
		Text text = toolkit.createText(parent, "", SWT.BORDER); //$NON-NLS-1$

		final GridData textData = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(textData);

		return text;
	}

	private void showPatternDetails() {
		// Selections are saved before the texts are replaced, because setText resets a Text
		// widget's selection.
		final Point ptTextIDSelection = m_TextID.getSelection();
		final Point ptTextPatternSelection = m_TextPattern.getSelection();

		final String strID = m_DataTypePatternPresenter.getTestID();
		final String strPattern = m_DataTypePatternPresenter.getTestPattern();

		// enable remove data type pattern button
		m_ButtonRemoveTest.setEnabled(true);

		// Up and down are enabled only as far as the presenter allows for the active test's
		// position.
		m_ButtonTestUp.setEnabled(m_DataTypePatternPresenter.isTestMoveUpEnabled());
		m_ButtonTestDown.setEnabled(m_DataTypePatternPresenter.isTestMoveDownEnabled());

		// enable detail data
		m_TextID.setEnabled(true);
		m_ComboSeverities.setEnabled(true);
		m_ComboTypes.setEnabled(true);

		// Whether the pattern field can be edited is decided by the presenter, not fixed to true
		// like the other fields.
		m_TextPattern.setEnabled(m_DataTypePatternPresenter.isPatternEnabled());

		m_ComboLangCodes.setEnabled(true);
		m_ComboUsages.setEnabled(true);

		// setText fires the modify listeners, but the new texts equal the presenter's values, so
		// they do not mark the editor dirty.
		m_TextID.setText(strID);
		m_ControlDecorationId.hide();

		m_TextPattern.setText(strPattern);
		m_ControlDecorationPattern.hide();

		// Items are replaced on every call and the stored index is selected; SWT ignores an index
		// out of range.
		m_ComboSeverities.setItems(m_DataTypePatternPresenter.getTestSeverities());
		m_ComboSeverities.select(m_DataTypePatternPresenter.getTestSeverityIndex());

		m_ComboTypes.setItems(m_DataTypePatternPresenter.getTestTypes());
		m_ComboTypes.select(m_DataTypePatternPresenter.getTestTypeIndex());

		// The message table shows the entries of the active test.
		m_MsgViewer.setInput(m_DataTypePatternPresenter.getActiveDataTypeTest());

		// A saved selection is restored only when both ends still fit the new text; for example,
		// (3, 5) is dropped when the new ID is "ab" of length 2.
		if (ptTextIDSelection.x <= strID.length() && ptTextIDSelection.y <= strID.length()) {
			m_TextID.setSelection(ptTextIDSelection);
		}
		if (ptTextPatternSelection.x <= strPattern.length() && ptTextPatternSelection.y <= strPattern.length()) {
			m_TextPattern.setSelection(ptTextPatternSelection);
		}
	}

	/**
	 * register the widget and viewer listeners
	 */
	private void listeners() {
		// master Text widget: filter
		m_TextFilter.addSelectionListener(new SelectionAdapter() {
			// widgetDefaultSelected fires on Enter in the single-line field, so filtering runs
			// when the user confirms rather than on each keystroke.
			public void widgetDefaultSelected(SelectionEvent event) {
				m_DataTypePatternPresenter.filterAction();
			}
		});

		// master ListViewer: IDs
		m_IDListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				m_DataTypePatternPresenter.idListSelectionChangedAction();
			}
		});

		// detail ListViewer: pattern
		m_TestsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				m_DataTypePatternPresenter.testSelectionChangedAction();
			}
		});

		// button: create data type pattern
		m_ButtonCreateTest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The fields are refreshed after the presenter has created the test.
				m_DataTypePatternPresenter.createTestAction();
				updateDetails();
			}
		});

		// button: remove data type pattern
		m_ButtonRemoveTest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// get selection
				IStructuredSelection structuredSelection = (IStructuredSelection) m_TestsViewer.getSelection();
				// Removal is handed to the presenter only while a test row is selected; otherwise
				// a warning is shown instead.
				if (structuredSelection.size() != 0) {
					m_DataTypePatternPresenter.removeTestAction();
					updateDetails();
				} else {
					SsyMessageDialog.openWarning(m_Shell,
							EDDEditorMessages.getInstance()
							.getStaticText("DataTypeTestPage_dialogtitle_deletetest_errornoselection"), //$NON-NLS-1$
							EDDEditorMessages.getInstance()
							.getStaticText("DataTypeTestPage_dialogmessage_deletetest_errornoselection"));//$NON-NLS-1$
				}
			}
		});

		// button: move data type pattern up
		m_ButtonTestUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					// The presenter reports a move it cannot perform with
					// IllegalArgumentException, whose localized message becomes the warning text.
					m_DataTypePatternPresenter.moveTestUpAction();
				} catch (IllegalArgumentException e) {
					SsyMessageDialog.openWarning(m_Shell,
							EDDEditorMessages.getInstance()
							.getStaticText("DataTypeTestPage_dialogtitle_movetestup_error"), //$NON-NLS-1$
							e.getLocalizedMessage());
				}
			}
		});

		// button: move data type pattern down
		m_ButtonTestDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					m_DataTypePatternPresenter.moveTestDownAction();
				} catch (IllegalArgumentException e) {
					SsyMessageDialog.openWarning(m_Shell,
							EDDEditorMessages.getInstance()
							.getStaticText("DataTypeTestPage_dialogtitle_movetestdown_error"), //$NON-NLS-1$
							e.getLocalizedMessage());
				}
			}
		});

		// detail text widget: ID
		m_TextID.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Runs on every keystroke and on each programmatic setText, but only while a test
				// is active. A text that differs from the stored ID marks the editor dirty and, if
				// setTestIDAction accepts it, triggers a details refresh.
				if (m_DataTypePatternPresenter.getActiveDataTypeTest() != null) {
					boolean bUpdate = false;
					if (!m_DataTypePatternPresenter.getTestID().equals(m_TextID.getText())) {
						bUpdate = true;
						m_DataTypePatternPresenter.setDirty(true);
					}
					try {
						m_DataTypePatternPresenter.setTestIDAction();
						// if no exception is thrown, the input was valid and
						// any decoration should be removed
						m_ControlDecorationId.hide();
						if (bUpdate) {
							// showPatternDetails keeps the caret position, so refreshing here does
							// not disturb typing.
							updateDetails();
						}
					} catch (IllegalArgumentException ex) {
						// if an exception was thrown, the input was not valid.
						// Set the descriptionText to the error message
						// and show the decoration with the new text.
						m_ControlDecorationId.setDescriptionText(ex.getLocalizedMessage());
						// The decoration stays visible until a valid ID is entered, and
						// checkDetails relies on that visibility.
						m_ControlDecorationId.show();
					}
				}
			}
		});

		// detail combo: severity
		m_ComboSeverities.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Acts only when the chosen index differs from the stored one; the change is then
				// validated and stored through checkPatternDetails.
				if (m_DataTypePatternPresenter.getActiveDataTypeTest() != null
						&& m_DataTypePatternPresenter.getTestSeverityIndex() != m_ComboSeverities.getSelectionIndex()) {
					m_DataTypePatternPresenter.setDirty(true);
					checkPatternDetails();
				}
			}
		});

		// detail combo: type
		m_ComboTypes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (m_DataTypePatternPresenter.getActiveDataTypeTest() != null) {
					if (m_DataTypePatternPresenter.getTestTypeIndex() != m_ComboTypes.getSelectionIndex()) {
						m_DataTypePatternPresenter.setDirty(true);
					}
					// The ID text as typed is saved before changeTestTypeAction and written back
					// afterwards, so the field ends with the same text; that setText fires the ID
					// modify listener, which validates it again.
					final String strID = m_TextID.getText();
					m_DataTypePatternPresenter.changeTestTypeAction();
					m_TextID.setText(strID);
				}
			}
		});

		// detail text widget: pattern
		m_TextPattern.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Acts only while a test is active and the text differs from the stored pattern,
				// which also keeps the setText in showPatternDetails from marking the editor
				// dirty.
				if (m_DataTypePatternPresenter.getActiveDataTypeTest() != null
						&& !m_DataTypePatternPresenter.getTestPattern().equals(m_TextPattern.getText())) {
					m_DataTypePatternPresenter.setDirty(true);
					checkPatternDetails();
				}
			}
		});

		// detail combo: language code
		m_ComboLangCodes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both combo texts are always passed together, so changing either one reapplies
				// the full language and usage filter.
				m_DataTypePatternPresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
			}
		});

		// detail combo: usage
		m_ComboUsages.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_DataTypePatternPresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
			}
		});

		// detail message viewer: as table widget
		m_MsgViewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Any key pressed while a row is selected starts editing the text cell of the
				// first selected message.
				final IStructuredSelection structuredSelection = (IStructuredSelection) m_MsgViewer.getSelection();
				if (structuredSelection.size() > 0) {
					m_MsgEditSupport.editElement(structuredSelection.getFirstElement());
				}
			}
		});
	}

	private void checkPatternDetails() {
		try {
			// A pattern that fails to compile surfaces here as PatternSyntaxException; on success
			// any earlier error decoration is removed.
			m_DataTypePatternPresenter.setTestDetailsAction();
			m_ControlDecorationPattern.hide();
		} catch (PatternSyntaxException e) {
			// The description set here is the message checkDetails later shows for a non-blank
			// invalid pattern.
			m_ControlDecorationPattern.setDescriptionText(EDDMessages.getInstance().getStaticText("DataTypeTestpage_decoration_invalidpattern")); //$NON-NLS-1$
			m_ControlDecorationPattern.show();
		}
	}
}

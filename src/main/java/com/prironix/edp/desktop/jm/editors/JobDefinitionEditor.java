/*
 * Builds an Eclipse editor that shows job definitions in a virtual table on the left and, on the
 * right, the selected definition's general fields, command details and translations, with a sash
 * between them whose weights are saved in view settings. The editor is the view half of a
 * presenter pair. init creates a JobDefinitionPresenter with this editor and the input. Widget
 * listeners forward each user change to a presenter action, and the presenter calls back through
 * the IJobDefinitionEditor methods to read field values, open dialogs and refresh the list.
 * showJobDefDetails copies the presenter's state for the active definition into the widgets. init
 * must run before createPartControl, because the widget builders read items and the active
 * definition from the presenter.
 */
package com.prironix.edp.desktop.jm.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Activator;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.presenter.IJobDefinitionEditor;
import com.prironix.edp.desktop.jm.presenter.JobDefTermData;
import com.prironix.edp.desktop.jm.presenter.JobDefTranslationEditingSupport;
import com.prironix.edp.desktop.jm.presenter.JobDefTranslationsProvider;
import com.prironix.edp.desktop.jm.presenter.JobDefinitionPresenter;
import com.prironix.edp.desktop.jm.presenter.JobDefinitionsContentProvider;
import com.prironix.edp.desktop.jm.presenter.JobDefinitionsLabelProvider;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * Dirty state, the active job definition and enablement rules all live in the presenter; this
 * class only mirrors them into widgets and exposes widget values through the interface getters.
 */
public class JobDefinitionEditor extends EditorPart implements IJobDefinitionEditor {

	public final static String ID = "com.prironix.edp.desktop.jm.jobdefinitioneditor";

	/**
	 * All titles, labels and dialog texts are static finals, so each is looked up from Messages
	 * once, when the class is initialised, and not again for later editor instances.
	 */
	private final static String JOB_LIST_SECTION_TITLE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_sectiontitle_joblist");
	private final static String JOB_DETAILS_SECTION_TITLE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_sectiontitle_general");
	private final static String JOB_COMMAND_SECTION_TITLE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_sectiontitle_command");
	private final static String JOB_TRANSLATION_SECTION_TITLE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_sectiontitle_translation");
	private final static String LABEL_SELECT = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_label_showjobdefs");
	private final static String BUTTON_CREATE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_buttonlabel_create");
	private final static String BUTTON_DUPLICATE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_buttonlabel_duplicate");
	private final static String BUTTON_DELETE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_buttonlabel_delete");
	private final static String LABEL_DETAILS = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_label_details");
	private final static String LABEL_LANG_CODE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_label_langcode");
	private final static String LABEL_USAGE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_label_usage");
	private final static String COL_LANG_CODE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_colname_langcode");
	private final static String COL_USAGE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_colname_usage");
	private final static String COL_TEXT = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_colname_text");
	/**
	 * Title and question of the submit-changes prompt that applyModifications shows before leaving
	 * a dirty definition.
	 */
	private final static String SELECTION_CHANGED_TITLE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_dialogtitle_submitchanges");
	private final static String SELECTION_CHANGED_MESSAGE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_dialogmessage_submitchanges");
	private final static String DELETE_JOB_DEFINITION_TITLE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_dialogtitle_deletejobdef");
	private final static String DELETE_JOB_DEFINITION_QUESTION = Messages.getInstance()
			.getStaticText("JobDefinitionEditor_dialogmessage_deletejobdef");
	private final static String UPDATE_FAILED_TITLE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_dialogtitle_updatefailed");
	private final static String INVALID_ACTION_TITLE = Messages.getInstance().getStaticText(
			"JobDefinitionEditor_dialogtitle_operationfailed");

	/**
	 * Fixed pixel widths of the language-code and usage columns. The translation resize handler
	 * subtracts both from the usable width to size the text column, so changing them changes the
	 * text column's width directly.
	 */
	private static final int LANG_CODE_COL_WIDTH = 56;
	private static final int USAGE_COL_WIDTH = 87;

	/**
	 * Settings key for this editor; PROPKEY_SASHWEIGHTS names the two-element int array of sash
	 * weights that createPartControl restores and the part listener saves when the editor closes.
	 */
	private static final String VIEW_SETTINGS_KEY = "JobDefinitionEditor";
	private static final String PROPKEY_SASHWEIGHTS = "SashWeights";

	/**
	 * Created in init and used by every builder and listener; it must exist before
	 * createPartControl runs.
	 */
	private JobDefinitionPresenter m_JobDefPresenter;
	private ISsyViewSettings m_ViewSettings;
	/**
	 * Taken from the editor site in createPartControl; it is the parent of the prompts and
	 * warnings, and MyCDateTime repaints it.
	 */
	private Shell m_Shell;

	/**
	 * Created in createPartControl and disposed together with the sash form, so all section
	 * widgets are made through it in between.
	 */
	private FormToolkit m_Toolkit;
	// select combo
	private Combo m_ComboSelect;
	// jobdefs table
	private TableViewer m_JobDefsViewer;
	/**
	 * The header texts of these three columns are passed to the presenter as sort keys, and the
	 * list resize handler splits the table width among them.
	 */
	private TableViewerColumn m_ColName;
	private TableViewerColumn m_ColCommand;
	private TableViewerColumn m_ColExecMode;

	// job definitions details
	private Button m_ButtonCreate;
	private Button m_ButtonDuplicate;
	private Button m_ButtonDelete;
	private Text m_TextName;
	private Text m_TextCommand;
	private Combo m_ComboExecMode;
	/**
	 * Enabled or disabled together with the interval text by settingControls, according to the
	 * presenter's isEnabled.
	 */
	private MyCDateTime m_CDTScheduled;
	private Text m_TextInverval;
	/**
	 * Filled from the presenter's getNote on every showJobDefDetails call.
	 */
	private Label m_LabelNote;

	/**
	 * The details label and text are disabled, and the text cleared, for a bulkoperationexecutor
	 * command or an empty list; see showJobDefDetails.
	 */
	private Label m_LabelDetails;
	private Text m_TextDetails;

	/**
	 * Language and usage combos that together choose which translation rows the presenter shows.
	 */
	private Combo m_ComboLangCode;
	private Combo m_ComboUsage;
	private TableViewer m_TranslationsViewer;
	/**
	 * Editing support of the translation text column, also driven directly by the F2 key handler.
	 */
	private JobDefTranslationEditingSupport m_JobDefTransEditSupport;
	private TableViewerColumn m_ColText;

	/**
	 * Date-time widget whose only change is a full repaint of the editor shell each time its popup
	 * closes.
	 */
	private class MyCDateTime extends CDateTime {
		public MyCDateTime(Composite parent, int style) {
			super(parent, style);
		}

		@Override
		public void setOpen(boolean bOpen) {
			super.setOpen(bOpen);
			if (!bOpen) {
				// Redraws the whole shell area, and through the final true flag all of its
				// children, so every region the closed popup covered is painted again.
				m_Shell.redraw(0, 0, m_Shell.getBounds().width, m_Shell.getBounds().height, true);
			}
		}

	}

	/**
	 * The site and input are set before the presenter is built, so the presenter gets the same
	 * input the editor holds; view settings are bound to this plug-in's Activator under
	 * VIEW_SETTINGS_KEY.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		m_JobDefPresenter = new JobDefinitionPresenter(this, input);
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	}

	/**
	 * Step order matters here. The list section is created before the details section, which makes
	 * it the left sash child and also sets the presenter's active definition before
	 * showJobDefDetails reads it. handleListeners runs only after the first showJobDefDetails, so
	 * the initial setText calls cannot reach presenter change actions.
	 */
	@Override
	public void createPartControl(Composite parent) {
		m_Shell = getEditorSite().getShell();

		m_Toolkit = new FormToolkit(parent.getDisplay());
		m_Toolkit.setBorderStyle(SWT.NULL);
		Display display = getEditorSite().getWorkbenchWindow().getWorkbench().getDisplay();
		parent.setBackground(display.getSystemColor(SWT.COLOR_WHITE));

		final SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		// The toolkit lives exactly as long as the sash form, the top control of this editor.
		sashForm.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				m_Toolkit.dispose();
			}
		});
		// Sash divider width in pixels.
		sashForm.SASH_WIDTH = 5;

		createJobDefListSection(sashForm);
		createJobDefDetailsSection(sashForm);

		// Restores the saved weights or falls back to an even split. The array has two entries to
		// match the two children created just above.
		sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] { 50, 50 }));

		// Only partClosed does work: it stores the current sash weights when this editor closes.
		// The other callbacks are intentionally empty.
		getEditorSite().getPage().addPartListener(new IPartListener2() {
			public void partActivated(IWorkbenchPartReference partRef) {
			}

			public void partBroughtToTop(IWorkbenchPartReference partRef) {
			}

			public void partClosed(IWorkbenchPartReference partRef) {
				// getPart(false) returns the part without restoring one that is not yet created,
				// and the identity check ignores every other part closing on the page.
				if (partRef.getPart(false) == JobDefinitionEditor.this) {
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, sashForm.getWeights());
					// Removing the listener stops the page from keeping a reference to a closed
					// editor and from calling it again.
					partRef.getPage().removePartListener(this);
				}
			}

			public void partDeactivated(IWorkbenchPartReference partRef) {
			}

			public void partOpened(IWorkbenchPartReference partRef) {
			}

			public void partHidden(IWorkbenchPartReference partRef) {
			}

			public void partVisible(IWorkbenchPartReference partRef) {
			}

			public void partInputChanged(IWorkbenchPartReference partRef) {
			}

		});

		showJobDefDetails();
		handleListeners();
		// Handler for the workbench Refresh command. It reissues the current sort through the
		// presenter, using the column and direction the table already shows.
		// createJobDefListSection always sets a sort column, so getSortColumn has a value here.
		IAction refreshAction = new Action() {
			public void run() {
				int iSortDirection = m_JobDefsViewer.getTable().getSortDirection();
				// Refresh reorders by the text of the column that carries the sort indicator;
				// 128 is the value of SWT.UP, so the flag is true only while the
				// table is sorted upward, as the header listeners pass it.
				m_JobDefPresenter.selectColumnAction(m_JobDefsViewer.getTable().getSortColumn().getText(), 128 == iSortDirection);
			}

		};
		// Installed as the global Refresh handler, so the command reaches this action while this
		// editor is the active part.
		getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(),
				refreshAction);

	}

	@Override
	public void setFocus() {
		m_JobDefsViewer.getControl().setFocus();
	}

	@Override
	public boolean isDirty() {
		// The workbench asks this to decide on the dirty marker and on save prompts; the answer
		// comes only from the presenter.
		return m_JobDefPresenter.isDirty();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// The presenter submits the edited details first. The scheduled date and interval are then
		// read back from the presenter, so the fields show the values it holds after the submit.
		m_JobDefPresenter.setJobDefinitionDetailsAction();
		m_CDTScheduled.setSelection(m_JobDefPresenter.getScheduled());
		m_TextInverval.setText(m_JobDefPresenter.getInterval());
	}

	/**
	 * Save As is never offered, because isSaveAsAllowed always returns false.
	 */
	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public String getCommand() {
		return m_TextCommand.getText();
	}

	@Override
	public List<JobDefTermData> getJobDefTermDataList() {
		// Collects the data of the rows currently in the translation table, in table order. Items
		// whose data is not a JobDefTermData are skipped, so an empty table gives an empty list.
		List<JobDefTermData> dataList = new Vector<JobDefTermData>();
		for (TableItem item : m_TranslationsViewer.getTable().getItems()) {
			Object itemData = item.getData();
			if (itemData instanceof JobDefTermData) {
				JobDefTermData data = (JobDefTermData) itemData;
				dataList.add(data);
			}
		}
		return dataList;
	}

	@Override
	public int getExecModeIndex() {
		// Follows the SWT Combo contract: the result is -1 when no execution mode is selected.
		return m_ComboExecMode.getSelectionIndex();
	}

	@Override
	public Calendar getScheduled() {
		// Converts the widget's selected Date into a Calendar created by the widget itself.
		return m_CDTScheduled.getCalendarInstance(m_CDTScheduled.getSelection());
	}

	@Override
	public String getInterval() {
		return m_TextInverval.getText();
	}

	@Override
	public String getDetails() {
		return m_TextDetails.getText();
	}

	@Override
	public TableViewer getJobDefViewer() {
		return m_JobDefsViewer;
	}

	@Override
	public void settingControls() {
		// Public so the presenter can apply its enablement rule again after a change;
		// showJobDefDetails also ends with it.
		boolean bEnabled = m_JobDefPresenter.isEnabled();
		m_CDTScheduled.setEnabled(bEnabled);
		m_TextInverval.setEnabled(bEnabled);
	}

	@Override
	public void fireDirtyChange() {
		// Makes the workbench query isDirty again, which updates the dirty marker and the Save
		// action.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public Object getNewJobDefinitionData() {
		// Opens the creation dialog modally on the active shell and returns its job definition
		// only when it closes with OK; on cancel the result is null.
		Object newJobDefData = null;
		JobDefinitionsDialog dia = new JobDefinitionsDialog(Display.getDefault()
				.getActiveShell(), m_JobDefPresenter);
		if (dia.open() == Window.OK) {
			newJobDefData = dia.getJobDefinition();
		}
		return newJobDefData;
	}

	@Override
	public String getDuplicateJobDefinitionName() {
		// Returns the name entered in the duplicate dialog, or null when the dialog is cancelled.
		String strName = null;
		DuplicateJobDefinitonDialog dialog = new DuplicateJobDefinitonDialog(m_Shell,
				m_JobDefPresenter);
		int iReturnCode = dialog.open();
		if (iReturnCode == Window.OK) {
			strName = dialog.getName();
		}
		return strName;
	}

	@Override
	public boolean confirmDeleteJobDefinition() {
		// Asks the delete question with a cancel option, on the editor shell.
		return SsyMessageDialog.openQuestionWithCancel(m_Shell, DELETE_JOB_DEFINITION_TITLE,
				DELETE_JOB_DEFINITION_QUESTION, true);
	}

	@Override
	public void refreshJobDefinitionsViewer() {
		// Setting the item count to zero first clears the virtual rows. A new content provider
		// then loads the input and supplies the new count.
		m_JobDefsViewer.setItemCount(0);
		JobDefinitionsContentProvider jobDefsContentProvider = new JobDefinitionsContentProvider();
		m_JobDefsViewer.setContentProvider(jobDefsContentProvider);
		m_JobDefsViewer.setInput(getEditorInput());
		m_JobDefsViewer.setItemCount(jobDefsContentProvider.getItemCount());
		// The top definition becomes active before it is selected. When setSelection fires the
		// selection listener, the listener therefore finds the same element already active and
		// neither prompts nor reloads.
		m_JobDefPresenter.setActiveJobDefinition(jobDefsContentProvider.getTopJobDefinition());
		Object actJobDef = m_JobDefPresenter.getActiveJobDefinition();
		// With an empty list there is no top definition, so nothing is selected, but
		// showJobDefDetails still runs and disables the command controls.
		if (actJobDef != null) {
			StructuredSelection selection = new StructuredSelection(actJobDef);
			m_JobDefsViewer.setSelection(selection);
		}
		showJobDefDetails();
	}

	@Override
	public void showUpdateFailedAction(String strWarningMessage) {
		SsyMessageDialog.openWarning(m_Shell, UPDATE_FAILED_TITLE, strWarningMessage);
	}

	@Override
	public void showInvalidAction(String strWarningMessage) {
		SsyMessageDialog.openWarning(m_Shell, INVALID_ACTION_TITLE, strWarningMessage);
	}

	@Override
	public TableViewer getTranslationsViewer() {
		return m_TranslationsViewer;
	}

	/**
	 * Builds the left section on a four-column grid. The filter label spans three cells beside the
	 * filter combo, the virtual table spans all four, and the three icon buttons fill three cells
	 * of the last row.
	 */
	private void createJobDefListSection(Composite parent) {

		Section jobDefListSection = m_Toolkit.createSection(parent, ExpandableComposite.TITLE_BAR);
		jobDefListSection.setText(JOB_LIST_SECTION_TITLE);
		final Composite jobDefListSectionClient = m_Toolkit.createComposite(jobDefListSection);
		final GridLayout jobDefListSectionClientLayout = new GridLayout();
		jobDefListSectionClientLayout.numColumns = 4;
		jobDefListSectionClient.setLayout(jobDefListSectionClientLayout);
		m_Toolkit.paintBordersFor(jobDefListSectionClient);
		jobDefListSection.setClient(jobDefListSectionClient);
		GridData jobDefListSectionData = new GridData(GridData.FILL, GridData.FILL, true, true);
		jobDefListSectionData.verticalSpan = 3;
		jobDefListSection.setLayoutData(jobDefListSectionData);

		// label select
		Label labelSelect = m_Toolkit.createLabel(jobDefListSectionClient, LABEL_SELECT);
		GridData labelSelectData = new GridData();
		labelSelectData.horizontalSpan = 3;
		labelSelect.setLayoutData(labelSelectData);

		// combo select
		m_ComboSelect = new Combo(jobDefListSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboSelect.setData("TEST_COMP_NAME",
				"JobDefinitionEditor_Combo_SelectingFilter");
		GridData comboSelectData = new GridData(GridData.FILL_HORIZONTAL);
		m_ComboSelect.setLayoutData(comboSelectData);
		// Filter items and the default filter index both come from the presenter; handleListeners
		// later forwards index changes through changeSelectAction.
		m_ComboSelect.setItems(m_JobDefPresenter.fillSelect());
		m_ComboSelect.select(m_JobDefPresenter.getDefaultSelectIndex());

		// create jobdef table
		Table jobDefsTable = m_Toolkit.createTable(jobDefListSectionClient, SWT.VIRTUAL
				| SWT.FULL_SELECTION | SWT.BORDER);
		jobDefsTable.setHeaderVisible(true);
		jobDefsTable.setData("TEST_COMP_NAME",
				"JobDefinitionEditor_Table_JobDefintions");

		GridData jobDefsTableData = new GridData(GridData.FILL, GridData.FILL, true, true);
		jobDefsTableData.horizontalSpan = 4;
		jobDefsTable.setLayoutData(jobDefsTableData);
		m_JobDefsViewer = new TableViewer(jobDefsTable);
		// The table is SWT.VIRTUAL, so rows exist only as far as the item count says. The count
		// starts at zero and is set from the content provider once the input is loaded.
		m_JobDefsViewer.setItemCount(0);
		JobDefinitionsContentProvider jobDefsContentProvider = new JobDefinitionsContentProvider();
		m_JobDefsViewer.setContentProvider(jobDefsContentProvider);

		m_ColName = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
		m_ColName.getColumn().setText(COLUMN_NAME);
		m_ColName.getColumn().setResizable(false);

		m_ColCommand = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
		m_ColCommand.getColumn().setText(COLUMN_COMMAND);
		m_ColCommand.getColumn().setResizable(false);

		m_ColExecMode = new TableViewerColumn(m_JobDefsViewer, SWT.LEFT);
		m_ColExecMode.getColumn().setText(COLUMN_EXECMODE);
		m_ColExecMode.getColumn().setResizable(false);

		m_JobDefsViewer.setLabelProvider(new JobDefinitionsLabelProvider());
		// The initial indicator is name ascending. The Refresh action relies on a sort column
		// always being set.
		m_JobDefsViewer.getTable().setSortColumn(m_ColName.getColumn());
		m_JobDefsViewer.getTable().setSortDirection(SWT.UP);

		m_JobDefsViewer.setInput(getEditorInput());
		m_JobDefsViewer.setItemCount(jobDefsContentProvider.getItemCount());
		// The top definition becomes active before any selection listener exists, so selecting it
		// here triggers no prompt; it is null for an empty list.
		Object firstElement = jobDefsContentProvider.getTopJobDefinition();
		m_JobDefPresenter.setActiveJobDefinition(firstElement);
		if (firstElement != null) {
			StructuredSelection selection = new StructuredSelection(firstElement);

			m_JobDefsViewer.setSelection(selection);
		}

		// Fits the three columns to the section width. Example: client width 600, border 1 and a
		// layout margin of 5 give 600 - 2 - 10 = 588. If a vertical scrollbar of 17 is needed,
		// that leaves 571, split 190, 190 and 191.
		jobDefListSectionClient.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = jobDefListSectionClient.getClientArea();
				Table table = m_JobDefsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int iWidth = area.width - 2 * table.getBorderWidth()
						- 2 * jobDefListSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				// Shrinking narrows the columns before the table, and growing widens the table
				// before the columns, so in between the columns never need more width than the
				// table has.
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table is getting smaller so make the columns
					// smaller first and then resize the table to
					// match the client area width
					m_ColName.getColumn().setWidth(iWidth / 3);
					m_ColCommand.getColumn().setWidth(iWidth / 3);
					// The execution mode column takes the remainder, so the three widths always
					// add up to the usable width even when it does not divide by three.
					m_ColExecMode.getColumn().setWidth(
							iWidth - m_ColName.getColumn().getWidth()
									- m_ColCommand.getColumn().getWidth());
					table.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table
					// bigger first and then make the columns wider
					// to match the client area width
					table.setSize(area.width, area.height);
					m_ColName.getColumn().setWidth(iWidth / 3);
					m_ColCommand.getColumn().setWidth(iWidth / 3);
					m_ColExecMode.getColumn().setWidth(
							iWidth - m_ColName.getColumn().getWidth()
									- m_ColCommand.getColumn().getWidth());
				}
			}
		});

		// buttons
		EDPImageRegistry registry = EDPImageRegistry.getInstance();

		// The buttons carry only an icon; the translated label appears as the tooltip.
		m_ButtonCreate = m_Toolkit.createButton(jobDefListSectionClient, "", SWT.PUSH);
		m_ButtonCreate.setData("TEST_COMP_NAME",
				"JobDefinitionEditor_Button_CreateJobDefinition");
		m_ButtonCreate.setImage(registry.getImage("CreateIcon"));
		m_ButtonCreate.setToolTipText(BUTTON_CREATE);

		m_ButtonDuplicate = m_Toolkit.createButton(jobDefListSectionClient, "", SWT.PUSH);
		m_ButtonDuplicate.setData("TEST_COMP_NAME",
				"JobDefinitionEditor_Button_DuplicateJobDef");
		m_ButtonDuplicate.setImage(registry.getImage("DuplicateIcon"));
		m_ButtonDuplicate.setToolTipText(BUTTON_DUPLICATE);

		m_ButtonDelete = m_Toolkit.createButton(jobDefListSectionClient, "", SWT.PUSH);
		m_ButtonDelete.setData("TEST_COMP_NAME",
				"JobDefinitionEditor_Button_DeleteJobDefinition");
		m_ButtonDelete.setImage(registry.getImage("DeleteIcon"));
		m_ButtonDelete.setToolTipText(BUTTON_DELETE);

	}

	/**
	 * Builds a one-column holder with three stacked sections. The general section keeps its
	 * natural height, while the command and translation sections both grab vertical space and
	 * share what is left.
	 */
	private void createJobDefDetailsSection(Composite parent) {
		Composite jobDefDetailsParent = m_Toolkit.createComposite(parent);
		GridLayout jobDefDetailsParentLayout = new GridLayout();
		jobDefDetailsParentLayout.marginHeight = 0;
		jobDefDetailsParentLayout.marginWidth = 0;
		jobDefDetailsParent.setLayout(jobDefDetailsParentLayout);

		Section jobDefDetailsSection = m_Toolkit.createSection(jobDefDetailsParent,
				ExpandableComposite.TITLE_BAR);
		jobDefDetailsSection.setText(JOB_DETAILS_SECTION_TITLE);
		Composite jobDefDetailsSectionClient = m_Toolkit.createComposite(jobDefDetailsSection);
		GridLayout jobDefDetailsSectionClientLayout = new GridLayout();
		// Two columns form label and control pairs; each createTextLabel call fills one row.
		jobDefDetailsSectionClientLayout.numColumns = 2;
		jobDefDetailsSectionClient.setLayout(jobDefDetailsSectionClientLayout);
		jobDefDetailsSection.setClient(jobDefDetailsSectionClient);
		GridData jobDefDetailsSectionData = new GridData(GridData.FILL, GridData.BEGINNING, true,
				false);
		jobDefDetailsSection.setLayoutData(jobDefDetailsSectionData);

		// name
		m_TextName = createTextLabel(LABEL_NAME, jobDefDetailsSectionClient, SWT.SINGLE
				| SWT.READ_ONLY);
		// The name field is created read-only and without a border, so the name can be shown but
		// not edited here.
		m_TextName
				.setData("TEST_COMP_NAME", "JobDefinitionEditorGeneralSection_Text_Name");

		// command
		m_TextCommand = createTextLabel(LABEL_COMMAND, jobDefDetailsSectionClient, SWT.BORDER
				| SWT.SINGLE);
		m_TextCommand.setData("TEST_COMP_NAME",
				"JobDefinitionEditorGeneralSection_Text_Command");

		// execution mode
		m_Toolkit.createLabel(jobDefDetailsSectionClient, LABEL_EXEC_MODE);
		m_ComboExecMode = new Combo(jobDefDetailsSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboExecMode.setData("TEST_COMP_NAME",
				"JobDefinitionEditorGeneralSection_Combo_ExecutionMode");
		GridData comboExecModeData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING
				| GridData.FILL_HORIZONTAL);
		m_ComboExecMode.setLayoutData(comboExecModeData);

		// scheduled
		m_Toolkit.createLabel(jobDefDetailsSectionClient, LABEL_SCHEDULED);
		m_CDTScheduled = new MyCDateTime(jobDefDetailsSectionClient, 42991619);
		m_CDTScheduled.setData("TEST_COMP_NAME",
				"JobDefinitionEditorGeneralSection_CDateTime_Scheduled");

		// Locale and display pattern are applied right after construction, before any date is set
		// by showJobDefDetails.
		m_CDTScheduled.setLocale(DEFAULT_LOCALE);
		m_CDTScheduled.setPattern(SCHEDULED_PATTERN);
		GridData cdtScheduledData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING
				| GridData.FILL_HORIZONTAL);
		m_CDTScheduled.setLayoutData(cdtScheduledData);

		// interval
		m_TextInverval = createTextLabel(LABEL_INTERVAL, jobDefDetailsSectionClient, SWT.BORDER
				| SWT.SINGLE);
		m_TextInverval.setData("TEST_COMP_NAME",
				"JobDefinitionEditorGeneralSection_Text_Interval");

		// note
		m_LabelNote = m_Toolkit.createLabel(jobDefDetailsSectionClient, "", SWT.RIGHT_TO_LEFT);
		m_LabelNote.setData("TEST_COMP_NAME",
				"JobDefinitionEditorGeneralSection_Label_NoteChangeInformationAboutInterval");
		// The note label spans both columns, so it takes a full row under the interval.
		GridData labelNoteData = new GridData(GridData.FILL_HORIZONTAL);
		labelNoteData.horizontalSpan = 2;
		m_LabelNote.setLayoutData(labelNoteData);

		// command text
		createCommandSection(jobDefDetailsParent);

		// translations
		createTranslationSection(jobDefDetailsParent);
	}

	/**
	 * Adds a label and then a text to the parent. In a two-column grid the pair lands in one row,
	 * so callers must keep the calls in label-then-control order.
	 */
	private Text createTextLabel(String strLabelName, Composite parent, int iStyle) {
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		m_Toolkit.createLabel(parent, strLabelName);
		Text text = m_Toolkit.createText(parent, "", iStyle);
		text.setLayoutData(gridData);
		return text;
	}

	/**
	 * Builds the command section: a top-aligned label beside a multi-line scrolling text that
	 * grabs all remaining space.
	 */
	private void createCommandSection(Composite parent) {
		Section commandSection = m_Toolkit.createSection(parent, ExpandableComposite.TITLE_BAR);
		commandSection.setText(JOB_COMMAND_SECTION_TITLE);

		Composite commandSectionClient = m_Toolkit.createComposite(commandSection);
		GridLayout commandSectionClientLayout = new GridLayout();
		commandSectionClientLayout.numColumns = 2;
		commandSectionClient.setLayout(commandSectionClientLayout);
		m_Toolkit.paintBordersFor(commandSectionClient);
		commandSection.setClient(commandSectionClient);
		GridData commandSectionData = new GridData(GridData.FILL, GridData.FILL, true, true);
		commandSection.setLayoutData(commandSectionData);

		m_LabelDetails = m_Toolkit.createLabel(commandSectionClient, LABEL_DETAILS);
		GridData labelData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		m_LabelDetails.setLayoutData(labelData);

		// No border style is passed, unlike the command and interval texts.
		m_TextDetails = m_Toolkit.createText(commandSectionClient, "", SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL);
		m_TextDetails.setData("TEST_COMP_NAME",
				"JobDefinitionEditorCommandSection_Text_XML");
		GridData textDetailsData = new GridData(GridData.FILL, GridData.FILL, true, true);
		m_TextDetails.setLayoutData(textDetailsData);
	}

	/**
	 * Builds the translation section. Its first row holds four cells: language label, language
	 * combo, usage label and usage combo. The table spans all four cells below.
	 */
	private void createTranslationSection(Composite parent) {
		Section translationSection = m_Toolkit.createSection(parent, ExpandableComposite.TITLE_BAR);
		translationSection.setText(JOB_TRANSLATION_SECTION_TITLE);

		final Composite translationSectionClient = m_Toolkit.createComposite(translationSection);
		final GridLayout translationSectionClientLayout = new GridLayout();
		translationSectionClientLayout.numColumns = 4;
		translationSectionClient.setLayout(translationSectionClientLayout);
		m_Toolkit.paintBordersFor(translationSectionClient);
		translationSection.setClient(translationSectionClient);
		GridData translationSectionData = new GridData(GridData.FILL, GridData.FILL, true, true);
		translationSection.setLayoutData(translationSectionData);

		// lang code
		m_Toolkit.createLabel(translationSectionClient, LABEL_LANG_CODE);

		m_ComboLangCode = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboLangCode.setData("TEST_COMP_NAME",
				"JobDefinitionTranslateSection_Combo_Language");
		m_ComboLangCode.setItems(m_JobDefPresenter.fillLangCodes());
		// Both combos start on their first item. showJobDefDetails later refills the language
		// items and sets the presenter's language code.
		m_ComboLangCode.select(0);

		// usage
		m_Toolkit.createLabel(translationSectionClient, LABEL_USAGE);
		m_ComboUsage = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboUsage.setData("TEST_COMP_NAME",
				"JobDefinitionTranslateSection_Combo_Usage");
		m_ComboUsage.setItems(m_JobDefPresenter.fillUsages());
		m_ComboUsage.select(0);

		Table translationsTable = m_Toolkit.createTable(translationSectionClient,
				SWT.FULL_SELECTION | SWT.BORDER);
		translationsTable.setData("TEST_COMP_NAME", "JobDefinitionTranslateSection_Table_Translations");

		translationsTable.setHeaderVisible(true);
		GridData translationsTableData = new GridData(GridData.FILL, GridData.FILL, true, true);
		translationsTableData.horizontalSpan = 4;
		translationsTable.setLayoutData(translationsTableData);
		m_TranslationsViewer = new TableViewer(translationsTable);
		// The same provider class serves as content provider and, further down, as label provider,
		// as two separate instances that each receive the presenter.
		m_TranslationsViewer.setContentProvider(new JobDefTranslationsProvider(m_JobDefPresenter));

		TableViewerColumn langCodeCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		langCodeCol.getColumn().setText(COL_LANG_CODE);
		langCodeCol.getColumn().setResizable(false);
		langCodeCol.getColumn().setWidth(LANG_CODE_COL_WIDTH);

		TableViewerColumn usageCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		usageCol.getColumn().setText(COL_USAGE);
		usageCol.getColumn().setResizable(false);
		usageCol.getColumn().setWidth(USAGE_COL_WIDTH);

		m_ColText = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_ColText.getColumn().setText(COL_TEXT);
		m_ColText.getColumn().setResizable(false);
		// Starting width of 256 for the text column; the resize handler replaces it on the first
		// layout.
		m_ColText.getColumn().setWidth(256);

		m_TranslationsViewer.setLabelProvider(new JobDefTranslationsProvider(m_JobDefPresenter));
		m_JobDefTransEditSupport = new JobDefTranslationEditingSupport(m_TranslationsViewer,
				m_JobDefPresenter);
		// Only the text column gets editing support, so language code and usage cannot be edited
		// in the table.
		m_ColText.setEditingSupport(m_JobDefTransEditSupport);

		// Gives the text column whatever width the two fixed columns leave. Example: client width
		// 500, border 1 and margin 5 give 488; subtracting 56 and 87 leaves 345 for the text.
		translationSectionClient.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = translationSectionClient.getClientArea();
				Table table = m_TranslationsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int iWidth = area.width - 2 * table.getBorderWidth()
						- 2 * translationSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table is getting smaller so make the columns
					// smaller first and then resize the table to
					// match the client area width
					m_ColText.getColumn().setWidth(
							iWidth - LANG_CODE_COL_WIDTH - USAGE_COL_WIDTH);
					table.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table
					// bigger first and then make the columns wider
					// to match the client area width
					table.setSize(area.width, area.height);
					m_ColText.getColumn().setWidth(
							iWidth - LANG_CODE_COL_WIDTH - USAGE_COL_WIDTH);
				}
			}
		});
	}

	/**
	 * Reloads every detail widget from the presenter's active definition. Callers must set the
	 * active definition first. After the first call, the setText calls here also fire the modify
	 * listeners, which forward to presenter change actions.
	 */
	private void showJobDefDetails() {
		m_ComboLangCode.removeAll();
		// The language items are refilled on each call, and setText then shows the presenter's
		// code for this definition.
		m_ComboLangCode.setItems(m_JobDefPresenter.fillLangCodes());
		m_ComboLangCode.setText(m_JobDefPresenter.getLangCode());

		m_ComboSelect.setEnabled(true);
		m_ComboLangCode.setEnabled(true);
		m_ComboUsage.setEnabled(true);

		// The execution mode items are set before the index is selected, because an SWT Combo
		// ignores a select index outside its items.
		m_ComboExecMode.setItems(m_JobDefPresenter.getExecModes());
		m_TextName.setText(m_JobDefPresenter.getName());
		m_TextCommand.setText(m_JobDefPresenter.getCommand());
		m_ComboExecMode.select(m_JobDefPresenter.getExecModeIndex());
		m_CDTScheduled.setSelection(m_JobDefPresenter.getScheduled());
		m_TextInverval.setText(m_JobDefPresenter.getInterval());
		m_LabelNote.setText(m_JobDefPresenter.getNote());
		// The active definition is the translation viewer's input; the provider builds the rows
		// from it.
		m_TranslationsViewer.setInput(m_JobDefPresenter.getActiveJobDefinition());
		m_ButtonCreate.setEnabled(m_JobDefPresenter.isCreateJobDefinitionEnabled());

		// The presenter's manage permission enables delete, duplicate, command, execution mode and
		// details; the block below then decides command and details once more.
		boolean bIsManageEnabled = m_JobDefPresenter.isManageEnabled();
		m_ButtonDelete.setEnabled(bIsManageEnabled);
		m_ButtonDuplicate.setEnabled(bIsManageEnabled);
		m_TextCommand.setEnabled(bIsManageEnabled);
		m_ComboExecMode.setEnabled(bIsManageEnabled);
		m_TextDetails.setEnabled(bIsManageEnabled);
		// A command equal to bulkoperationexecutor, ignoring case, or an empty definition list
		// disables command and details and empties the details text. Otherwise both are enabled
		// and the details are loaded from the presenter.
		if (m_JobDefPresenter.getCommand().equalsIgnoreCase("bulkoperationexecutor")
				|| m_JobDefPresenter.isJobDefListEmpty()) {
			m_TextCommand.setEnabled(false);
			m_TextDetails.setEnabled(false);
			m_LabelDetails.setEnabled(false);
			m_TextDetails.setText("");

		} else {
			m_TextCommand.setEnabled(true);
			m_TextDetails.setEnabled(true);
			m_LabelDetails.setEnabled(true);
			m_TextDetails.setText(m_JobDefPresenter.getDetails());
		}
		// Runs last, so scheduled and interval end up in the state the presenter reports for this
		// definition.
		settingControls();
	}

	/**
	 * Connects each widget to its presenter action. It is called once, after the first detail
	 * fill.
	 */
	private void handleListeners() {
		m_ComboSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_JobDefPresenter.changeSelectAction(m_ComboSelect.getSelectionIndex());
			}
		});

		m_JobDefsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Acts only when the user picks a different definition than the active one. This
				// also absorbs the events fired by the programmatic setSelection calls in
				// refreshJobDefinitionsViewer and in the revert branch below.
				if (!m_JobDefPresenter.getActiveJobDefinition().equals(event.getStructuredSelection().getFirstElement())) {
					// applyModifications returns false only when the user chose to submit and the
					// submit failed. In that case the old definition stays active.
					if (applyModifications()) {
						IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
						m_JobDefPresenter.setActiveJobDefinition(structuredSelection.getFirstElement());
						showJobDefDetails();
					} else {
						// Reselects the active definition; the event this fires matches the active
						// one, so it causes no further prompt or loop.
						m_JobDefsViewer.setSelection(new StructuredSelection(m_JobDefPresenter.getActiveJobDefinition()));
					}
				}
			}
		});

		// Clicking the current sort column flips its direction; clicking another column makes it
		// the sort column in ascending order. The header text and an ascending flag go to the
		// presenter, with true meaning SWT.UP.
		m_ColName.getColumn().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableColumn sortColumn = m_JobDefsViewer.getTable().getSortColumn();
				if (m_ColName.getColumn().equals(sortColumn)) {
					// sort column hasn't changed -> only toggle the sort
					// direction
					int iSortDirection = m_JobDefsViewer.getTable().getSortDirection();
					if (SWT.UP == iSortDirection) {
						m_JobDefsViewer.getTable().setSortDirection(SWT.DOWN);
						m_JobDefPresenter.selectColumnAction(m_ColName.getColumn().getText(), false);
					} else {
						m_JobDefsViewer.getTable().setSortDirection(SWT.UP);
						m_JobDefPresenter.selectColumnAction(m_ColName.getColumn().getText(), true);
					}
				} else {
					// sort column has changed -> update column and sort
					// direction
					m_JobDefsViewer.getTable().setSortColumn(m_ColName.getColumn());
					m_JobDefsViewer.getTable().setSortDirection(SWT.UP);
					m_JobDefPresenter.selectColumnAction(m_ColName.getColumn().getText(), true);
				}
			}
		});

		// Same toggle logic as the name header, applied to the command column.
		m_ColCommand.getColumn().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableColumn sortColumn = m_JobDefsViewer.getTable().getSortColumn();
				if (m_ColCommand.getColumn().equals(sortColumn)) {
					// sort column hasn't changed -> only toggle the sort
					// direction
					int iSortDirection = m_JobDefsViewer.getTable().getSortDirection();
					if (SWT.UP == iSortDirection) {
						m_JobDefsViewer.getTable().setSortDirection(SWT.DOWN);
						m_JobDefPresenter.selectColumnAction(m_ColCommand.getColumn().getText(), false);
					} else {
						m_JobDefsViewer.getTable().setSortDirection(SWT.UP);
						m_JobDefPresenter.selectColumnAction(m_ColCommand.getColumn().getText(), true);
					}
				} else {
					// sort column has changed -> update column and sort
					// direction
					m_JobDefsViewer.getTable().setSortColumn(m_ColCommand.getColumn());
					m_JobDefsViewer.getTable().setSortDirection(SWT.UP);
					m_JobDefPresenter.selectColumnAction(m_ColCommand.getColumn().getText(), true);
				}
			}
		});

		// Same toggle logic as the name header, applied to the execution mode column.
		m_ColExecMode.getColumn().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableColumn sortColumn = m_JobDefsViewer.getTable().getSortColumn();
				if (m_ColExecMode.getColumn().equals(sortColumn)) {
					// sort column hasn't changed -> only toggle the sort
					// direction
					int iSortDirection = m_JobDefsViewer.getTable().getSortDirection();
					if (SWT.UP == iSortDirection) {
						m_JobDefsViewer.getTable().setSortDirection(SWT.DOWN);
						m_JobDefPresenter.selectColumnAction(m_ColExecMode.getColumn().getText(), false);
					} else {
						m_JobDefsViewer.getTable().setSortDirection(SWT.UP);
						m_JobDefPresenter.selectColumnAction(m_ColExecMode.getColumn().getText(), true);
					}
				} else {
					// sort column has changed -> update column and sort
					// direction
					m_JobDefsViewer.getTable().setSortColumn(m_ColExecMode.getColumn());
					m_JobDefsViewer.getTable().setSortDirection(SWT.UP);
					m_JobDefPresenter.selectColumnAction(m_ColExecMode.getColumn().getText(), true);
				}
			}
		});

		// Create and duplicate both go through applyModifications first, so pending edits are
		// submitted or discarded before the list changes.
		m_ButtonCreate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (applyModifications()) {
					m_JobDefPresenter.createJobDefinitionAction();
				}
			}
		});

		m_ButtonDuplicate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (applyModifications()) {
					m_JobDefPresenter.duplicateJobDefinitionAction();
				}
			}
		});

		m_ButtonDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// No pending-change prompt comes before the presenter's delete action.
				m_JobDefPresenter.deleteJobDefinitionAction();
			}
		});

		// Modify listeners fire on each keystroke and also on programmatic setText, so reloading a
		// definition reaches these presenter actions too.
		m_TextCommand.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				m_JobDefPresenter.changeCommandAction();
			}
		});

		m_ComboExecMode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_JobDefPresenter.changeExecModeAction();
			}
		});

		// add selection listener for CDTScheduled
		m_CDTScheduled.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_JobDefPresenter.changeScheduldedAction();
			}
		});

		m_TextInverval.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				m_JobDefPresenter.changeIntervalAction();
			}
		});

		m_TextDetails.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				m_JobDefPresenter.changeDetailsAction();
			}
		});

		// Both filter combos send the current language text together with the usage index, so
		// changing either one filters again by both.
		m_ComboLangCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_JobDefPresenter.translationFilterAction(m_ComboLangCode.getText(),
						m_ComboUsage.getSelectionIndex());
			}
		});

		m_ComboUsage.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_JobDefPresenter.translationFilterAction(m_ComboLangCode.getText(),
						m_ComboUsage.getSelectionIndex());
			}
		});

		// F2 opens the text editor on the first selected translation row; with nothing selected
		// the key does nothing.
		m_TranslationsViewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				IStructuredSelection structuredSelection = (IStructuredSelection) m_TranslationsViewer.getSelection();
				if (structuredSelection.size() > 0 && e.keyCode == SWT.F2) {
					m_JobDefTransEditSupport.editElement(structuredSelection.getFirstElement());
				}
			}

		});

	}

	// to apply modifications if necessary
	private boolean applyModifications() {
		// There are three outcomes. With no changes the method returns true. If the user agrees to
		// submit, it returns the submit result. If the user declines, the presenter's dirty flag
		// is cleared and it returns true.
		if (isDirty()) {
			// if changes are occured ask the user if these changes should be
			// submitted
			boolean bIsOk = SsyMessageDialog.openQuestion(m_Shell, SELECTION_CHANGED_TITLE,
					SELECTION_CHANGED_MESSAGE);
			// Declining clears only the dirty flag. The widgets keep their text until
			// showJobDefDetails reloads them.
			if (bIsOk) {
				// submit if user wants
				return m_JobDefPresenter.setJobDefinitionDetailsAction();
			} else {
				// discard changes because user don't want to submit
				m_JobDefPresenter.setDirty(false);
			}
		}
		return true;
	}

}

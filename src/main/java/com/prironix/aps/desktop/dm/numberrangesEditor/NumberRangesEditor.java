/*
 * Provides an Eclipse editor that lists number ranges in a table on the left and edits the
 * selected one in a scrolling form on the right, acting as the view half of NumberRangesPresenter,
 * which supplies the rows and performs create, delete and save. Selecting a row runs reset and
 * applySelectedNumberRange, which copy the range into the form while the form listeners are
 * detached, so that only user edits reach the presenter's modifyAction and mark the editor dirty.
 * The presenter reads the edited values back through the getters at the end of the class. A
 * padding combo maps its labels to a value (-1 no counter, 0 no padding, 1 to 18 digits), from
 * which an example number and an extraction regular expression are derived. A groups table shows,
 * on demand, which user groups hold the four privileges set on the range. Editing requires a
 * session privilege, and ranges named "universal" or "universal attachment" expose a reduced set
 * of editable fields.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.aps.desktop.dm.Activator;
import com.prironix.aps.desktop.dm.numberrangesEditor.presenter.INumberRangesEditor;
import com.prironix.aps.desktop.dm.numberrangesEditor.presenter.NumberRangesContentProvider;
import com.prironix.aps.desktop.dm.numberrangesEditor.presenter.NumberRangesLabelProvider;
import com.prironix.aps.desktop.dm.numberrangesEditor.presenter.NumberRangesPresenter;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;
import com.prironix.edp.desktop.common.CallSource;
import com.prironix.edp.desktop.common.PrivilegesDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * Implements INumberRangesEditor so that the presenter created in init can read form values, ask
 * for a new range, request refreshes and report dirty changes back to this part.
 */
public class NumberRangesEditor extends EditorPart implements INumberRangesEditor
{

	/**
	 * Public identifier of this editor part.
	 */
	public static final String ID					= "com.prironix.edp.desktop.dm.numberrangeseditor";
	public static final String EMPTY_TEXT			= "";

	private static final String TITLE				= Messages.getInstance().getStaticText("NumberRangesEditor_Title");
	private static final String HEADER_NAME			= Messages.getInstance().getStaticText("NumberRangesEditor_Header_Name");
	private static final String HEADER_KEY			= Messages.getInstance().getStaticText("NumberRangesEditor_Header_Key");
	private static final String HEADER_USAGE		= Messages.getInstance().getStaticText("NumberRangesEditor_Header_Usage");
	private static final String LABEL_GENERAL		= Messages.getInstance().getStaticText("NumberRangesEditor_General");
	private static final String LABEL_NAME			= Messages.getInstance().getStaticText("NumberRangesEditor_Label_Name");
	private static final String LABEL_USAGE			= Messages.getInstance().getStaticText("NumberRangesEditor_Label_Usage");
	private static final String BUTTON_ADD			= Messages.getInstance().getStaticText("NumberRangesEditor_Add");
	private static final String BUTTON_DELETE		= Messages.getInstance().getStaticText("NumberRangesEditor_Delete");
	private static final String LABEL_FORMAT		= Messages.getInstance().getStaticText("NumberRangesEditor_Format");
	private static final String LABEL_PREFIX		= Messages.getInstance().getStaticText("NumberRangesEditor_Prefix");
	private static final String LABEL_COUNTER		= Messages.getInstance().getStaticText("NumberRangesEditor_Counter"); 
	private static final String LABEL_SUFFIX		= Messages.getInstance().getStaticText("NumberRangesEditor_Suffix");
	private static final String LABEL_EXAMPLE		= Messages.getInstance().getStaticText("NumberRangesEditor_Example");
	private static final String LABEL_DOCUMENTNR	= Messages.getInstance().getStaticText("NumberRangesEditor_Document_number_range");
	private static final String LABEL_MEDIANR		= Messages.getInstance().getStaticText("NumberRangesEditor_Media_number_range");
	private static final String LABEL_EXTRACTION	= Messages.getInstance().getStaticText("NumberRangesEditor_Extract_expression");
	private static final String LABEL_MIN_NUMBER	= Messages.getInstance().getStaticText("NumberRangesEditor_Minimal_number");
	private static final String LABEL_MAX_NUMBER	= Messages.getInstance().getStaticText("NumberRangesEditor_Maximal_number");
	private static final String LABEL_CUR_NUMBER	= Messages.getInstance().getStaticText("NumberRangesEditor_Current_number");
	private static final String LABEL_CREATE_PRIVILEGE = Messages.getInstance().getStaticText("NumberRangesEditor_Protect_with_privilege");
	private static final String LABEL_USER_GROUPS	= Messages.getInstance().getStaticText("NumberRangesEditor_User_groups");
	private static final String LABEL_REFRESH_GROUPS = Messages.getInstance().getStaticText("NumberRangesEditor_Refresh_groups");
	private static final String NO_PADDING			= Messages.getInstance().getStaticText("NumberRangesEditor_No_padding");
	private static final String PADDING_OF			= Messages.getInstance().getStaticText("NumberRangesEditor_Padding_of");
	private static final String TITLE_SAVE			= Messages.getInstance().getStaticText("NumberRangesEditor_Title_Save");
	private static final String MESSAGE_SAVE		= Messages.getInstance().getStaticText("NumberRangesEditor_Message_Save");
	private static final String WARNING_TITLE		= Messages.getInstance().getStaticText("NumberRangesEditor_Warning_Title");
	private static final String WARNING_MESSAGE		= Messages.getInstance().getStaticText("NumberRangesEditor_Warning_Message");
	private static final String LABEL_WRITE_PRIVILEGE= Messages.getInstance().getStaticText("NumberRangesEditor_Write_Privilege");
	private static final String LABEL_DELETE_PRIVILEGE = Messages.getInstance().getStaticText("NumberRangesEditor_Delete_Privilege");
	private static final String LABEL_USER_GROUPS_CREATE = Messages.getInstance().getStaticText("NumberRangesEditor_Create");
	private static final String LABEL_USER_GROUPS_WRITE = Messages.getInstance().getStaticText("NumberRangesEditor_Write");
	private static final String LABEL_USER_GROUPS_DELETE = Messages.getInstance().getStaticText("NumberRangesEditor_Delete");
	private static final String ALL_USERS			= Messages.getInstance().getStaticText("NumberRangesEditor_All_Users");
	/**
	 * Reserved range names compared with INumberRange.getName(); a range carrying either name
	 * keeps a fixed usage and key and can only have its counter settings and extraction expression
	 * edited.
	 */
	private static final String UNIVERSAL			= "universal";
	private static final String UNIVERSAL_ATTACHMENT= "universal attachment";
	private static final String LABEL_USER_GROUPS_TEMPLATE	= Messages.getInstance().getStaticText("NumberRangesEditor_Template");	
	private static final String LABEL_TEMPLATE_PRIVILEGE	= Messages.getInstance().getStaticText("NumberRangesEditor_Template_Privilege");	
	private static final String NO_COUNTER			= Messages.getInstance().getStaticText("NumberRangesEditor_No_Counter");
	
	private static final String HINT_TITLE = Messages.getInstance().getStaticText("NumberRangesEditor_Hint_Title");
	private static final String HINT_MESSAGE = Messages.getInstance().getStaticText("NumberRangesEditor_Hint_Message");
	private static final String HINT_MESSAGE2 = Messages.getInstance().getStaticText("NumberRangesEditor_Hint_Message2");

	private static final String LABEL_REFRESH_TO_SHOW_GROUPS = Messages.getInstance().getStaticText("NumberRangeEditor_Refresh_to_show_groups");
	private static final String LABEL_WAIT_FOR_GROUPS = Messages.getInstance().getStaticText("NumberRangeEditor_Wait_for_Groups");

	private static final String ERROR_TITLE = Messages.getInstance().getStaticText("NumberRangesEditor_ErrorDialog_Title");

	/**
	 * Session privilege checked in applySelectedNumberRange and in the table selection listener;
	 * without it the create button and the edit controls are disabled.
	 */
	private static final String PRIVILEGE_NUMBERRANGES = "system.dm.numberRanges.admin";

	/**
	 * Written into the current-number field when the minimum changes so the counter falls outside
	 * the range; doSave skips its range check when the current number parses to -1.
	 */
	private static final String DEFAULT_CURRENT_NUMBER = "-1"; //$NON-NLS-1$
	
	// part persistence
	private static final String	VIEW_SETTINGS_KEY			= "NumberRangesEditor";				//$NON-NLS-1$
	/**
	 * Key under which the sash weights are stored in m_ViewSettings when the editor closes and
	 * read back when its controls are created.
	 */
	private static final String	PROPKEY_SASHWEIGHTS			= "SashWeights";					//$NON-NLS-1$
	
	private BundleResourceManager m_BndlRsrcManager;
	/**
	 * Created in init with this editor as its view, so it exists before createPartControl, isDirty
	 * or any listener uses it.
	 */
	private NumberRangesPresenter m_presenter;
	/**
	 * View settings bound to this plugin's activator; they hold the persisted sash weights.
	 */
	private ISsyViewSettings m_ViewSettings;
	private TableViewer m_nrViewer;
	private TableViewer m_groupsViewer;
	private Table m_groupsTable;
	private Composite m_groupsComposite;
	private Button m_ButtonCreate;
	private Button m_ButtonDelete;
	private Button m_btnDocumentUsage;
	private Button m_btnMediaUsage;
	private Button m_btnSelectCreatePrivilege;
	private Button m_btnDeleteCreatePrivilege;
	private Button m_btnSelectWritePrivilege;
	private Button m_btnDeleteWritePrivilege;
	private Button m_btnSelectDeletePrivilege;
	private Button m_btnDeleteDeletePrivilege;
	private Button m_btnSelectTemplatePrivilege;
	private Button m_btnDeleteTemplatePrivilege;
	private Text m_txtName;
	private Text m_txtPrefix;
	private Text m_txtSuffix;
	private Text m_txtExtraction;
	private Text m_txtMinNumber;
	private Text m_txtMaxNumber;
	private Text m_txtCurNumber;
	private Text m_txtCreatePrivilege;
	private Text m_txtWritePrivilege;
	private Text m_txtDeletePrivilege;
	private Text m_txtTemplatePrivilege;
	/**
	 * Read-only combo whose item texts are also data keys mapping to an Integer padding value; see
	 * fillPaddingCombo and getSelectedPadding.
	 */
	private Combo m_cmbPadding;
	/**
	 * Editable drop-down filled with the keys the presenter reports; getKey returns its trimmed
	 * text, so the user may type a key that is not in the list.
	 */
	private Combo m_cmbNumberRangeKey;
	private Label m_lblExampleValue;

	private ISelectionChangedListener m_nrViewerSelectionChangedListener;
	private ModifyListener m_prefixModifyListener;
	private SelectionAdapter m_paddingSelectionAdapter;
	private ModifyListener m_suffixModifyListener;
	private ModifyListener m_NRKeyChangedListener;
	private SelectionListener m_UsageSelectionListener;
	private ModifyListener m_extractionModifyListener;
	private ModifyListener m_minNumberModifyListener;
	private ModifyListener m_maxNumberModifyListener;
	private ModifyListener m_curNumberModifyListener;
	private ModifyListener m_privilegeModifyListener;
	private IPartListener m_partListener;

	/**
	 * Range whose values the form currently shows; null when the table is empty, otherwise set by
	 * reset or by the table selection listener after the dirty check.
	 */
	private INumberRange m_curNumberRange;
	/**
	 * Privilege keys in a fixed order: index 0 create, 1 write, 2 delete, 3 template use. An empty
	 * string means no privilege is set and the matching text shows the ALL_USERS hint;
	 * setGroupsTableViewerInput reads these slots.
	 */
	private final String m_privileges[] = {"", "", "", ""};
	/**
	 * Created lazily by drawTextOnTable on the first hint it paints and disposed together with the
	 * groups table.
	 */
	private TextLayout m_textLayout;
	/**
	 * Kept so dispose can detach m_partListener from the same service it was added to.
	 */
	private IPartService m_partService;

	public NumberRangesEditor()
	{
	}

	/**
	 * Number range name from the read-only name field, which applySelectedNumberRange fills from
	 * the selected range.
	 */
	@Override
	public String getName()
	{
		return m_txtName.getText();
	}

	/**
	 * Parses the minimum field; any parse failure, including an empty field, gives 0, so an empty
	 * minimum acts as 0 in getExtraction.
	 */
	@Override
	public long getFirstNumber()
	{
		try
		{
			return Long.valueOf(m_txtMinNumber.getText());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Parses the maximum field; NumberFormatException is an IllegalArgumentException, so an empty
	 * or unparsable field gives Long.MAX_VALUE, which has 19 digits and widens the regex built by
	 * getExtraction.
	 */
	@Override
	public long getLastNumber()
	{
		long lLastNumber = 0L;
		try
		{
			lLastNumber = Long.valueOf(m_txtMaxNumber.getText());
		}
		catch (IllegalArgumentException e)
		{
			lLastNumber = Long.MAX_VALUE;
		}
		return lLastNumber;
	}

	/**
	 * Parses the current-number field, giving -1 when it is empty or holds just "-"; -1 is the
	 * same value as DEFAULT_CURRENT_NUMBER.
	 */
	@Override
	public long getCurrentNumber()
	{
		long lCurrentNumber = -1;
		try
		{
			lCurrentNumber = Long.valueOf(m_txtCurNumber.getText());
		}
		catch (IllegalArgumentException e)
		{
			lCurrentNumber = -1;
		}
		return lCurrentNumber;
	}

	/**
	 * Fires PROP_DIRTY so the workbench calls isDirty again, which asks the presenter.
	 */
	@Override
	public void notifyDirtyStatusChange()
	{
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Opens NumberRangesDialog modally over this editor's shell with the shared presenter and
	 * returns the range it built, or null when the dialog is closed without OK.
	 */
	@Override
	public INumberRange getNewNumberRange()
	{
		NumberRangesDialog nrDlg = new NumberRangesDialog(this.getSite().getShell(), m_presenter);

		INumberRange newNumberRange = null;

		// open blocks until the dialog closes; only the OK result reads the range from the dialog.
		if (nrDlg.open() == Window.OK)
			newNumberRange = nrDlg.getNumberRange();
		else
			newNumberRange = null;

		return newNumberRange;
	}

	/**
	 * Returns the cached range rather than re-reading the table selection, so while a dirty prompt
	 * is pending the previous range is still reported.
	 */
	@Override
	public INumberRange getSelectedNumberRange()
	{
		return m_curNumberRange;
	}

	/**
	 * Checks the counter fields before handing the save to the presenter; any failed check shows
	 * the same warning and returns, leaving the editor dirty.
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{

		String strCurNumberInput = m_txtCurNumber.getText().trim();
		// The current-number verifier accepts a lone "-" as a first step towards "-1", but that
		// text cannot be parsed, so it is refused here.
		if (strCurNumberInput.equals("-"))
		{
			SsyMessageDialog.openError(this.getSite().getShell(), WARNING_TITLE, WARNING_MESSAGE);
			return;
		}

		// Only when a padding of one digit or more is chosen must all three number fields be
		// filled; "no counter" (-1) and "no padding" (0) go straight to save below without any
		// range checks.
		if (getSelectedPadding() > 0
				&& (m_txtMaxNumber.getText().isEmpty() || m_txtMinNumber.getText().isEmpty() || m_txtCurNumber.getText().isEmpty()))
		{
			SsyMessageDialog.openError(this.getSite().getShell(), WARNING_TITLE, WARNING_MESSAGE);
			return;
		}

		if (getSelectedPadding() <= 0)
		{
			save();
		}
		else
		{
			// The fields cannot be empty here, and their verify listeners admit only long values,
			// so these parses succeed for the minimum and maximum; the current value is the
			// trimmed text.
			long lMax = Long.parseLong(m_txtMaxNumber.getText());
			long lMin = Long.parseLong(m_txtMinNumber.getText());
			long lCur = Long.parseLong(strCurNumberInput);

			// Example: minimum 100 and maximum 50 is refused.
			if (lMax < lMin)
			{
				SsyMessageDialog.openError(this.getSite().getShell(), WARNING_TITLE, WARNING_MESSAGE);
				return;
			}

			// A current number of -1 skips the bounds check; otherwise it must lie in [min, max],
			// so min 1, max 999 and current 1000 is refused while current 999 is saved.
			if (lCur != -1)
			{
				if (lMax < lMin || lCur > lMax || lCur < lMin)
				{
					SsyMessageDialog.openError(this.getSite().getShell(), WARNING_TITLE, WARNING_MESSAGE);
					return;
				}
			}
			save();
		}
	}

	/**
	 * Looks up the Integer stored under the combo's displayed text by fillPaddingCombo; the text
	 * must be one of the entries added there for the lookup to yield a value.
	 */
	private int getSelectedPadding()
	{
		return ((Integer) m_cmbPadding.getData(m_cmbPadding.getText())).intValue();
	}

	/**
	 * The presenter collects the values through the getters of this class and stores them.
	 */
	private void save()
	{
		m_presenter.performSaveAction();
	}

	@Override
	public void doSaveAs()
	{

	}

	/**
	 * Called by the workbench before createPartControl, so the presenter and view settings exist
	 * by the time the controls are built.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
		m_presenter = new NumberRangesPresenter(this);
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY,	Activator.getDefault());
	}

	/**
	 * Dirty state lives in the presenter; reset clears it and modifyAction sets it.
	 */
	@Override
	public boolean isDirty()
	{
		return m_presenter.isDirty();
	}

	/**
	 * doSaveAs does nothing, so Save As is reported as unavailable.
	 */
	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	// HELPER METHODS

	private void createViewerComposite(FormToolkit toolkit, SashForm form)
	{

		// Left panel of the sash: a titled section holding the range table and the create and
		// delete buttons.
		Section sectionLeft = toolkit.createSection(form, Section.TITLE_BAR);
		sectionLeft.setText(TITLE);

		Composite leftSectionClient = toolkit.createComposite(sectionLeft, SWT.NULL);

		GridLayout leftSectionClientLayout = new GridLayout();
		leftSectionClient.setLayout(leftSectionClientLayout);
		toolkit.paintBordersFor(leftSectionClient);

		sectionLeft.setClient(leftSectionClient);
		
		Composite nrTableComposite = toolkit.createComposite(leftSectionClient, SWT.NULL);
		nrTableComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// TableColumnLayout sizes the columns by the weights set below (name 60, key 20, usage
		// 20), so the fixed widths only matter before the layout runs.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		nrTableComposite.setLayout(tableColumnLayout);
		
		Table nrTable = new Table(nrTableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		nrTable.setHeaderVisible(true);
		nrTable.setLinesVisible(false);
		nrTable.setData("TEST_COMP_NAME", "NumberRangesEditor_Table_Numberranges"); //$NON-NLS-1$
		m_nrViewer = new TableViewer(nrTable);
		
		TableViewerColumn colName = new TableViewerColumn(m_nrViewer, SWT.NONE);
		colName.getColumn().setWidth(400);
		colName.getColumn().setText(HEADER_NAME);
		
		TableViewerColumn colKey = new TableViewerColumn(m_nrViewer, SWT.NONE);
		colKey.getColumn().setWidth(100);
		colKey.getColumn().setText(HEADER_KEY);
		
		TableViewerColumn colUsage = new TableViewerColumn(m_nrViewer, SWT.NONE);
		colUsage.getColumn().setWidth(100);
		colUsage.getColumn().setText(HEADER_USAGE);
		
		tableColumnLayout.setColumnData(colName.getColumn(), new ColumnWeightData(60));
		tableColumnLayout.setColumnData(colKey.getColumn(), new ColumnWeightData(20));
		tableColumnLayout.setColumnData(colUsage.getColumn(), new ColumnWeightData(20));
		
		// The content provider receives the presenter as input in refresh, and the label provider
		// renders name, key and usage columns.
		m_nrViewer.setContentProvider(new NumberRangesContentProvider());
		m_nrViewer.setLabelProvider(new NumberRangesLabelProvider());

		// grab all possible space
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		m_nrViewer.getControl().setLayoutData(gridData);

		// Three columns are reserved for the buttons, though only create and delete are placed in
		// it.
		Composite buttonComposite = toolkit.createComposite(leftSectionClient, SWT.NONE);
		GridLayout buttonLayout = new GridLayout(3, false);
		buttonLayout.marginWidth = 0;
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		
		m_ButtonCreate = toolkit.createButton(buttonComposite, EMPTY_TEXT, SWT.PUSH);
		m_ButtonCreate.setImage(registry.getImage("CreateIcon"));
		m_ButtonCreate.setToolTipText(BUTTON_ADD);
		m_ButtonCreate.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_CreateNumberRange");
		m_ButtonCreate.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// With unsaved edits the user is asked first; creation goes ahead only if
				// handleEditorDirty returns true, meaning the changes were saved or discarded.
				if(isDirty() && !handleEditorDirty())
					return;
				
				m_presenter.performCreateNumberRangeAction();
			}
		});

		m_ButtonDelete = toolkit.createButton(buttonComposite, EMPTY_TEXT, SWT.PUSH);
		m_ButtonDelete.setImage(registry.getImage("DeleteIcon"));
		m_ButtonDelete.setToolTipText(BUTTON_DELETE);
		m_ButtonDelete.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_DeleteNumberRange"); //$NON-NLS-1$

		// must be disabled by default, enabled as soon as a number range is selected
		m_ButtonDelete.setEnabled(false);
		// Asks for confirmation, then lets the presenter delete the selected range under a busy
		// cursor.
		m_ButtonDelete.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String buttons[] = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
				SsyMessageDialog confirmDialog = new SsyMessageDialog(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("NumberRangesEditor_Confirm_Title"), null, Messages.getInstance()
					.getStaticText("NumberRangesEditor_Confirm_Message"), 5, buttons, 2);
				// The dialog's buttons are Yes, No and Cancel; Window.OK is 0, the Yes button, so
				// No and Cancel both leave the range in place.
				if (confirmDialog.open() == Window.OK)
				{
					// showWhile runs the runnable synchronously on the UI thread, showing the busy
					// cursor until the presenter's delete returns.
					BusyIndicator.showWhile(Display.getDefault(), new Runnable()
					{
						@Override
						public void run()
						{
							m_presenter.performDeleteNumberRangeAction();
						}
					});
				}
			}
		});

	}

	/**
	 * Builds the right panel: header fields, usage radios, format row, number fields, four
	 * privilege rows, the groups table and the hint box, all in a four-column grid where most
	 * controls take one label column and span the other three.
	 */
	private void createSettingsComposite(FormToolkit toolkit, SashForm form)
	{
		// section to which form is attached
		// this section is used to bind the section-toolbar to the form (for
		// scrolling)
		Section sectionRight = toolkit.createSection(form, Section.TITLE_BAR);
		sectionRight.setText(LABEL_GENERAL);

		GridData rightSectionData = new GridData(GridData.FILL, GridData.FILL, false, true);
		sectionRight.setLayoutData(rightSectionData);

		// Form to which client is attached (responsible for scrolling)
		final ScrolledForm rightSectionClientForm = toolkit.createScrolledForm(sectionRight);
		// Vertical expansion lets the form fill the section; the resize listener below sets a
		// minimum size so scrollbars appear once the content no longer fits.
		rightSectionClientForm.setExpandVertical(true);

		GridData rightScetionClientFormData = new GridData(GridData.FILL, GridData.FILL, false, true);
		rightSectionClientForm.setLayoutData(rightScetionClientFormData);
		rightSectionClientForm.setLayout(new GridLayout());

		// client that contains all the controls (1st item in client form)
		final Composite rightSectionClient = rightSectionClientForm.getBody();

		GridLayout rightSectionClientLayout = new GridLayout(4, false);

		GridData rightSectionClientData = new GridData(GridData.FILL, GridData.FILL, false, true);
		// On each resize, the body's preferred height is computed for the current client width, so
		// wrapping labels reflow to the new width and the scrolled form scrolls only vertically
		// when the content is taller.
		rightSectionClientForm.addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent event)
			{
				Rectangle r = rightSectionClientForm.getClientArea();
				rightSectionClientForm.setMinSize(rightSectionClient.computeSize(r.width, -1));
			}
		});

		rightSectionClient.setLayoutData(rightSectionClientData);
		rightSectionClient.setLayout(rightSectionClientLayout);
		toolkit.paintBordersFor(rightSectionClientForm);
		sectionRight.setClient(rightSectionClientForm);

		// HEADER
		Label lblName = toolkit.createLabel(rightSectionClient, LABEL_NAME);
		GridData nameLblData = new GridData();
		lblName.setLayoutData(nameLblData);
		m_txtName = toolkit.createText(rightSectionClient, null, SWT.READ_ONLY | SWT.SINGLE);
		GridData nameData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		nameData.horizontalSpan = 3;
		m_txtName.setLayoutData(nameData);
		m_txtName.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_Name");

		toolkit.createLabel(rightSectionClient, Messages.getInstance().getStaticText("NumberRangesEditor_NumberRange_Key"));
		// Starts disabled; applySelectedNumberRange enables it and fills its items for ordinary
		// ranges.
		m_cmbNumberRangeKey = new Combo(rightSectionClient, SWT.DROP_DOWN);
		GridData documenttypesData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		documenttypesData.horizontalSpan = 3;
		m_cmbNumberRangeKey.setLayoutData(documenttypesData);
		// The radios, format fields and number fields start disabled until a range is applied, so
		// nothing can be edited while the table is empty.
		m_cmbNumberRangeKey.setEnabled(false);
		m_cmbNumberRangeKey.setData("TEST_COMP_NAME", "NumberRangesEditor_Combo_Key");

		// usage
		Label lblUsage = toolkit.createLabel(rightSectionClient, LABEL_USAGE);
		GridData usageLblData = new GridData();
		lblUsage.setLayoutData(usageLblData);
		m_btnDocumentUsage = toolkit.createButton(rightSectionClient, LABEL_DOCUMENTNR, SWT.RADIO);
		GridData documentUsageData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		documentUsageData.horizontalSpan = 3;
		m_btnDocumentUsage.setLayoutData(documentUsageData);
		m_btnDocumentUsage.setEnabled(false);
		m_btnDocumentUsage.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_UsageDocuments");

		// Empty label in the first column so the media radio lines up under the document radio.
		toolkit.createLabel(rightSectionClient, EMPTY_TEXT);
		m_btnMediaUsage = toolkit.createButton(rightSectionClient, LABEL_MEDIANR, SWT.RADIO);
		GridData mediaUsageData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		mediaUsageData.horizontalSpan = 3;
		m_btnMediaUsage.setLayoutData(mediaUsageData);
		m_btnMediaUsage.setEnabled(false);
		m_btnMediaUsage.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_UsageMedia");

		// Empty cell followed by three caption labels forms a header row above the prefix, padding
		// combo and suffix fields of the next row.
		toolkit.createLabel(rightSectionClient, EMPTY_TEXT);
		// format
		Label lblPrefix = toolkit.createLabel(rightSectionClient, LABEL_PREFIX);
		GridData prefixLblData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		lblPrefix.setLayoutData(prefixLblData);

		Label lblCounter = toolkit.createLabel(rightSectionClient, LABEL_COUNTER);
		GridData counterLblata = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		lblCounter.setLayoutData(counterLblata);

		Label lblSuffix = toolkit.createLabel(rightSectionClient, LABEL_SUFFIX);
		GridData suffixLblData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		lblSuffix.setLayoutData(suffixLblData);

		Label lblFormat = toolkit.createLabel(rightSectionClient, LABEL_FORMAT);
		GridData formatLblData = new GridData();
		lblFormat.setLayoutData(formatLblData);

		m_txtPrefix = toolkit.createText(rightSectionClient, "", SWT.SINGLE | SWT.BORDER);
		GridData prefixData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		m_txtPrefix.setLayoutData(prefixData);
		m_txtPrefix.setEnabled(false);
		m_txtPrefix.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_Prefix"); //$NON-NLS-1$

		// Read-only, so the text always equals one of the items and getSelectedPadding can look
		// its value up.
		m_cmbPadding = new Combo(rightSectionClient, SWT.READ_ONLY);
		GridData paddingData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		m_cmbPadding.setLayoutData(paddingData);
		m_cmbPadding.setEnabled(false);
		m_cmbPadding.setData("TEST_COMP_NAME", "NumberRangesEditor_Combo_Padding"); //$NON-NLS-1$

		m_txtSuffix = toolkit.createText(rightSectionClient, "", SWT.SINGLE | SWT.BORDER);
		GridData suffixData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		m_txtSuffix.setLayoutData(suffixData);
		m_txtSuffix.setEnabled(false);
		m_txtSuffix.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_Suffix"); //$NON-NLS-1$

		Label lblExample = toolkit.createLabel(rightSectionClient, LABEL_EXAMPLE);
		GridData exampleLblData = new GridData();
		lblExample.setLayoutData(exampleLblData);

		m_lblExampleValue = toolkit.createLabel(rightSectionClient, EMPTY_TEXT);
		GridData exampleData = new GridData();
		exampleData.grabExcessHorizontalSpace = true;
		exampleData.horizontalAlignment = GridData.FILL;
		exampleData.horizontalSpan = 3;
		m_lblExampleValue.setLayoutData(exampleData);
		m_lblExampleValue.setData("TEST_COMP_NAME", "NumberRangesEditor_Label_Example"); //$NON-NLS-1$

		Label lblExtraction = toolkit.createLabel(rightSectionClient, LABEL_EXTRACTION);
		GridData extractionLblData = new GridData();
		lblExtraction.setLayoutData(extractionLblData);
		m_txtExtraction = toolkit.createText(rightSectionClient, EMPTY_TEXT);
		GridData extractionData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		extractionData.horizontalSpan = 3;
		m_txtExtraction.setLayoutData(extractionData);
		m_txtExtraction.setEnabled(false);
		m_txtExtraction.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_Extraction"); //$NON-NLS-1$

		Label lblMinNumber = toolkit.createLabel(rightSectionClient, LABEL_MIN_NUMBER);
		GridData minNumberLblData = new GridData();
		lblMinNumber.setLayoutData(minNumberLblData);
		m_txtMinNumber = toolkit.createText(rightSectionClient, "", SWT.SINGLE | SWT.BORDER);
		GridData minNumberData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		minNumberData.horizontalSpan = 3;
		m_txtMinNumber.setLayoutData(minNumberData);
		m_txtMinNumber.setEnabled(false);
		m_txtMinNumber.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_MinNumber"); //$NON-NLS-1$
		// Rejects keystrokes and pastes that would leave the minimum field holding something other
		// than empty or a non-negative long.
		m_txtMinNumber.addVerifyListener(new VerifyListener()
		{
			@Override
			public void verifyText(VerifyEvent evt)
			{
				String strOld = m_txtMinNumber.getText();
				// Builds the text as it would be after the edit by replacing the range start to
				// end with the typed text; for "12" with "a" typed at the end this gives "12a",
				// which fails to parse and is refused.
				String strNew = strOld.substring(0, evt.start) + evt.text + strOld.substring(evt.end);

				// Empty text is allowed so the field can be cleared; a lone "-" or a value past
				// Long.MAX_VALUE fails to parse and is refused.
				if (!strNew.isEmpty())
				{
					try
					{
						Long l = Long.parseLong(strNew);
						if (l < 0)
							evt.doit = false;
					}
					catch (NumberFormatException e)
					{
						evt.doit = false;
					}
				}
			}
		});

		Label lblMaxNumber = toolkit.createLabel(rightSectionClient, LABEL_MAX_NUMBER);
		GridData maxNumberLblData = new GridData();
		lblMaxNumber.setLayoutData(maxNumberLblData);
		m_txtMaxNumber = toolkit.createText(rightSectionClient, "", SWT.SINGLE | SWT.BORDER);
		GridData maxNumberData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		maxNumberData.horizontalSpan = 3;
		m_txtMaxNumber.setLayoutData(maxNumberData);
		m_txtMaxNumber.setEnabled(false);
		m_txtMaxNumber.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_MaxNumber"); //$NON-NLS-1$
		// Same rule as the minimum field: the resulting text must be empty or a non-negative long.
		m_txtMaxNumber.addVerifyListener(new VerifyListener()
		{
			@Override
			public void verifyText(VerifyEvent evt)
			{
				String strOld = m_txtMaxNumber.getText();
				String strNew = strOld.substring(0, evt.start) + evt.text + strOld.substring(evt.end);

				if (!strNew.isEmpty())
				{
					try
					{
						Long l = Long.parseLong(strNew);
						if (l < 0)
							evt.doit = false;
					}
					catch (NumberFormatException e)
					{
						evt.doit = false;
					}
				}
			}
		});

		Label lblCurNumber = toolkit.createLabel(rightSectionClient, LABEL_CUR_NUMBER);
		GridData curNumberLblData = new GridData();
		lblCurNumber.setLayoutData(curNumberLblData);
		m_txtCurNumber = toolkit.createText(rightSectionClient, EMPTY_TEXT, SWT.SINGLE | SWT.BORDER);
		GridData curNumberData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		curNumberData.horizontalSpan = 3;
		m_txtCurNumber.setLayoutData(curNumberData);
		m_txtCurNumber.setEnabled(false);
		m_txtCurNumber.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_CurrentNumber"); //$NON-NLS-1$
		// The current number may be negative, unlike minimum and maximum: empty, "-" and "-1" are
		// let through, and otherwise any long value such as "-5" or "42" is accepted.
		m_txtCurNumber.addVerifyListener(new VerifyListener()
		{
			@Override
			public void verifyText(VerifyEvent evt)
			{
				String strOld = m_txtCurNumber.getText();
				String strNew = strOld.substring(0, evt.start) + evt.text + strOld.substring(evt.end);

				 // Allows clearing the field.
				 if (strNew.trim().isEmpty()) return;
				 
				 // "-" is accepted as the first character of "-1"; doSave refuses to save it on
				 // its own.
				 if (strNew.equals("-") || strNew.equals("-1")) return;
				
				try
				{
					Long.parseLong(strNew);
				}
				catch (NumberFormatException e)
				{
					evt.doit = false;
				}
			}
		});

		toolkit.createLabel(rightSectionClient,"");
		// Info-coloured hint box under the current-number field, holding an icon and a wrapped
		// explanation of the current number.
		Composite cmpCurrentNumberHint = toolkit.createComposite(rightSectionClient, SWT.NONE);
		cmpCurrentNumberHint.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		GridData gdCurrentNumberHint = new GridData(GridData.FILL, GridData.FILL, true, false);
		gdCurrentNumberHint.horizontalSpan = 3;
		cmpCurrentNumberHint.setLayoutData(gdCurrentNumberHint);
		GridLayout glCurrentNumberHint = new GridLayout(2,false);
		cmpCurrentNumberHint.setLayout(glCurrentNumberHint);
		Label lblInfoImage = toolkit.createLabel(cmpCurrentNumberHint, EMPTY_TEXT);
		lblInfoImage.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		lblInfoImage.setBackground(cmpCurrentNumberHint.getBackground());
		GridData gdInfoImage = new GridData(GridData.FILL, SWT.TOP, false, false);
		lblInfoImage.setLayoutData(gdInfoImage);
		Label lblCurrentNumberInfoMessage = toolkit.createLabel(cmpCurrentNumberHint, Messages.getInstance().getStaticText("NumberRangesEditor_Message_Hint_CurrentNumber"), SWT.WRAP);
		GridData gdCurrentNumberLblInfoMessage = new GridData(GridData.FILL, GridData.FILL, true, false);
		lblCurrentNumberInfoMessage.setLayoutData(gdCurrentNumberLblInfoMessage);
		lblCurrentNumberInfoMessage.setBackground(cmpCurrentNumberHint.getBackground());
		
		// create privileges
		Label lblCreatePrivilege = toolkit.createLabel(rightSectionClient, LABEL_CREATE_PRIVILEGE);
		GridData create = new GridData();
		lblCreatePrivilege.setLayoutData(create);

		Composite cmpCreateControls = toolkit.createComposite(rightSectionClient, SWT.NONE);
		GridLayout createLayout = new GridLayout(3, false);
		createLayout.marginHeight = 0;
		createLayout.marginWidth = 0;
		cmpCreateControls.setLayout(createLayout);
		GridData createData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		createData.horizontalSpan = 3;
		cmpCreateControls.setLayoutData(createData);

		// Read-only text that shows the chosen create privilege; the select and remove buttons
		// beside it are the only ways to change it.
		m_txtCreatePrivilege = new Text(cmpCreateControls, SWT.READ_ONLY | SWT.SINGLE);
		m_txtCreatePrivilege.setText("");
		GridData privilegeCreateData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		m_txtCreatePrivilege.setLayoutData(privilegeCreateData);
		m_txtCreatePrivilege.setBackground(cmpCreateControls.getBackground());
		// With an empty text the hint shows that the action is open to all users.
		m_txtCreatePrivilege.setMessage(ALL_USERS);
		m_txtCreatePrivilege.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_CreatePrivilege");

		m_btnSelectCreatePrivilege = toolkit.createButton(cmpCreateControls, "...", SWT.PUSH);
		GridData selectCreatePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_btnSelectCreatePrivilege.setLayoutData(selectCreatePrivilegeData);
		m_btnSelectCreatePrivilege.setEnabled(false);
		m_btnSelectCreatePrivilege.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_SelectCreatePrivilege");
		// Lets the user pick a privilege, stores it in slot 0 and clears the groups table so it
		// does not show results computed for the old privileges.
		m_btnSelectCreatePrivilege.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				PrivilegesDialog dialog = new PrivilegesDialog(NumberRangesEditor.this.getSite().getShell(), CallSource.NUMBERRANGESEDITOR);
				if (dialog.open() == Window.OK)
				{
					String strPrivilege = dialog.getPrivilege();
					m_txtCreatePrivilege.setText(strPrivilege);
					m_privileges[0] = strPrivilege;
					// Clearing the input makes the paint listener show the refresh hint;
					// setGroupsTableViewerInput(false) then sets the input to null again.
					m_groupsViewer.setInput(null);
					setGroupsTableViewerInput(false);
				}
			}
		});
		m_btnDeleteCreatePrivilege = toolkit.createButton(cmpCreateControls, EMPTY_TEXT, SWT.PUSH);
		GridData deleteCreatePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_btnDeleteCreatePrivilege.setLayoutData(deleteCreatePrivilegeData);
		m_btnDeleteCreatePrivilege.setImage(EDPImageRegistry.getInstance().getImage("DeleteIcon"));
		// Removes the create privilege: slot 0 becomes empty, so setGroupsTableViewerInput treats
		// create as granted to every group on the next refresh.
		m_btnDeleteCreatePrivilege.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// Setting the text fires m_privilegeModifyListener, which marks the editor dirty.
				m_privileges[0] = "";
				m_txtCreatePrivilege.setText(EMPTY_TEXT);
				m_groupsViewer.setInput(null);
				setGroupsTableViewerInput(false);
			}
		});

		// write privileges
		Label lblWritePrivilege = toolkit.createLabel(rightSectionClient, LABEL_WRITE_PRIVILEGE);
		GridData write = new GridData();
		lblWritePrivilege.setLayoutData(write);

		Composite cmpWriteControls = toolkit.createComposite(rightSectionClient, SWT.NONE);
		GridLayout writeLayout = new GridLayout(3, false);
		writeLayout.marginHeight = 0;
		writeLayout.marginWidth = 0;
		cmpWriteControls.setLayout(writeLayout);
		GridData writeData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		writeData.horizontalSpan = 3;
		cmpWriteControls.setLayoutData(writeData);

		m_txtWritePrivilege = new Text(cmpWriteControls, SWT.READ_ONLY | SWT.SINGLE);
		GridData privilegeWriteData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		m_txtWritePrivilege.setLayoutData(privilegeWriteData);
		m_txtWritePrivilege.setBackground(cmpWriteControls.getBackground());
		m_txtWritePrivilege.setMessage(ALL_USERS);
		m_txtWritePrivilege.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_WritePrivilege");

		m_btnSelectWritePrivilege = toolkit.createButton(cmpWriteControls, "...", SWT.PUSH);
		GridData selectWritePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_btnSelectWritePrivilege.setLayoutData(selectWritePrivilegeData);
		m_btnSelectWritePrivilege.setEnabled(false);
		m_btnSelectWritePrivilege.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_SelectWritePrivilege");
		m_btnSelectWritePrivilege.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				PrivilegesDialog dialog = new PrivilegesDialog(NumberRangesEditor.this.getSite().getShell(), CallSource.NUMBERRANGESEDITOR);
				if (dialog.open() == Window.OK)
				{
					String strPrivilege = dialog.getPrivilege();
					m_txtWritePrivilege.setText(strPrivilege);
					m_privileges[1] = strPrivilege;
					m_groupsViewer.setInput(null);
					setGroupsTableViewerInput(false);
				}
			}
		});
		m_btnDeleteWritePrivilege = toolkit.createButton(cmpWriteControls, EMPTY_TEXT, SWT.PUSH);
		GridData deleteWritePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_btnDeleteWritePrivilege.setLayoutData(deleteWritePrivilegeData);
		m_btnDeleteWritePrivilege.setImage(EDPImageRegistry.getInstance().getImage("DeleteIcon"));
		m_btnDeleteWritePrivilege.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				m_privileges[1] = "";
				m_txtWritePrivilege.setText(EMPTY_TEXT);
				m_groupsViewer.setInput(null);
				setGroupsTableViewerInput(false);
			}
		});

		// delete privileges
		Label lblDeletePrivilege = toolkit.createLabel(rightSectionClient, LABEL_DELETE_PRIVILEGE);
		GridData delete = new GridData();
		lblDeletePrivilege.setLayoutData(delete);
		Composite cmpDeleteControls = toolkit.createComposite(rightSectionClient);
		GridLayout deleteLayout = new GridLayout(3, false);
		deleteLayout.marginHeight = 0;
		deleteLayout.marginWidth = 0;
		cmpDeleteControls.setLayout(deleteLayout);
		GridData deleteData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		deleteData.horizontalSpan = 3;
		cmpDeleteControls.setLayoutData(deleteData);

		m_txtDeletePrivilege = new Text(cmpDeleteControls, SWT.READ_ONLY | SWT.SINGLE);
		GridData privilegeDeleteData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		m_txtDeletePrivilege.setLayoutData(privilegeDeleteData);
		m_txtDeletePrivilege.setBackground(cmpDeleteControls.getBackground());
		m_txtDeletePrivilege.setMessage(ALL_USERS);
		m_txtDeletePrivilege.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_DeletePrivilege");

		m_btnSelectDeletePrivilege = toolkit.createButton(cmpDeleteControls, "...", SWT.PUSH);
		GridData selectDeletePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_btnSelectDeletePrivilege.setLayoutData(selectDeletePrivilegeData);
		m_btnSelectDeletePrivilege.setEnabled(false);
		m_btnSelectDeletePrivilege.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_SelectDeletePrivilege");
		m_btnSelectDeletePrivilege.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				PrivilegesDialog dialog = new PrivilegesDialog(NumberRangesEditor.this.getSite().getShell(), CallSource.NUMBERRANGESEDITOR);
				if (dialog.open() == Window.OK)
				{
					String strPrivilege = dialog.getPrivilege();
					m_txtDeletePrivilege.setText(strPrivilege);
					m_privileges[2] = strPrivilege;
					m_groupsViewer.setInput(null);
					setGroupsTableViewerInput(false);
				}
			}
		});

		m_btnDeleteDeletePrivilege = toolkit.createButton(cmpDeleteControls, EMPTY_TEXT, SWT.PUSH);
		GridData deleteDeletePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_btnDeleteDeletePrivilege.setLayoutData(deleteDeletePrivilegeData);
		m_btnDeleteDeletePrivilege.setImage(EDPImageRegistry.getInstance().getImage("DeleteIcon"));
		m_btnDeleteDeletePrivilege.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				m_privileges[2] = "";
				m_txtDeletePrivilege.setText(EMPTY_TEXT);
				m_groupsViewer.setInput(null);
				setGroupsTableViewerInput(false);
			}
		});

		// template privileges
		Label lblTemplatePrivilege = toolkit.createLabel(rightSectionClient, LABEL_TEMPLATE_PRIVILEGE);
		GridData template = new GridData();
		lblTemplatePrivilege.setLayoutData(template);
		Composite cmpTemplateControls = toolkit.createComposite(rightSectionClient);
		GridLayout templateLayout = new GridLayout(3, false);
		templateLayout.marginHeight = 0;
		templateLayout.marginWidth = 0;
		cmpTemplateControls.setLayout(templateLayout);
		GridData templateData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		templateData.horizontalSpan = 3;
		cmpTemplateControls.setLayoutData(templateData);

		m_txtTemplatePrivilege = new Text(cmpTemplateControls, SWT.READ_ONLY | SWT.SINGLE);
		GridData privilegeTemplateData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		m_txtTemplatePrivilege.setLayoutData(privilegeTemplateData);
		m_txtTemplatePrivilege.setBackground(cmpTemplateControls.getBackground());
		m_txtTemplatePrivilege.setMessage(ALL_USERS);
		m_txtTemplatePrivilege.setData("TEST_COMP_NAME", "NumberRangesEditor_Text_TemplatePrivilege");

		m_btnSelectTemplatePrivilege = toolkit.createButton(cmpTemplateControls, "...", SWT.PUSH);
		GridData selectTemplatePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_btnSelectTemplatePrivilege.setLayoutData(selectTemplatePrivilegeData);
		m_btnSelectTemplatePrivilege.setEnabled(false);
		m_btnSelectTemplatePrivilege.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_SelectTemplatePrivilege");
		m_btnSelectTemplatePrivilege.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				PrivilegesDialog dialog = new PrivilegesDialog(NumberRangesEditor.this.getSite().getShell(), CallSource.NUMBERRANGESEDITOR);
				if (dialog.open() == Window.OK)
				{
					String strPrivilege = dialog.getPrivilege();
					m_txtTemplatePrivilege.setText(strPrivilege);
					m_privileges[3] = strPrivilege;
					m_groupsViewer.setInput(null);
					setGroupsTableViewerInput(false);
				}
			}
		});

		m_btnDeleteTemplatePrivilege = toolkit.createButton(cmpTemplateControls, EMPTY_TEXT, SWT.PUSH);
		GridData deleteTemplateData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_btnDeleteTemplatePrivilege.setLayoutData(deleteTemplateData);
		m_btnDeleteTemplatePrivilege.setImage(EDPImageRegistry.getInstance().getImage("DeleteIcon"));
		m_btnDeleteTemplatePrivilege.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				m_privileges[3] = "";
				m_txtTemplatePrivilege.setText(EMPTY_TEXT);
				m_groupsViewer.setInput(null);
				setGroupsTableViewerInput(false);
			}
		});

		// header of access panel
		m_groupsComposite = toolkit.createComposite(rightSectionClient, SWT.NONE);
		// The groups table spans all four columns with a minimum of 300 by 200 pixels; its five
		// columns share width by weights 50, 15, 15, 15, 15.
		TableColumnLayout groupsTableColumnLayout = new TableColumnLayout();
		m_groupsComposite.setLayout(groupsTableColumnLayout);
		GridData groupsData = new GridData(GridData.FILL, GridData.FILL, true, true, 4, 1);
		groupsData.minimumHeight = 200;
		groupsData.minimumWidth = 300;
		m_groupsComposite.setLayoutData(groupsData);
		
		m_groupsViewer = new TableViewer(m_groupsComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		// While the viewer has no input, the table paints a centred hint asking the user to
		// refresh; this is what is seen until the refresh button loads the groups.
		m_groupsViewer.getTable().addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(final PaintEvent evt)
			{
				GC gc = evt.gc;
				if (m_groupsViewer.getInput() == null)
				{
					Rectangle bounds = m_groupsViewer.getTable().getBounds();
					drawTextOnTable(LABEL_REFRESH_TO_SHOW_GROUPS, bounds, gc);
				}
			}
		});
		
		TableViewerColumn colGroups = new TableViewerColumn(m_groupsViewer, SWT.NONE);
		colGroups.getColumn().setWidth(100);
		colGroups.getColumn().setText(LABEL_USER_GROUPS);
		groupsTableColumnLayout.setColumnData(colGroups.getColumn(), new ColumnWeightData(50));
		
		TableViewerColumn colCreate = new TableViewerColumn(m_groupsViewer, SWT.NONE);
		colCreate.getColumn().setWidth(100);
		colCreate.getColumn().setText(LABEL_USER_GROUPS_CREATE);
		groupsTableColumnLayout.setColumnData(colCreate.getColumn(), new ColumnWeightData(15));
		
		TableViewerColumn colWrite = new TableViewerColumn(m_groupsViewer, SWT.NONE);
		colWrite.getColumn().setWidth(100);
		colWrite.getColumn().setText(LABEL_USER_GROUPS_WRITE);
		groupsTableColumnLayout.setColumnData(colWrite.getColumn(), new ColumnWeightData(15));

		TableViewerColumn colDelete = new TableViewerColumn(m_groupsViewer, SWT.NONE);
		colDelete.getColumn().setWidth(100);
		colDelete.getColumn().setText(LABEL_USER_GROUPS_DELETE);
		groupsTableColumnLayout.setColumnData(colDelete.getColumn(), new ColumnWeightData(15));

		TableViewerColumn colTemplate = new TableViewerColumn(m_groupsViewer, SWT.NONE);
		colTemplate.getColumn().setWidth(100);
		colTemplate.getColumn().setText(LABEL_USER_GROUPS_TEMPLATE);
		groupsTableColumnLayout.setColumnData(colTemplate.getColumn(), new ColumnWeightData(15));

		// The label provider renders each InputGroup's name and flags; ArrayContentProvider
		// accepts the Set built in setGroupsTableViewerInput.
		m_groupsTable = m_groupsViewer.getTable();
		m_groupsTable.setHeaderVisible(true);
		m_groupsTable.setLinesVisible(false);
		m_groupsTable.setData("TEST_COMP_NAME", "NumberRangesEditor_Table_Groups");
		m_groupsViewer.setLabelProvider(new GroupLabelProvider());
		m_groupsViewer.setContentProvider(ArrayContentProvider.getInstance());

		// grab all possible space
		GridData groupsViewerData = new GridData();
		groupsViewerData.verticalAlignment = GridData.FILL;
		groupsViewerData.grabExcessHorizontalSpace = true;
		groupsViewerData.grabExcessVerticalSpace = true;
		groupsViewerData.horizontalAlignment = GridData.FILL;
		m_groupsViewer.getControl().setLayoutData(groupsViewerData);
		// Starts with null input, so the refresh hint is painted.
		setGroupsTableViewerInput(false);

		Composite refreshGroupsTableComposite = toolkit.createComposite(rightSectionClient, SWT.NONE);
		GridLayout refreshGroupsTableLayout = new GridLayout(2, false);
		refreshGroupsTableLayout.marginWidth = 0;
		refreshGroupsTableComposite.setLayout(refreshGroupsTableLayout);
		GridData refreshGroupsTableData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		refreshGroupsTableData.horizontalSpan = 4;
		refreshGroupsTableComposite.setLayoutData(refreshGroupsTableData);

		Button btnRefreshGroupsTable = toolkit.createButton(refreshGroupsTableComposite, LABEL_REFRESH_GROUPS, SWT.PUSH);
		btnRefreshGroupsTable.setData("TEST_COMP_NAME", "NumberRangesEditor_Button_RefreshGroups");
		// Groups are loaded only on this button, since computing them fetches all groups and their
		// privileges under a busy cursor.
		btnRefreshGroupsTable.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				setGroupsTableViewerInput(true);
			}

		});

		// hint box
		m_BndlRsrcManager = new BundleResourceManager("com.prironix.aps.desktop.dm");

		// Info box at the bottom of the form with a bold title and two wrapped messages; the bold
		// font comes from m_BndlRsrcManager.
		Composite cmpInfoClient = toolkit.createComposite(rightSectionClient);
		cmpInfoClient.setBackground(rightSectionClient.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		GridData infoClientData = new GridData(GridData.FILL, GridData.FILL, true, false);
		infoClientData.horizontalSpan = 4;
		cmpInfoClient.setLayoutData(infoClientData);
		GridLayout infoClientLayout = new GridLayout(2, false);
		cmpInfoClient.setLayout(infoClientLayout);

		Label lblInfoIcon = toolkit.createLabel(cmpInfoClient, EMPTY_TEXT);
		lblInfoIcon.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		lblInfoIcon.setBackground(cmpInfoClient.getBackground());

		Label lblInfoTitle = toolkit.createLabel(cmpInfoClient, HINT_TITLE);
		lblInfoTitle.setBackground(cmpInfoClient.getBackground());
		lblInfoTitle.setFont(m_BndlRsrcManager.createFont(SWT.BOLD));

		toolkit.createLabel(cmpInfoClient, EMPTY_TEXT);

		Label lblInfoMsg = toolkit.createLabel(cmpInfoClient, HINT_MESSAGE, SWT.WRAP);
		lblInfoMsg.setBackground(cmpInfoClient.getBackground());
		GridData infoMsgData = new GridData(GridData.FILL, GridData.FILL, true, false);
		lblInfoMsg.setLayoutData(infoMsgData);

		toolkit.createLabel(cmpInfoClient, EMPTY_TEXT);

		Label lblInfoMsg2 = toolkit.createLabel(cmpInfoClient, HINT_MESSAGE2, SWT.WRAP);
		lblInfoMsg2.setBackground(cmpInfoClient.getBackground());
		GridData infoMsgData2 = new GridData(GridData.FILL, GridData.FILL, true, false);
		lblInfoMsg2.setLayoutData(infoMsgData2);
	}

	/**
	 * Paints a message over the groups table: the rectangle is filled with the GC's background,
	 * then the text is drawn centred and wrapped, 40 pixels from the top.
	 */
	private void drawTextOnTable(String strText, Rectangle bounds, GC gc)
	{
		// One TextLayout is reused across paints; the dispose listener releases its native
		// resources with the table and nulls the field so a later call would create a new one.
		if (m_textLayout == null)
		{
			m_textLayout = new TextLayout(gc.getDevice());
			m_groupsViewer.getTable().addDisposeListener(new DisposeListener()
			{
				@Override
				public void widgetDisposed(DisposeEvent evt)
				{
					m_textLayout.dispose();
					m_textLayout = null;
				}
			});
		}
		gc.fillRectangle(bounds);
		m_textLayout.setFont(gc.getFont());
		m_textLayout.setText(strText);
		m_textLayout.setAlignment(SWT.CENTER);
		// The wrap width is the table width less 20 pixels, clamped at zero; a 300-pixel table
		// wraps at 280, and one narrower than 20 pixels gets width 0.
		m_textLayout.setWidth(Math.max(bounds.width - 20, 0));
		m_textLayout.draw(gc, 0, 40);
	}

	/**
	 * Builds the two panels, restores the sash weights, installs the listeners and loads the
	 * table; the order matters, because refresh calls reset, which attaches the listener objects
	 * made by initiateListeners.
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// The toolkit is owned by this part and disposed together with the sash form.
		final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		toolkit.setBorderStyle(SWT.NULL);

		// sets the parent layout
		parent.setBackground(this.getEditorSite().getWorkbenchWindow().getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// create the SASH form to create the two panels
		final SashForm form = new SashForm(parent, SWT.HORIZONTAL);
		form.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				toolkit.dispose();
			}
		});

		// The left panel is created first, so it is the first sash child; the restored weights
		// default to 50 and 50 when nothing was stored.
		createViewerComposite(toolkit, form);
		createSettingsComposite(toolkit, form);

		// view settings restore
		form.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[]
		{ 50, 50 }));

		// Saves the sash weights when this editor is closed, then removes itself from the page so
		// it is not kept after the editor is gone.
		getEditorSite().getPage().addPartListener(new IPartListener2()
		{
			@Override
			public void partOpened(IWorkbenchPartReference partRef)
			{
			}

			@Override
			public void partActivated(IWorkbenchPartReference partRef)
			{
			}

			@Override
			public void partInputChanged(IWorkbenchPartReference partRef)
			{
			}

			@Override
			public void partHidden(IWorkbenchPartReference partRef)
			{
			}

			@Override
			public void partDeactivated(IWorkbenchPartReference partRef)
			{
			}

			@Override
			public void partClosed(IWorkbenchPartReference partRef)
			{
				// The page reports every part closing; getPart(false) returns the part without
				// restoring it, and the identity check picks out this editor.
				if (partRef.getPart(false) == NumberRangesEditor.this)
				{
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, (form.getWeights()));
					partRef.getPage().removePartListener(this);
				}
			}

			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef)
			{
			}

			@Override
			public void partVisible(IWorkbenchPartReference partRef)
			{
			}
		});
		// Creates the listener objects before refresh attaches them.
		initiateListeners();
		
		// The part service of the active window notifies m_partListener, which lets the presenter
		// react whenever this editor is activated.
		m_partService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
		m_partService.addPartListener(m_partListener);
		
		refresh();
	}
	
	/**
	 * Detaches the activation listener added in createPartControl.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		m_partService.removePartListener(m_partListener);
	}

	/**
	 * Rebuilds the padding items and stores each item's padding value under its label. With
	 * bAllowNoCounter the list is: no counter (-1), no padding (0), then 1 to 18; without it, no
	 * padding comes first. So the combo index equals the padding, or the padding plus one when no
	 * counter is present.
	 */
	private void fillPaddingCombo(boolean bAllowNoCounter)
	{
		m_cmbPadding.removeAll();

		if (bAllowNoCounter)
		{
			m_cmbPadding.add(NO_COUNTER);
			m_cmbPadding.setData(NO_COUNTER, -1);
		}
		m_cmbPadding.add(NO_PADDING);
		m_cmbPadding.setData(NO_PADDING, 0);

		String strZeros = EMPTY_TEXT;
		// Loop i runs 1 to 18, adding one zero per step; for i = 3 the label is PADDING_OF
		// followed by "3 (000)", and its data is 3.
		for (int i = 1; i < 19; i++)
		{
			strZeros = strZeros + "0";
			String strValue = PADDING_OF + i + " (" + strZeros + ")";
			m_cmbPadding.add(strValue);
			m_cmbPadding.setData(strValue, i);
		}
	}

	/**
	 * For universal ranges the common disable step runs first, then only the extraction
	 * expression, the three number fields and padding are enabled again.
	 */
	private void activateUniversal()
	{
		disableControls();

		m_txtExtraction.setEnabled(true);
		m_txtMinNumber.setEnabled(true);
		m_txtCurNumber.setEnabled(true);
		m_txtMaxNumber.setEnabled(true);
		m_cmbPadding.setEnabled(true);
	}

	/**
	 * With false, clears the groups table so the paint listener shows the refresh hint. With true,
	 * computes the groups that hold the privileges in m_privileges and sets them as input; a
	 * privilege slot left empty counts as granted to every group.
	 */
	private void setGroupsTableViewerInput(boolean bShowGroups)
	{
		if (bShowGroups)
		{
			// The wait message is drawn directly on a new GC, because the loading below blocks the
			// UI thread and a normal paint event could not run until it finishes.
			GC gc = new GC(m_groupsTable);
			Rectangle bounds = m_groupsViewer.getTable().getBounds();
			drawTextOnTable(LABEL_WAIT_FOR_GROUPS, bounds, gc);
			// showWhile runs synchronously, so the groups are loaded and set before the GC is
			// disposed below.
			BusyIndicator.showWhile(this.getSite().getShell().getDisplay(), new Runnable()
			{
				@Override
				public void run()
				{
					GroupsManager groupsManager = new GroupsManager();
					groupsManager.getNumGroups();
					Object allGroupsObjArray[] = groupsManager.getGroups().values().toArray();
					// TreeSet without a comparator sorts by InputGroup's natural order; adding a
					// group that compares equal again leaves the set unchanged.
					Set<InputGroup> groupsWithPrivileges = new TreeSet<InputGroup>();
					for (int i = 0; i < allGroupsObjArray.length; i++)
					{
						Group curGroup = (Group) allGroupsObjArray[i];
						InputGroup group = new InputGroup(curGroup.getName());
						// Every empty slot grants that right to the group at once. Example: slots
						// "", "p.write", "", "" give every group create, delete and template, so
						// every group is added even if it holds no privileges at all.
						if (m_privileges[0].isEmpty())
						{
							group.setIsCreate(true);
							groupsWithPrivileges.add(group);
						}
						if (m_privileges[1].isEmpty())
						{
							group.setIsWrite(true);
							groupsWithPrivileges.add(group);
						}
						if (m_privileges[2].isEmpty())
						{
							group.setIsDelete(true);
							groupsWithPrivileges.add(group);
						}
						if (m_privileges[3].isEmpty())
						{
							group.setIsTemplate(true);
							groupsWithPrivileges.add(group);
						}
						// Only when at least one slot names a privilege are the group's own
						// privileges scanned.
						if (!(m_privileges[0].isEmpty() && m_privileges[1].isEmpty() && m_privileges[2].isEmpty() && m_privileges[3].isEmpty()))
						{
							int iNumPrivileges = curGroup.getNumPrivileges();
							for (int i1 = 0; i1 < iNumPrivileges; i1++)
							{
								Privilege privilege = curGroup.getRelatedPrivilege(i1);
								String strPrivilege = privilege.getKey();
								boolean bShouldAdd = false;
								// A privilege key equal to a slot sets that right, and empty slots
								// set theirs again. Continuing the example, a group holding
								// "p.write" also gets write; a group without it keeps write false.
								if (strPrivilege.equals(m_privileges[0]) || m_privileges[0].isEmpty())
								{
									group.setIsCreate(true);
									bShouldAdd = true;
								}
								if (strPrivilege.equals(m_privileges[1]) || m_privileges[1].isEmpty())
								{
									group.setIsWrite(true);
									bShouldAdd = true;
								}
								if (strPrivilege.equals(m_privileges[2]) || m_privileges[2].isEmpty())
								{
									group.setIsDelete(true);
									bShouldAdd = true;
								}
								if (strPrivilege.equals(m_privileges[3]) || m_privileges[3].isEmpty())
								{
									group.setIsTemplate(true);
									bShouldAdd = true;
								}
								// The group is added once one of its privileges matched; the set
								// ignores repeats.
								if (bShouldAdd)
								{
									groupsWithPrivileges.add(group);
								}
							}
						}
					}
					// Replacing the null input makes the table show rows, so the paint hint is no
					// longer drawn.
					m_groupsViewer.setInput(groupsWithPrivileges);
				}
			});
			gc.dispose();
		}
		else
			m_groupsViewer.setInput(null);
	}
	
	/**
	 * Reloads without a target, so the first row is selected afterwards.
	 */
	@Override
	public void refresh()
	{
		refresh(null);
	}

	/**
	 * Setting the presenter as input makes the content provider fetch the current ranges, then the
	 * form is reset to numberRange or to the first row when it is null.
	 */
	@Override
	public void refresh(INumberRange numberRange)
	{
		m_nrViewer.setInput(m_presenter);
		reset(numberRange);
	}

	/**
	 * Brings the form back to a clean state for numberRange, with the editor not dirty afterwards.
	 */
	private void reset(INumberRange numberRange)
	{
		// reset all controls to the given number range
		m_presenter.setDirty(false);
		// Listeners are detached while the selection and the fields are set programmatically;
		// otherwise each setText would call modifyAction and mark the editor dirty again, and the
		// table selection listener would run its dirty check.
		removeListeners();
			
		// With rows present, numberRange or the first row is selected and cached; with none,
		// m_curNumberRange becomes null and applySelectedNumberRange empties and disables the
		// form.
		if (m_nrViewer.getTable().getItemCount() > 0)
		{
			if (numberRange == null)
			{
				// The boolean makes the viewer scroll the selected row into view.
				m_nrViewer.setSelection(new StructuredSelection(m_nrViewer.getElementAt(0)), true);
				m_curNumberRange = (NumberRange) m_nrViewer.getElementAt(0);
			}
			else
			{
				m_nrViewer.setSelection(new StructuredSelection(numberRange), true);
				m_curNumberRange = numberRange;
			}
		}
		else
			m_curNumberRange = null;
		// Fields are filled before the listeners are reattached, so filling them does not register
		// as an edit.
		applySelectedNumberRange();
		addListeners();
	}

	/**
	 * Copies m_curNumberRange into the form, enables controls according to the range's name and
	 * usage and to the session's rights, and resets the groups table. Called from reset and when
	 * the user discards changes in handleEditorDirty.
	 */
	private void applySelectedNumberRange()
	{
		// fill the text fields
		INumberRange curRange = m_curNumberRange;

		// No range: the form is emptied and disabled and nothing else is set.
		if (curRange == null)
		{
			disableAndEmptyControls();
			return;
		}
		
		// Set number range name
		m_txtName.setText(curRange.getName());

		// can always be deleted, independent of the usage
		m_ButtonDelete.setEnabled(true);

		// enable controls
		m_txtPrefix.setEnabled(true);
		// Prefix and suffix are set before the padding combo is filled; getExampleText below reads
		// all three.
		m_txtPrefix.setText(curRange.getPrefix());
		m_txtSuffix.setEnabled(true);
		m_txtSuffix.setText(curRange.getSuffix());
		String strKey = curRange.getKey();
		m_cmbNumberRangeKey.removeAll();
		// The drop-down is refilled with the presenter's known keys before the range's own key is
		// put in as text.
		m_cmbNumberRangeKey.setItems(m_presenter.getExistingNumberRangeKeys());
		m_cmbNumberRangeKey.setText(strKey);
		m_cmbNumberRangeKey.setEnabled(true);
		m_btnDocumentUsage.setEnabled(true);
		m_btnMediaUsage.setEnabled(true);

		// The radio buttons follow the stored usage; if it is neither document nor attachment,
		// both stay unselected and getUsage returns null.
		NumberRangeUsage usage = curRange.getNumberRangeUsage();

		m_btnDocumentUsage.setSelection(usage == NumberRangeUsage.document);
		m_btnMediaUsage.setSelection(usage == NumberRangeUsage.attachment);

		m_txtExtraction.setEnabled(true);
		m_txtExtraction.setText(curRange.getExtractExpression());

		// The privilege texts and m_privileges are filled together so the groups computation uses
		// the same keys the fields display.
		m_txtCreatePrivilege.setText(curRange.getCreatePrivilege());
		m_privileges[0] = curRange.getCreatePrivilege();
		m_btnSelectCreatePrivilege.setEnabled(true);
		m_btnDeleteCreatePrivilege.setEnabled(true);
		m_txtWritePrivilege.setText(curRange.getWritePrivilege());
		m_privileges[1] = curRange.getWritePrivilege();
		m_btnSelectWritePrivilege.setEnabled(true);
		m_btnDeleteWritePrivilege.setEnabled(true);
		m_txtDeletePrivilege.setText(curRange.getDeletePrivilege());
		m_privileges[2] = curRange.getDeletePrivilege();
		m_btnSelectDeletePrivilege.setEnabled(true);
		m_btnDeleteDeletePrivilege.setEnabled(true);
		m_txtTemplatePrivilege.setText(curRange.getUseTemplatePrivilege());
		m_privileges[3] = curRange.getUseTemplatePrivilege();
		m_btnSelectTemplatePrivilege.setEnabled(true);
		m_btnDeleteTemplatePrivilege.setEnabled(true);		

		// Universal ranges get the combo without the no-counter entry, a usage fixed by name
		// ("universal" for documents, "universal attachment" for attachments) and no key change.
		if (curRange.getName().equals(UNIVERSAL) || curRange.getName().equals(UNIVERSAL_ATTACHMENT))
		{
			fillPaddingCombo(false);
			m_cmbPadding.setEnabled(true);
			// Without the no-counter entry, the combo index equals the padding: padding 4 selects
			// the "4 (0000)" entry.
			m_cmbPadding.select(curRange.getPadding());

			if (curRange.getName().equals(UNIVERSAL))
			{
				m_btnMediaUsage.setSelection(false);
				m_btnDocumentUsage.setSelection(true);
			}
			else
			{
				m_btnDocumentUsage.setSelection(false);
				m_btnMediaUsage.setSelection(true);
			}

			m_btnDocumentUsage.setEnabled(false);
			m_btnMediaUsage.setEnabled(false);
			m_cmbNumberRangeKey.setEnabled(false);
		}
		else
		{
			// Ordinary ranges may have no counter, so that entry occupies index 0 and the stored
			// padding is shifted by one: padding -1 selects index 0, padding 4 selects index 5.
			fillPaddingCombo(true);
			m_cmbPadding.setEnabled(true);
			m_cmbPadding.select(curRange.getPadding() + 1);

			// The create privilege can be set for any usage; write, delete and template privileges
			// only for document ranges, matching the getters that return "" for other usages.
			enablePrivilegeSettings(true, usage == NumberRangeUsage.document, usage == NumberRangeUsage.document, usage == NumberRangeUsage.document);

		}
		// The example shows the new prefix, padding and suffix; for prefix "INV-", padding 4 and
		// suffix "/A" it is "INV-00001/A" minus one zero, that is "INV-0001/A".
		m_lblExampleValue.setText(getExampleText());

		// With no counter (padding -1) the number fields are emptied and disabled; otherwise they
		// show the stored minimum, maximum and current number.
		if (getSelectedPadding() < 0)
		{
			m_txtMinNumber.setEnabled(false);
			m_txtMinNumber.setText("");
			m_txtMaxNumber.setEnabled(false);
			m_txtMaxNumber.setText("");
			m_txtCurNumber.setEnabled(false);
			m_txtCurNumber.setText("");
		}
		else
		{
			m_txtMinNumber.setEnabled(true);
			m_txtMinNumber.setText(String.valueOf(curRange.getFirstNumber()));
			m_txtMaxNumber.setEnabled(true);
			m_txtMaxNumber.setText(String.valueOf(curRange.getLastNumber()));
			m_txtCurNumber.setEnabled(true);
			m_txtCurNumber.setText(String.valueOf(curRange.getCurrentNumber()));
		}
		// Any previously loaded groups belong to the old privileges, so the table is cleared until
		// the user refreshes.
		setGroupsTableViewerInput(false);
		
		// Users without the admin privilege see the range read-only: creating and all edit
		// controls are disabled after the values are filled in.
		if (!EDPSessionManager.getActiveSession().hasPrivilege(PRIVILEGE_NUMBERRANGES))
		{
			m_ButtonCreate.setEnabled(false);
			disableControls();
			return;
		}
			
			
		// Runs after the admin check, so for universal ranges admins keep only the fields
		// activateUniversal enables.
		if (m_curNumberRange.getName().equals(UNIVERSAL) || m_curNumberRange.getName().equals(UNIVERSAL_ATTACHMENT))
			activateUniversal();
	}

	/**
	 * Disables delete and the editing controls, the template privilege text and the select and
	 * remove buttons of all four privilege rows, but leaves the values in place.
	 */
	private void disableControls()
	{
		m_ButtonDelete.setEnabled(false);
		m_txtPrefix.setEnabled(false);
		m_cmbPadding.setEnabled(false);
		m_txtSuffix.setEnabled(false);
		m_cmbNumberRangeKey.setEnabled(false);
		m_btnDocumentUsage.setEnabled(false);
		m_btnMediaUsage.setEnabled(false);
		m_txtExtraction.setEnabled(false);
		m_txtMinNumber.setEnabled(false);
		m_txtMaxNumber.setEnabled(false);
		m_txtCurNumber.setEnabled(false);
		
		m_txtTemplatePrivilege.setEnabled(false);
		m_btnSelectCreatePrivilege.setEnabled(false);
		m_btnSelectWritePrivilege.setEnabled(false);
		m_btnSelectDeletePrivilege.setEnabled(false);
		m_btnSelectTemplatePrivilege.setEnabled(false);
		m_btnDeleteCreatePrivilege.setEnabled(false);
		m_btnDeleteWritePrivilege.setEnabled(false);
		m_btnDeleteDeletePrivilege.setEnabled(false);
		m_btnDeleteTemplatePrivilege.setEnabled(false);
	}

	/**
	 * Empties and disables the form for the state with no range selected, and clears the groups
	 * table.
	 */
	private void disableAndEmptyControls()
	{
		m_txtName.setText(EMPTY_TEXT);
		m_txtPrefix.setText(EMPTY_TEXT);
		m_cmbPadding.setText(EMPTY_TEXT);
		m_txtSuffix.setText(EMPTY_TEXT);
		m_lblExampleValue.setText(EMPTY_TEXT);
		m_cmbNumberRangeKey.setText(EMPTY_TEXT);
		m_txtExtraction.setText(EMPTY_TEXT);
		m_txtMinNumber.setText(EMPTY_TEXT);
		m_txtMaxNumber.setText(EMPTY_TEXT);
		m_txtCurNumber.setText(EMPTY_TEXT);
		m_txtCreatePrivilege.setText(EMPTY_TEXT);
		m_txtWritePrivilege.setText(EMPTY_TEXT);
		m_txtDeletePrivilege.setText(EMPTY_TEXT);

		m_ButtonDelete.setEnabled(false);
		m_txtPrefix.setEnabled(false);
		m_cmbPadding.setEnabled(false);
		m_txtSuffix.setEnabled(false);
		m_btnDocumentUsage.setSelection(false);
		m_btnDocumentUsage.setEnabled(false);
		m_cmbNumberRangeKey.setEnabled(false);
		m_btnDocumentUsage.setEnabled(false);
		m_btnMediaUsage.setEnabled(false);
		m_btnMediaUsage.setEnabled(false);
		m_btnMediaUsage.setSelection(false);
		m_txtExtraction.setEnabled(false);
		m_txtMinNumber.setEnabled(false);
		m_txtMaxNumber.setEnabled(false);
		m_txtCurNumber.setEnabled(false);
		m_btnSelectCreatePrivilege.setEnabled(false);
		m_btnSelectWritePrivilege.setEnabled(false);
		m_btnSelectDeletePrivilege.setEnabled(false);
		setGroupsTableViewerInput(false);
		
		m_btnDeleteCreatePrivilege.setEnabled(false);
		m_btnDeleteWritePrivilege.setEnabled(false);
		m_btnDeleteDeletePrivilege.setEnabled(false);
		m_btnDeleteTemplatePrivilege.setEnabled(false);
	}

	/**
	 * Detaches every form listener that addListeners attaches; both must list the same controls so
	 * reset leaves no listener attached twice.
	 */
	private void removeListeners()
	{
		m_nrViewer.removeSelectionChangedListener(m_nrViewerSelectionChangedListener);
		m_txtPrefix.removeModifyListener(m_prefixModifyListener);
		m_cmbPadding.removeSelectionListener(m_paddingSelectionAdapter);
		m_txtSuffix.removeModifyListener(m_suffixModifyListener);
		m_cmbNumberRangeKey.removeModifyListener(m_NRKeyChangedListener);
		m_btnDocumentUsage.removeSelectionListener(m_UsageSelectionListener);
		m_btnMediaUsage.removeSelectionListener(m_UsageSelectionListener);
		m_txtExtraction.removeModifyListener(m_extractionModifyListener);
		m_txtMinNumber.removeModifyListener(m_minNumberModifyListener);
		m_txtMaxNumber.removeModifyListener(m_maxNumberModifyListener);
		m_txtCurNumber.removeModifyListener(m_curNumberModifyListener);

		m_txtCreatePrivilege.removeModifyListener(m_privilegeModifyListener);
		m_txtWritePrivilege.removeModifyListener(m_privilegeModifyListener);
		m_txtDeletePrivilege.removeModifyListener(m_privilegeModifyListener);
		m_txtTemplatePrivilege.removeModifyListener(m_privilegeModifyListener);
	}

	/**
	 * Creates the listener objects once; reset attaches and detaches these same instances around
	 * each programmatic update.
	 */
	private void initiateListeners()
	{
		// A prefix edit refreshes the example and regenerates the extraction expression; setting
		// the extraction text also fires its own listener.
		m_prefixModifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				m_lblExampleValue.setText(getExampleText());
				// The regex is rebuilt from prefix, padding, suffix and the number fields,
				// overwriting any hand-edited expression.
				m_txtExtraction.setText(getExtraction());
				m_presenter.modifyAction();
			}
		};

		// On a padding change the example and extraction are rebuilt; for ordinary ranges,
		// choosing no counter also clears and disables the number fields, and any other choice
		// enables them.
		m_paddingSelectionAdapter = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				int iPadding = getSelectedPadding();
				// Universal ranges have no no-counter entry, so only the example and extraction
				// need updating.
				if (m_curNumberRange.getName().equals(UNIVERSAL) || m_curNumberRange.getName().equals(UNIVERSAL_ATTACHMENT))
				{
					// universal number ranges always have a counter
					m_lblExampleValue.setText(getExampleText());
					m_txtExtraction.setText(getExtraction());
					m_presenter.modifyAction();
				}
				else
				{
					m_lblExampleValue.setText(getExampleText());
					m_txtExtraction.setText(getExtraction());
					// Clearing the minimum fires its modify listener, which writes "-1" into the
					// current-number field, so that disabled field ends up showing -1.
					if (iPadding == -1)
					{
						m_txtMaxNumber.setText(EMPTY_TEXT);
						m_txtCurNumber.setText(EMPTY_TEXT);
						m_txtMinNumber.setText(EMPTY_TEXT);
						m_txtMinNumber.setEnabled(false);
						m_txtMaxNumber.setEnabled(false);
						m_txtCurNumber.setEnabled(false);
					}
					else
					{
						m_txtMinNumber.setEnabled(true);
						m_txtMaxNumber.setEnabled(true);
						m_txtCurNumber.setEnabled(true);
					}
					
					m_presenter.modifyAction();
					
				}
			}
		};

		// Same effect as a prefix edit: example, extraction and dirty state are updated.
		m_suffixModifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				m_lblExampleValue.setText(getExampleText());
				m_txtExtraction.setText(getExtraction());
				m_presenter.modifyAction();
			}
		};

		// Marks the editor dirty only when the key text differs from the stored key, so retyping
		// the original key leaves it clean.
		m_NRKeyChangedListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent evt)
			{
				if (!m_cmbNumberRangeKey.getText().equals(m_curNumberRange.getKey()))
				{
					m_presenter.modifyAction();
				}
			}

		};

		// A usage change marks the editor dirty and enables the write, delete and template
		// privilege buttons only when the event came from the document radio; create stays
		// enabled.
		m_UsageSelectionListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent evt)
			{
				m_presenter.modifyAction();
				boolean bDocumentUsage = evt.getSource() == m_btnDocumentUsage;
				enablePrivilegeSettings(true, bDocumentUsage, bDocumentUsage, bDocumentUsage);
			}

		};

		// Also fires when other listeners regenerate the expression, so those edits mark the
		// editor dirty too.
		m_extractionModifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				m_presenter.modifyAction();
			}
		};

		// Keeps the current number consistent with a new minimum: if the minimum is empty, or the
		// current number is empty or below the minimum, the current number becomes "-1". Example:
		// minimum "100" with current "50" sets current to "-1"; current "150" is kept.
		m_minNumberModifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				m_presenter.modifyAction();

				// The verifier admits only empty text or a non-negative long, so parsing a
				// non-empty minimum here succeeds.
				if (!m_txtMinNumber.getText().trim().isEmpty())
				{
					if (m_txtCurNumber.getText().trim().isEmpty())
						m_txtCurNumber.setText(DEFAULT_CURRENT_NUMBER);
					else if (getCurrentNumber() < Long.parseLong(m_txtMinNumber.getText()))
						m_txtCurNumber.setText(DEFAULT_CURRENT_NUMBER);
				}
				else
					m_txtCurNumber.setText(DEFAULT_CURRENT_NUMBER);

				// The extraction regex depends on the digit count of the minimum, so it is
				// rebuilt.
				m_txtExtraction.setText(getExtraction());
			}

		};

		// The maximum's digit count bounds the regex, so the extraction is rebuilt as well.
		m_maxNumberModifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				m_presenter.modifyAction();
				m_txtExtraction.setText(getExtraction());
			}
		};

		// Current-number edits only mark the editor dirty; their validity is checked in doSave.
		m_curNumberModifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				m_presenter.modifyAction();
			}
		};

		// Shared by the four privilege texts, which change only through their select and remove
		// buttons.
		m_privilegeModifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				m_presenter.modifyAction();
			}
		};

		// Switches the form to a newly selected row, asking first when there are unsaved edits;
		// declining puts the old row back.
		m_nrViewerSelectionChangedListener = new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				StructuredSelection sel = (StructuredSelection) m_nrViewer.getSelection();
				NumberRange selNR = (NumberRange) sel.getFirstElement();
				boolean bReset = true;
				// Rows are compared by name; reselecting the cached range does nothing, which also
				// keeps the restored selection below from re-entering this branch.
				if (selNR != null && !m_curNumberRange.getName().equals(selNR.getName()))
				{
					// With unsaved edits the user chooses: saving or discarding switches to the
					// new range, while cancelling or a failed save keeps the old one.
					if (m_presenter.isDirty())
					{
						if (handleEditorDirty())
							m_curNumberRange = selNR;
						else
						{
							// Restoring the selection fires this listener again, but the restored
							// row has the cached range's name, so only the privilege check below
							// runs.
							StructuredSelection oldNRSelection = new StructuredSelection(m_curNumberRange);
							m_nrViewer.setSelection(oldNRSelection);
							bReset = false;
						}
					}
					else
						m_curNumberRange = selNR;

					if (bReset)
						reset(m_curNumberRange);
				}
				// Repeated here because reset re-enables controls for the new range.
				if (!EDPSessionManager.getActiveSession().hasPrivilege(PRIVILEGE_NUMBERRANGES))
				{
					m_ButtonCreate.setEnabled(false);
					disableControls();
				}
			}
		};

		// On activation the presenter is told so it can react, for example by reloading the
		// ranges.
		m_partListener = new IPartListener()
		{
			@Override
			public void partOpened(IWorkbenchPart part)
			{
			}

			@Override
			public void partDeactivated(IWorkbenchPart part)
			{
			}

			@Override
			public void partClosed(IWorkbenchPart part)
			{
			}

			@Override
			public void partBroughtToTop(IWorkbenchPart part)
			{
			}

			// Notified for any part in the window, not only this editor.
			@Override
			public void partActivated(IWorkbenchPart part)
			{
				m_presenter.handleActivatedNumberRangeEditor();
			}
		};
	}

	/**
	 * Enables or disables the select and remove buttons of the four privilege rows in pairs; the
	 * read-only texts are not touched.
	 */
	private void enablePrivilegeSettings(boolean bEnableCreate, boolean bEnableEdit, boolean bEnableDelete, boolean bEnableTemplateUsage)
	{
		m_btnSelectCreatePrivilege.setEnabled(bEnableCreate);
		m_btnDeleteCreatePrivilege.setEnabled(bEnableCreate);
		m_btnSelectWritePrivilege.setEnabled(bEnableEdit);
		m_btnDeleteWritePrivilege.setEnabled(bEnableEdit);
		m_btnSelectDeletePrivilege.setEnabled(bEnableDelete);
		m_btnDeleteDeletePrivilege.setEnabled(bEnableDelete);
		m_btnSelectTemplatePrivilege.setEnabled(bEnableTemplateUsage);
		m_btnDeleteTemplatePrivilege.setEnabled(bEnableTemplateUsage);
	}

	/**
	 * Asks whether to save pending edits and returns true when the caller may continue: after a
	 * successful save or after the user chose not to save. Returns false on cancel or when the
	 * presenter refuses to save.
	 */
	private boolean handleEditorDirty()
	{
		String buttons[] = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
		// Buttons are Yes, No and Cancel with Yes as the default; the result is the pressed
		// button's index, so 0 (Window.OK) is Yes and 1 is No.
		SsyMessageDialog saveDialog = new SsyMessageDialog(getSite().getShell(), TITLE_SAVE, null, MESSAGE_SAVE, 6, buttons, 0);
		int iResult = saveDialog.open();
		boolean bReturn = false;
		if (iResult == Window.OK)
		{
			// canSave returns null when the values can be stored; otherwise its message is shown
			// and nothing is saved.
			String strMessage = m_presenter.canSave();
			if (strMessage == null)
			{
				save();
				bReturn = true;
			}
			else
			{
				showErrorMessage(strMessage);
				bReturn = false;
			}
		}
		else if (iResult == 1)
		{
			// No discards the edits by copying the cached range back into the form.
			applySelectedNumberRange();
			bReturn = true;
		}
		else
			bReturn = false;
		return bReturn;
	}

	/**
	 * Attaches the listeners created in initiateListeners; must be paired with removeListeners so
	 * each is attached once.
	 */
	private void addListeners()
	{
		m_nrViewer.addSelectionChangedListener(m_nrViewerSelectionChangedListener);
		m_txtPrefix.addModifyListener(m_prefixModifyListener);
		m_cmbPadding.addSelectionListener(m_paddingSelectionAdapter);
		m_txtSuffix.addModifyListener(m_suffixModifyListener);
		m_cmbNumberRangeKey.addModifyListener(m_NRKeyChangedListener);
		m_btnDocumentUsage.addSelectionListener(m_UsageSelectionListener);
		m_btnMediaUsage.addSelectionListener(m_UsageSelectionListener);
		m_txtExtraction.addModifyListener(m_extractionModifyListener);
		m_txtMinNumber.addModifyListener(m_minNumberModifyListener);
		m_txtMaxNumber.addModifyListener(m_maxNumberModifyListener);
		m_txtCurNumber.addModifyListener(m_curNumberModifyListener);

		m_txtCreatePrivilege.addModifyListener(m_privilegeModifyListener);
		m_txtWritePrivilege.addModifyListener(m_privilegeModifyListener);
		m_txtDeletePrivilege.addModifyListener(m_privilegeModifyListener);
		m_txtTemplatePrivilege.addModifyListener(m_privilegeModifyListener);
	}

	/**
	 * Builds the anchored regular expression that extracts the counter from a full number: quoted
	 * prefix, a capture group for the counter, quoted suffix.
	 */
	private String getExtraction()
	{
		String strPrefix = m_txtPrefix.getText();
		// Pattern.quote wraps the text in \Q and \E so characters such as "." or "(" in a prefix
		// match literally.
		if (!strPrefix.isEmpty())
			strPrefix = Pattern.quote(strPrefix);

		String strSuffix = m_txtSuffix.getText();
		if (!strSuffix.isEmpty())
			strSuffix = Pattern.quote(strSuffix);

		// Digit bounds: the minimum's digit count is the lower bound, and the larger of padding
		// and the maximum's digit count is the upper. Example: min 1, max 99999, padding 4 gives
		// \d{1,5}; an empty maximum counts as Long.MAX_VALUE with 19 digits.
		int iMin = String.valueOf(getFirstNumber()).length();
		int iPadding = getSelectedPadding();
		int iMaxLength = String.valueOf(getLastNumber()).length();

		int iMax = Math.max(iPadding, iMaxLength);

		String strRegex;
		// Padding 0 or more produces a bounded digit group, such as ^\QINV-\E(\d{1,5})\Q/A\E$ for
		// prefix "INV-" and suffix "/A".
		if (iPadding >= 0) // padding enabled
			strRegex = "^" + strPrefix + "(\\d{" + String.valueOf(iMin) + "," + String.valueOf(iMax) + "})" + strSuffix + "$";
		else if (iPadding == 0) // enabled, but no padding
		{
			strRegex = "^" + strPrefix + "(\\d+)" + strSuffix + "$";
		}
		else // disabled;
		{
			// No counter (padding -1): whatever lies between prefix and suffix is captured.
			strRegex = "^" + strPrefix + "(.*)" + strSuffix + "$";
		}

		return strRegex;
	}

	/**
	 * Builds a sample number with counter value 1, zero-padded to the selected width.
	 */
	private String getExampleText()
	{

		String strPrefix = m_txtPrefix.getText();

		int iPadding = getSelectedPadding();

		String strSuffix = m_txtSuffix.getText();

		// Without a counter the sample is just prefix plus suffix, such as "INV-/A".
		if (iPadding == -1) // no counter
			return strPrefix + strSuffix;

		StringBuilder builder = new StringBuilder();
		// Appends padding minus one zeros before the final 1: padding 4 gives "0001", and padding
		// 0 or 1 gives "1".
		while (iPadding > 1)
		{
			builder.append(0);
			iPadding--;
		}
		builder.append(1);

		return strPrefix + builder.toString() + strSuffix;
	}

	/**
	 * Left empty, so no control is given focus when the editor is activated.
	 */
	@Override
	public void setFocus()
	{

	}

	// Getters necessary for the presenter

	@Override
	public String getPrefix()
	{
		return m_txtPrefix.getText();
	}

	/**
	 * Returns the Integer stored for the selected combo entry, so -1 means no counter and 0 no
	 * padding, not the combo index.
	 */
	@Override
	public int getPadding()
	{
		return getSelectedPadding();
	}

	@Override
	public String getSuffix()
	{
		return m_txtSuffix.getText();
	}

	/**
	 * Returns null when neither usage radio is selected, which happens when the range's stored
	 * usage is neither document nor attachment.
	 */
	@Override
	public NumberRangeUsage getUsage()
	{
		if (m_btnDocumentUsage.getSelection())
			return NumberRangeUsage.document;
		if (m_btnMediaUsage.getSelection())
			return NumberRangeUsage.attachment;

		// no usage selected
		return null;
	}

	@Override
	public String getExtractExpression()
	{
		return m_txtExtraction.getText();
	}

	@Override
	public String getCreatePrivilege()
	{
		return m_txtCreatePrivilege.getText();
	}

	/**
	 * The write privilege is only kept for document ranges; for other usages "" is returned even
	 * if the text still shows a key.
	 */
	@Override
	public String getWritePrivilege()
	{
		NumberRangeUsage usage = getUsage();
		if (usage != NumberRangeUsage.document)
			return "";
		return m_txtWritePrivilege.getText();
	}

	@Override
	public String getDeletePrivilege()
	{
		NumberRangeUsage usage = getUsage();
		if (usage != NumberRangeUsage.document)
			return "";
		return m_txtDeletePrivilege.getText();
	}

	/**
	 * Trimmed, so surrounding spaces typed into the drop-down are not stored as part of the key.
	 */
	@Override
	public String getKey()
	{
		return m_cmbNumberRangeKey.getText().trim();
	}
	
	/**
	 * Like the write and delete privileges, the template privilege is returned only for document
	 * usage and is "" otherwise.
	 */
	@Override
	public String getTemplatePrivilege()
	{
		NumberRangeUsage usage = getUsage();
		if (usage != NumberRangeUsage.document)
			return "";
		return m_txtTemplatePrivilege.getText();
	}

	/**
	 * Queues the error dialog on the UI thread and returns at once, so callers such as
	 * handleEditorDirty carry on before the dialog appears.
	 */
	@Override
	public void showErrorMessage(final String strMessage)
	{
		// asyncExec defers the dialog, letting this be called from threads other than the UI
		// thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				SsyMessageDialog.openError(Display.getDefault().getActiveShell(), ERROR_TITLE, strMessage);
			}

		});
	}
}

package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Activator;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.IPrivilegeEditor;
import com.prironix.edp.desktop.um.presenter.PrivilegePresenter;
import com.prironix.edp.desktop.um.presenter.PrivilegeTermData;
import com.prironix.edp.desktop.um.presenter.PrivilegeTranslationEditingSupport;
import com.prironix.edp.desktop.um.presenter.PrivilegeTranslationsProvider;
import com.prironix.edp.desktop.um.presenter.PrivilegesContentProvider;
import com.prironix.edp.desktop.um.presenter.PrivilegesLabelProvider;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * Privilege editor GUI
 *
 */
@SuppressWarnings("deprecation")
public class PrivilegeEditor extends EditorPart implements IPrivilegeEditor
{
	/** Editor ID. */
	public static final String ID = "com.prironix.edp.desktop.um.privilegeeditor"; //$NON-NLS-1$
	/** Label for the list of privileges */
	private static final String PRIVILEGE_LIST_TITLE = Messages.getInstance().getStaticText("PrivilegeEditor_sectiontitle_privilegelist"); //$NON-NLS-1$
	/** Label for the details of a privilege */
	private static final String PRIVILEGE_DETAILS_TITLE = Messages.getInstance().getStaticText("PrivilegeEditor_sectiontitle_privilegedetails"); //$NON-NLS-1$
	/** The title of the translation section */
	private static final String GROUP_TRANSLATION_SECTION_TITLE = Messages.getInstance().getStaticText("PrivilegeEditor_sectiontitle_translations"); //$NON-NLS-1$
	/** Button tool tip for the create privilege button */
	private static final String BUTTON_CREATE_PRIVILEGE = Messages.getInstance().getStaticText("PrivilegeEditor_buttontooltip_createprivilege"); //$NON-NLS-1$
	/** Button tool tip for the delete privilege button */
	private static final String BUTTON_DELETE_PRIVILEGE = Messages.getInstance().getStaticText("PrivilegeEditor_buttontooltip_deleteprivilege"); //$NON-NLS-1$
	/** Label for name */
	private static final String LABEL_NAME = Messages.getInstance().getStaticText("PrivilegeEditor_label_name"); //$NON-NLS-1$
	/** Label for language code */
	private static final String LABEL_LANG_CODE = Messages.getInstance().getStaticText("PrivilegeEditor_label_langcode"); //$NON-NLS-1$
	/** Label for usage */
	private static final String LABEL_USAGE = Messages.getInstance().getStaticText("PrivilegeEditor_label_usage"); //$NON-NLS-1$
	/** Column name for language */
	private static final String COL_LANG_CODE = Messages.getInstance().getStaticText("PrivilegeEditor_columnname_langcode"); //$NON-NLS-1$
	/** Column name for usage */
	private static final String COL_USAGE = Messages.getInstance().getStaticText("PrivilegeEditor_columname_usage"); //$NON-NLS-1$
	/** Column name for text */
	private static final String COL_TEXT = Messages.getInstance().getStaticText("PrivilegeEditor_columnname_text"); //$NON-NLS-1$
	/** Dialog title when user selects a privilege name and if the privilege details are still dirty */
	private static final String SELECTION_CHANGED_TITLE = Messages.getInstance().getStaticText("PrivilegeEditor_dialogtitle_confirmsubmitchanges"); //$NON-NLS-1$
	/** Dialog message when user selects a privilege name and if the privilege details are still dirty */
	private static final String SELECTION_CHANGED_MESSAGE = Messages.getInstance().getStaticText("PrivilegeEditor_dialogmessage_confirmsubmitchanges"); //$NON-NLS-1$
	/** Dialog title when user press delete privilege */
	private static final String DELETE_PRIVILEGE_TITLE = Messages.getInstance().getStaticText("PrivilegeEditor_dialogtitle_confirmdeleteprivilege"); //$NON-NLS-1$
	/** Dialog title when a privilege action failed */
	private static final String FAILED_UPDATE_PRIVILEGE_DETAILS = Messages.getInstance().getStaticText("PrivilegeEditor_dialogtitle_updatefailed"); //$NON-NLS-1$

	/** The key used to persist the editor window configuration */
	private static final String VIEW_SETTINGS_KEY = "PrivilegeEditor"; //$NON-NLS-1$
	/** Property key of sash form weights */
	private static final String PROPKEY_SASHWEIGHTS = "SashWeights"; //$NON-NLS-1$

	/** The privilege presenter */
	private PrivilegePresenter m_PrivPresenter;
	/** View settings */
	private ISsyViewSettings m_ViewSettings;
	/** The main shell */
	private Shell m_Shell;
	/** Form toolkit used by this view */
	private FormToolkit m_Toolkit;
	/** filter text */
	private Text m_TextFilter;
	/** The priv viewer */
	private TableViewer m_PrivsViewer;
	/** Button for the creation of a new privilege */
	private Button m_ButtonCreatePriv;
	/** Button for the deletion of a privilege */
	private Button m_ButtonDeletePriv;
	/** The text field for the privilege name */
	private Text m_TextName;
	/**The combo for the language code */
	private Combo m_ComboLangCode;
	/** The combo for the usage */
	private Combo m_ComboUsage;
	/** Viewer for the privilege translations */
	private TableViewer m_TranslationsViewer;
	/** Edit support for editing the translation texts */
	private PrivilegeTranslationEditingSupport m_PrivTransEditSupport;
	/** The language column */
	private TableViewerColumn m_ColLangCode;
	/** The usage column */
	private TableViewerColumn m_ColUsage;
	/** The text column */
	private TableViewerColumn m_ColText;

	/**
	 * Initialize the privilege editor GUI with its dependencies.
	 * @param site The editor site
	 * @param input The editor input
	 * @throws PartInitException thrown if some error occurs 
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		// The presenter is built here, after the site and input are set. That way it already
		// exists when createPartControl and its helpers call it.
		m_PrivPresenter = new PrivilegePresenter(this, input);
		// Settings are keyed by a fixed name, so every instance of this editor reads and writes
		// the same sash weights.
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	}

	/**
	 * Creates the SWT controls for this workbench part.
	 * @param parent The parent composite
	 */
	@Override
	public void createPartControl(Composite parent) {
		m_Shell = getEditorSite().getShell();
		m_Toolkit = new FormToolkit(parent.getDisplay());
		m_Toolkit.setBorderStyle(SWT.NONE);

		// create form section and client area
		final SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		sashForm.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				m_Toolkit.dispose();
			}
		});
		sashForm.SASH_WIDTH = 5;
		createPrivListSection(sashForm);
		// The details section calls update() at its end, and update() uses the buttons and the
		// privilege viewer built by the list section. That is why the list section must be created
		// first.
		createPrivDetailsSection(sashForm);
		// The default of two equal weights applies when nothing is stored yet. SashForm wants one
		// weight per child, so a stored array must hold exactly two entries for the two sections.
		sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] { 50, 50 }));
		// save the sash form configuration on close
		getEditorSite().getPage().addPartListener(new IPartListener2() {
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				// The page tells the listener about every closed part, so only this editor's own
				// close stores the weights.
				if (partRef.getPart(false) == PrivilegeEditor.this) {
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, sashForm.getWeights());
					partRef.getPage().removePartListener(this);
				}
			}
		});

		// register this editor for refresh priv nodes
		final IAction refreshAction = new Action() {
			@Override
			public void run() {
				m_PrivPresenter.refreshPrivilegeEditorAction();
			}
		};
		// This binds the workbench's global Refresh command to a reload through the presenter
		// while this editor is active.
		getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);				

		// This listener is added only after createPrivListSection has made the viewer and set its
		// first selection. A selection set earlier does not reach this code.
		m_PrivsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if(isDirty()){
					boolean bIsOk = SsyMessageDialog.openQuestion(m_Shell, 
							SELECTION_CHANGED_TITLE, 
							SELECTION_CHANGED_MESSAGE);
					// The dirty flag is cleared only after a successful save. If
					// setPrivilegeDetailsAction throws, a warning is shown, the active privilege
					// stays as it is and the edits remain marked dirty.
					if (bIsOk) { 
						try {					
							m_PrivPresenter.setPrivilegeDetailsAction();
							m_PrivPresenter.setDirty(false);
							// the selection is changed by mouse event and not by the setActivePrivilege()
							IStructuredSelection stucturedSelection = (IStructuredSelection) event.getSelection();								
							// An empty selection gives a null first element, and that null is
							// passed on as the active privilege.
							m_PrivPresenter.setActivePrivilege(stucturedSelection.getFirstElement());
							update();
						}
						catch(Exception e) {
							SsyMessageDialog.openWarning(m_Shell,
									FAILED_UPDATE_PRIVILEGE_DETAILS,
									e.getLocalizedMessage());
						}
					} 
					else {
						// Revert the changes
						m_PrivPresenter.setDirty(false);
						// the selection is changed by mouse event and not by the setActivePrivilege()
						IStructuredSelection stucturedSelection = (IStructuredSelection) event.getSelection();								
						m_PrivPresenter.setActivePrivilege(stucturedSelection.getFirstElement());
						update();
					}
				}
				else {				
					// the selection is changed by mouse event and not by the setActivePrivilege()
					IStructuredSelection stucturedSelection = (IStructuredSelection) event.getSelection();								
					m_PrivPresenter.setActivePrivilege(stucturedSelection.getFirstElement());
					update();
				}
			}
		});

		m_ButtonCreatePriv.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event){
				// A failed create is reported as a warning and leaves the editor open.
				try {
					PrivilegeEditor.this.m_PrivPresenter.createPrivilegeAction();
				} catch(Exception e) {					
					SsyMessageDialog.openWarning(m_Shell,
							FAILED_UPDATE_PRIVILEGE_DETAILS,
							e.getLocalizedMessage());
				}
			}
		});
		m_ButtonDeletePriv.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event){
				try {
					// The confirmation is requested through confirmDeletePriv, called back from
					// the presenter. A failed delete is only reported as a warning.
					m_PrivPresenter.deletePrivilegeAction();
				} catch(Exception e) {					
					SsyMessageDialog.openWarning(m_Shell,
							FAILED_UPDATE_PRIVILEGE_DETAILS,
							e.getLocalizedMessage());
				}
			}
		});
	}

	/**
	 * Passes the focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		m_PrivsViewer.getControl().setFocus();
	}

	/**
	 * Returns whether the privilege details have unsaved changes.
	 * @see org.eclipse.ui.part.EditorPart#isDirty()
	 */
	@Override
	public boolean isDirty() {
		// The dirty state is kept only in the presenter; this editor has no flag of its own.
		return m_PrivPresenter.isDirty();
	}

	/**
	 * Saves the contents of this editor.
	 * @param monitor the progress monitor
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// The dirty flag is cleared only after a successful save. If saving fails, a warning is
		// shown, the flag stays set, the monitor is canceled and the widgets are not updated.
		updatePrivilegeDetails();
		if (isDirty() && monitor != null) {
			monitor.setCanceled(true);
		}
	}
	/**
	 * Saves the contents of this editor to another object.
	 */
	@Override
	public void doSaveAs() {
		// not used
	}
	/**
	 * Return false to prevent "save as".
	 * @return false
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Refresh the list of privileges.
	 */
	@Override
	public void refreshPrivsViewer() {		
		// A virtual table needs an explicit row count. Resetting it to 0 before the new input
		// drops the old rows, and the count is then taken from the provider once it has read the
		// input.
		m_PrivsViewer.setItemCount(0);
		final PrivilegesContentProvider privsContentProvider = ((PrivilegesContentProvider)m_PrivsViewer.getContentProvider());
		m_PrivsViewer.setInput(getEditorInput());			
		m_PrivsViewer.setItemCount(privsContentProvider.getItemCount());
		// This is null when the list is empty. In that case the active privilege becomes null and
		// nothing is selected.
		final Object firstElement = privsContentProvider.getTopPrivilege();
		m_PrivPresenter.setActivePrivilege(firstElement);
		if(firstElement != null){
			final StructuredSelection selection = new StructuredSelection(firstElement);				
			m_PrivsViewer.setSelection(selection);				
		}					
		update();
	}

	/**
	 * Get details of a new privilege.
	 * @return the new privilege data, or null if the wizard was cancelled
	 */
	@Override
	public Object newPrivData() {
		Object newPrivilegeData = null;
		PrivilegesWizard wizard = new PrivilegesWizard();
		SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		// Any result other than OK leaves the value null, which tells the caller that nothing is
		// to be created.
		if(dialog.open() == Window.OK) {
			newPrivilegeData = wizard.getNewPrivilegeData();
		}
		return newPrivilegeData;
	}	

	/**
	 * Confirm deletion of a privilege 
	 * @see PrivilegePresenter#deletePrivilegeAction()
	 */
	@Override
	public boolean confirmDeletePriv() {
		// The message shows the name of the privilege currently active in the presenter.
		return SsyMessageDialog.openQuestionWithCancel(m_Shell, 
				DELETE_PRIVILEGE_TITLE, 
				Messages.getInstance().getStaticText("PrivilegeEditor_dialogmessage_confirmdeleteprivilege", //$NON-NLS-1$
						new Object[] { m_PrivPresenter.getPrivilegeName() }), 
						true);
	}

	/**
	 * Get privilege name
	 * @return Privilege name as string
	 */	
	@Override
	public String getPrivName() {
		return m_TextName.getText();
	}

	/**
	 * Get privilege info 
	 * @return Privilege info as string
	 */	
	@Override
	public String getPrivInfo() {
		// This always returns an empty string.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Fires PROP_DIRTY property changed event
	 * @see org.eclipse.ui.ISaveablePart#PROP_DIRTY
	 */
	@Override
	public void fireDirtyChange() {
		// This makes the workbench ask isDirty() again, so the save state and the editor title
		// follow the presenter's dirty flag.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Rereads the translation texts of all visible columns in cache
	 */
	@Override
	public void refreshTranslationsViewer() {
		m_TranslationsViewer.refresh();
	}

	/**
	 * Returns list of all translations.
	 * @return all {@link PrivilegeTermData} of the current privilege
	 */
	@Override
	public List<PrivilegeTermData> getPrivilegeTermDataList() {
		final List<PrivilegeTermData> dataList = new Vector<PrivilegeTermData>();
		// Only rows whose data is a PrivilegeTermData are collected. The result therefore holds
		// just what the table currently shows after the language and usage filter.
		for (final TableItem item : m_TranslationsViewer.getTable().getItems()) {
			final Object itemData = item.getData();
			if(itemData instanceof PrivilegeTermData){
				final PrivilegeTermData data = (PrivilegeTermData) itemData;				 
				dataList.add(data);
			}
		}
		return dataList;
	}

	/**
	 * Create privilege list section with toolbar.
	 * @param parent parent for the list section
	 */
	private void createPrivListSection(Composite parent) {
		final Section privListSection = m_Toolkit.createSection(parent, Section.TITLE_BAR);
		privListSection.setText(PRIVILEGE_LIST_TITLE);
		final Composite privListSectionClient = m_Toolkit.createComposite(privListSection, SWT.NONE);
		final GridLayout privListSectionClientLayout = new GridLayout();
		privListSectionClientLayout.numColumns = 2;
		privListSectionClient.setLayout(privListSectionClientLayout);
		privListSection.setClient(privListSectionClient);
		// The filter field spans both grid columns, as the table does. This leaves the create and
		// delete buttons side by side in the row below.
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.horizontalSpan = 2;
		m_TextFilter = m_Toolkit.createText(privListSectionClient, null, SWT.SINGLE | SWT.BORDER | SWT.SEARCH);
		// The widget is tagged with a fixed name under this data key. Anything that looks widgets
		// up by that name depends on the exact string.
		m_TextFilter.setData("TEST_COMP_NAME", "PrivilegeEditor_PrivilegesList_Text_Filter"); //$NON-NLS-1$ //$NON-NLS-2$
		m_TextFilter.setLayoutData(gridData);
		m_TextFilter.setMessage(Messages.getInstance().getStaticText("PrivilegeEditor_filter_message")); //$NON-NLS-1$

		final Table privTable = m_Toolkit.createTable(privListSectionClient, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		privTable.setData("TEST_COMP_NAME", "PrivilegeEditor_PrivilegesList_Table_Privileges"); //$NON-NLS-1$ //$NON-NLS-2$

		GridData privTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		privTableData.horizontalSpan = 2;
		// A height hint of 1 keeps the layout from asking for room for every row. The table's real
		// height comes from the fill and grab settings.
		privTableData.heightHint = 1;
		privTableData.widthHint = 150;
		privTable.setLayoutData(privTableData);

		m_PrivsViewer = new TableViewer(privTable);
		m_PrivsViewer.setItemCount(0);
		final PrivilegesContentProvider privsContentProvider = new PrivilegesContentProvider();
		m_PrivsViewer.setContentProvider(privsContentProvider);
		// The single column is not resizable; its width is set only by the resize listener below.
		final TableViewerColumn privCol = new TableViewerColumn(m_PrivsViewer, SWT.LEFT);
		privCol.getColumn().setResizable(false);
		privCol.getColumn().setWidth(100);
		final PrivilegesLabelProvider tvColumnPrivProviderControlId = new PrivilegesLabelProvider();
		m_PrivsViewer.setLabelProvider(tvColumnPrivProviderControlId);
		// init viewer
		m_PrivsViewer.setInput(getEditorInput());			
		m_PrivsViewer.setItemCount(privsContentProvider.getItemCount());
		final Object firstElement = privsContentProvider.getTopPrivilege();
		// Setting the active privilege here, before the details section exists, lets that
		// section's first update() show the top privilege.
		m_PrivPresenter.setActivePrivilege(firstElement);		
		if(firstElement != null){
			final StructuredSelection selection = new StructuredSelection(firstElement);				
			m_PrivsViewer.setSelection(selection);				
		}

		privListSectionClient.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = privListSectionClient.getClientArea();
				Table table = m_PrivsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// The column fills the client width minus both table borders and both layout
				// margins. For example, with width 300, border 1 and margin 5 that is 300 - 2 - 10
				// = 288, and with a 17 pixel vertical bar it is 271.
				int width = area.width - 2 * table.getBorderWidth() - 2 * privListSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// The table is bigger than the visible area -> vertical scroll bar is visible
					Point vBarSize = table.getVerticalBar().getSize();
					width -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				// The table shrinks when its old width is larger than the area. In that case the
				// column is narrowed before the table and widened after it.
				if (oldSize.x > area.width) {
					// Table shrinks -> shrink columns before to avoid automatic horizontal scroll bar
					privCol.getColumn().setWidth(width);
					table.setSize(area.width, area.height);
				} else {
					// Table grows -> grow columns before to avoid automatic horizontal scroll bar
					table.setSize(area.width, area.height);
					privCol.getColumn().setWidth(width);
				}
			}
		});

		final EDPImageRegistry imageRegistry = EDPImageRegistry.getInstance();
		final Image createImage = imageRegistry.getImage("CreateIcon"); //$NON-NLS-1$
		final Image deleteImage = imageRegistry.getImage("DeleteIcon"); //$NON-NLS-1$
		m_ButtonCreatePriv = m_Toolkit.createButton(privListSectionClient, null, SWT.PUSH);
		m_ButtonCreatePriv.setData("TEST_COMP_NAME", "PrivilegeEditor_PrivilegesList_Button_CreatePrivilege"); //$NON-NLS-1$ //$NON-NLS-2$
		m_ButtonCreatePriv.setImage(createImage);
		m_ButtonCreatePriv.setToolTipText(BUTTON_CREATE_PRIVILEGE);
		m_ButtonDeletePriv = m_Toolkit.createButton(privListSectionClient, null, SWT.PUSH);
		m_ButtonDeletePriv.setData("TEST_COMP_NAME", "PrivilegeEditor_PrivilegesList_Button_DeletePrivilege"); //$NON-NLS-1$ //$NON-NLS-2$
		m_ButtonDeletePriv.setImage(deleteImage);
		m_ButtonDeletePriv.setToolTipText(BUTTON_DELETE_PRIVILEGE);

		// This fires on the default selection of the search field, such as pressing Enter, not on
		// each keystroke.
		m_TextFilter.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				final boolean bRefresh;
				// While there are unsaved details, the filter is neither applied nor stored, so
				// the list keeps its old content even though the field shows new text.
				if(m_PrivPresenter.isDirty()) {
					// editor is dirty -> no refresh
					bRefresh = false;
				} else {
					// nothing currently is dirty -> refresh
					bRefresh = true;
				}
				if (bRefresh){
					// The filter must be set before the refresh, because the refresh reads the
					// input again through this provider.
					privsContentProvider.setFilter(m_TextFilter.getText());
					m_PrivPresenter.refreshPrivilegeEditorAction();
				}
			}
		});
	}

	/**
	 * Create the section for privilege details.
	 * @param parent parent for the section
	 */
	private void createPrivDetailsSection(Composite parent) {
		// define a container for right section, where is a grid layout
		Composite rightSection = m_Toolkit.createComposite(parent, SWT.NONE);
		GridLayout rightSectionLayout = new GridLayout();
		rightSectionLayout.marginHeight = 0;
		rightSectionLayout.marginWidth = 0;
		rightSection.setLayout(rightSectionLayout);

		// ---------------------------------------
		// PRIVILEGE DETAILS
		// ---------------------------------------
		final Section privDetailsSection = m_Toolkit.createSection(rightSection, Section.TITLE_BAR);
		privDetailsSection.setText(PRIVILEGE_DETAILS_TITLE);
		final Composite privDetailsSectionClient = m_Toolkit.createComposite(privDetailsSection, SWT.NONE);
		final GridLayout privDetailsSectionClientLayout = new GridLayout();
		privDetailsSectionClientLayout.numColumns = 2;
		privDetailsSectionClient.setLayout(privDetailsSectionClientLayout);
		GridData privDetailsSectionData = new GridData(SWT.FILL, SWT.FILL, true, false);
		privDetailsSection.setLayoutData(privDetailsSectionData);
		privDetailsSection.setClient(privDetailsSectionClient);
		m_TextName = createTextLabel(LABEL_NAME, privDetailsSectionClient, SWT.SINGLE | SWT.READ_ONLY);

		// ---------------------------------------
		// TRANSLATIONS
		// ---------------------------------------
		createTranslationSection(rightSection);
		// Set initial data for GUI
		update();
	}

	/**
	 * Create the translation section.
	 * @param parent parent for the section
	 */
	private void createTranslationSection(Composite parent) {
		final Section translationSection = m_Toolkit.createSection(parent, Section.TITLE_BAR);
		translationSection.setText(GROUP_TRANSLATION_SECTION_TITLE);

		final Composite translationSectionClient = m_Toolkit.createComposite(translationSection, SWT.NONE);
		final GridLayout translationSectionClientLayout = new GridLayout();
		translationSectionClientLayout.numColumns = 4;
		translationSectionClient.setLayout(translationSectionClientLayout);
		m_Toolkit.paintBordersFor(translationSectionClient);
		translationSection.setClient(translationSectionClient);

		GridData translationSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		translationSection.setLayoutData(translationSectionData);

		m_Toolkit.createLabel(translationSectionClient, LABEL_LANG_CODE);
		m_ComboLangCode = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboLangCode.setData("TEST_COMP_NAME", "PrivilegeEditor_Translations_Combo_LanguageCode"); //$NON-NLS-1$ //$NON-NLS-2$
		m_ComboLangCode.setItems(m_PrivPresenter.fillLangCodes());
		// select(0) does nothing when the presenter returns no items.
		m_ComboLangCode.select(0);
		m_Toolkit.createLabel(translationSectionClient, LABEL_USAGE);
		m_ComboUsage = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboUsage.setData("TEST_COMP_NAME", "PrivilegeEditor_Translations_Combo_Usage"); //$NON-NLS-1$ //$NON-NLS-2$
		m_ComboUsage.setItems(m_PrivPresenter.fillUsages());
		m_ComboUsage.select(0);

		final Table translationsTable = m_Toolkit.createTable(translationSectionClient, SWT.BORDER | SWT.FULL_SELECTION);
		translationsTable.setData("TEST_COMP_NAME", "PrivilegeEditor_Translations_Table_Translations"); //$NON-NLS-1$ //$NON-NLS-2$
		translationsTable.setHeaderVisible(true);
		final GridData translationsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		translationsTableData.horizontalSpan = 4;
		translationsTable.setLayoutData(translationsTableData);

		m_TranslationsViewer = new TableViewer(translationsTable);
		m_TranslationsViewer.setContentProvider(new PrivilegeTranslationsProvider(m_PrivPresenter));

		// creation of table columns language, usage and text
		m_ColLangCode = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_ColLangCode.getColumn().setText(COL_LANG_CODE);
		m_ColLangCode.getColumn().setResizable(true);
		m_ColLangCode.getColumn().setWidth(54);		
		m_ColUsage = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_ColUsage.getColumn().setText(COL_USAGE);
		m_ColUsage.getColumn().setResizable(true);
		m_ColUsage.getColumn().setWidth(87);
		m_ColText = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_ColText.getColumn().setText(COL_TEXT);
		m_ColText.getColumn().setResizable(false);
		m_ColText.getColumn().setWidth(256);
		m_TranslationsViewer.setLabelProvider(new PrivilegeTranslationsProvider(m_PrivPresenter));
		m_PrivTransEditSupport = new PrivilegeTranslationEditingSupport(m_TranslationsViewer, m_PrivPresenter);
		// Only the text column gets editing support; language and usage cells are read-only.
		m_ColText.setEditingSupport(m_PrivTransEditSupport);

		// resize the text column with the table
		translationsTable.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e){
				// The text column is not resizable, so it is recomputed when the table or one of
				// the other two columns changes size.
				setTranslationColumnSizes();
			}
		});
		// resize the text column when the other columns are resized
		m_ColLangCode.getColumn().addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				setTranslationColumnSizes();
			}
		});

		m_ComboLangCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The language is passed as text and the usage as an index. The index is -1 if no
				// usage is selected.
				m_PrivPresenter.translationFilterAction(m_ComboLangCode.getText(), m_ComboUsage.getSelectionIndex());
			}
		});
		m_ColUsage.getColumn().addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				setTranslationColumnSizes();
			}
		});
		m_ComboUsage.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_PrivPresenter.translationFilterAction(m_ComboLangCode.getText(), m_ComboUsage.getSelectionIndex());
			}
		});
	}

	/**
	 * Create a label and a text field as form contents
	 * 
	 * @param strLabelName the name of the text label
	 * @param parent the parent composite
	 * @param iStyle the style the text field
	 * @return the created text field
	 */
	private Text createTextLabel(String strLabelName, Composite parent, int iStyle) {
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		m_Toolkit.createLabel(parent, strLabelName);

		Text text = m_Toolkit.createText(parent, "", iStyle); //$NON-NLS-1$
		text.setLayoutData(gridData);

		return text;
	}

	/**
	 * Let the text column fill the remaining width of the translations table.
	 */
	private void setTranslationColumnSizes() { 
		Table table = m_TranslationsViewer.getTable();
		Rectangle area = table.getClientArea();
		int width = area.width;
		// The preferred table size, which includes the header, is compared with the client height
		// plus the header height to tell whether the vertical bar is showing.
		Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (preferredSize.y > area.height + table.getHeaderHeight()) {
			// The table is bigger than the visible area -> vertical scroll bar is visible
			Point vBarSize = table.getVerticalBar().getSize();
			// The text column takes whatever width the other two columns leave. For example, with
			// a client width of 400 and columns of 54 and 87, that is 259, or 242 with a 17 pixel
			// vertical bar.
			m_ColText.getColumn().setWidth(width - m_ColLangCode.getColumn().getWidth() - m_ColUsage.getColumn().getWidth() - vBarSize.x);
		} else {
			m_ColText.getColumn().setWidth(width - m_ColLangCode.getColumn().getWidth() - m_ColUsage.getColumn().getWidth());
		}
	}

	/**
	 * Fill the editor widgets from the active privilege.
	 */
	private void update() {
		m_ComboLangCode.removeAll();
		m_ComboLangCode.setItems(m_PrivPresenter.fillLangCodes());
		// In a read-only combo, setText only selects a matching item. A language code missing from
		// the new items leaves the combo without a selection.
		m_ComboLangCode.setText(m_PrivPresenter.getLangCode());
		m_TextName.setText(m_PrivPresenter.getPrivilegeName());
		// Enable create button if it's possible to create a new privilege
		m_ButtonCreatePriv.setEnabled(m_PrivPresenter.isCreatePrivilegeEnabled());
		// Enable delete button if managing is enabled and privileges exist
		final boolean bIsManagedEnabled = m_PrivPresenter.isManageEnabled();
		// Delete needs both the manage permission and at least one row. The row count is the one
		// set on the virtual table.
		m_ButtonDeletePriv.setEnabled( bIsManagedEnabled && m_PrivsViewer.getTable().getItemCount()> 0);

		// The translations follow the active privilege, which is null when there is none.
		m_TranslationsViewer.setInput(m_PrivPresenter.getActivePrivilege());
	}

	/**
	 * Update the details of the selected privilege.
	 */
	private void updatePrivilegeDetails() {
		try {
			// update() runs only after a successful save. On failure the widgets keep the edited
			// values.
			m_PrivPresenter.setPrivilegeDetailsAction();
			m_PrivPresenter.setDirty(false);
			update();
		} catch(Exception e) {
			SsyMessageDialog.openWarning(m_Shell,
					FAILED_UPDATE_PRIVILEGE_DETAILS,
					e.getLocalizedMessage());
		}
	}
}

/*
 * Shows an editor for user groups: a group list on the left of a resizable sash and, on the right,
 * the selected group's name, its filterable translations and its privileges. The editor is the
 * view side of a presenter pair. init creates a GroupDetailsPresenter with this editor, and that
 * presenter holds the active group, the dirty state and the actions, calling back through the
 * IGroupDetailsEditor methods to refresh tables, ask for confirmation and open dialogs. Button and
 * selection listeners forward to presenter actions and show any exception as a warning. The
 * private update method then pulls the name, language codes and button enablement back from the
 * presenter.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Activator;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupDetailsPresenter;
import com.prironix.edp.desktop.um.presenter.GroupDetailsTermData;
import com.prironix.edp.desktop.um.presenter.GroupDetailsTranslationEditingSupport;
import com.prironix.edp.desktop.um.presenter.GroupDetailsTranslationsProvider;
import com.prironix.edp.desktop.um.presenter.GroupPrivilegesLabelProvider;
import com.prironix.edp.desktop.um.presenter.GroupsContentProvider;
import com.prironix.edp.desktop.um.presenter.GroupsLabelProvider;
import com.prironix.edp.desktop.um.presenter.IGroupDetailsEditor;
import com.prironix.edp.desktop.um.presenter.RelatedPrivilegesContentProvider;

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
import org.eclipse.jface.wizard.WizardDialog;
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
import org.eclipse.swt.widgets.Label;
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

public class GroupDetailsEditor extends EditorPart implements IGroupDetailsEditor 
{
	public static final String ID = "com.prironix.edp.desktop.um.groupdetailseditor";
	
	/**
	 * All UI texts are looked up through Messages once, when the class is loaded, and are never
	 * re-read afterwards.
	 */
	private static final String GROUPS_LIST_TITLE = Messages.getInstance().getStaticText("GroupDetailsEditor_sectiontitle_grouplist");
	private static final String GROUPS_DETAILS_TITLE = Messages.getInstance().getStaticText("GroupDetailsEditor_sectiontitle_groupdetails");
	private static final String GROUP_TRANSLATION_TITLE = Messages.getInstance().getStaticText("GroupDetailsEditor_sectiontitle_translations");
	private static final String PRIVELEGES_LIST_TITLE = Messages.getInstance().getStaticText("GroupDetailsEditor_sectiontitle_privilegelist");
	private static final String BUTTON_CREATE_GROUP_TOOLTIP = Messages.getInstance().getStaticText("GroupDetailsEditor_buttontooltip_creategroup");
	private static final String BUTTON_DELETE_GROUP_TOOLTIP = Messages.getInstance().getStaticText("GroupDetailsEditor_buttontooltip_deletegroup");
	private static final String LABEL_NAME = Messages.getInstance().getStaticText("GroupDetailsEditor_label_name");
	private static final String LABEL_LANG_CODE = Messages.getInstance().getStaticText("GroupDetailsEditor_label_langcode");
	private static final String LABEL_USAGE = Messages.getInstance().getStaticText("GroupDetailsEditor_label_usage");
	private static final String COL_INFO = Messages.getInstance().getStaticText("GroupDetailsEditor_columnname_info");
	private static final String COL_NAME = Messages.getInstance().getStaticText("GroupDetailsEditor_columnname_name");
	private static final String COL_LANG_CODE = Messages.getInstance().getStaticText("GroupDetailsEditor_columnname_langcode");
	private static final String COL_USAGE = Messages.getInstance().getStaticText("GroupDetailsEditor_columnname_usage");
	private static final String COL_TEXT = Messages.getInstance().getStaticText("GroupDetailsEditor_columnname_text");
	private static final String BUTTON_ADD_PRIVILEGE_TOOLTIP = Messages.getInstance().getStaticText("GroupDetailsEditor_buttontooltip_addprivilege");
	private static final String BUTTON_REMOVE_PRIVILEGE_TOOLTIP = Messages.getInstance().getStaticText("GroupDetailsEditor_buttontooltip_removeprivilege");
	private static final String SELECTION_CHANGED_TITLE = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogtitle_submitchanges");
	private static final String SELECTION_CHANGED_MESSAGE = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogmessage_submitchanges");
	private static final String DELETE_GROUP_TITLE = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogtitle_deletegroup");
	private static final String NO_SELECTION_TITEL = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogtitle_noselection");
	private static final String NO_SELECTION_MESSAGE = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogmessage_noselection");
	private static final String REMOVE_GROUP_PRIVILEGE_TITLE = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogtitle_removeprivilege");
	private static final String REMOVE_GROUP_PRIVILEGES_TITLE = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogtitle_removeprivileges");
	private static final String REMOVE_GROUP_PRIVILEGES_MESSAGE = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogmessage_removeprivileges");
	private static final String FAILED_UPDATE_GROUP_DETAILS = Messages.getInstance().getStaticText("GroupDetailsEditor_dialogtitle_updatefailed");
	/**
	 * Key under which this editor's view settings are kept; PROPKEY_SASHWEIGHTS names the entry
	 * that holds the sash weights saved when the editor closes.
	 */
	private static final String VIEW_SETTINGS_KEY = "GroupDetailsEditor";					//$NON-NLS-1$
	private static final String PROPKEY_SASHWEIGHTS = "SashWeights";						//$NON-NLS-1$

	/**
	 * Created in init and used by createPartControl and every listener and callback, so none of
	 * them may run before init.
	 */
	private GroupDetailsPresenter m_GroupDetailsPresenter = null;
	private ISsyViewSettings m_ViewSettings = null;
	/**
	 * Fetched from the image registry in init; the create image is shared by the create-group and
	 * add-privilege buttons, the delete image by the delete-group and remove-privilege buttons.
	 */
	private Image m_CreateImage = null;
	private Image m_DeleteImage = null;

	private Shell m_Shell = null;										// Shell

	/**
	 * Created in createPartControl and disposed together with the sash form, so it lives exactly
	 * as long as the editor's controls.
	 */
	private FormToolkit m_Toolkit = null;								// Widgets
	private TableViewer m_GroupsViewer = null;
	private Text m_TextName = null;
	private Button m_ButtonCreateGroup = null;
	private Button m_ButtonDeleteGroup = null;
	private Combo m_ComboLangCode = null;
	private Combo m_ComboUsage = null;
	private TableViewer m_TranslationsViewer = null;
	private GroupDetailsTranslationEditingSupport m_GroupDetailsTransEditSupport = null;
	private TableViewerColumn m_ColLangCode = null;
	private TableViewerColumn m_ColUsage = null;
	private TableViewerColumn m_ColText = null;
	private TableViewer m_PrivilegesViewer = null;
	private Button m_ButtonAddPrivilege = null;
	private Button m_ButtonRemovePrivilege = null;
	
	/**
	 * Runs before createPartControl, so the presenter, view settings and button images already
	 * exist when the widgets are built. The presenter gets this editor and the input so it can
	 * call back into the editor.
	 */
	@Override
	public void init(IEditorSite site,
			IEditorInput input) 
				throws PartInitException 
	{
		setSite(site);
		setInput(input);
		
		m_GroupDetailsPresenter = new GroupDetailsPresenter(this, input);
        m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
        // images
        EDPImageRegistry registry = EDPImageRegistry.getInstance();
        
		m_CreateImage = registry.getImage("CreateIcon");
		m_DeleteImage = registry.getImage("DeleteIcon");
	}
	
	@Override
	public void createPartControl(Composite parent) 
	{
		// Cached once and used as the parent of every dialog opened by the listeners and the
		// presenter callbacks.
		this.m_Shell = this.getEditorSite().getShell();

		this.m_Toolkit = new FormToolkit(parent.getDisplay());
		this.m_Toolkit.setBorderStyle(SWT.NONE);
		
        parent.setBackground(this.getEditorSite().getWorkbenchWindow().getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WHITE));

		SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		// A FormToolkit holds its own resources such as form colors; tying its disposal to the
		// sash form releases them when the editor's controls are destroyed.
		sashForm.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				m_Toolkit.dispose();
			}
		});
		// SASH_WIDTH is a public field of SashForm; this sets the draggable divider to 5 pixels.
		sashForm.SASH_WIDTH=5;
		
		// Create group list section - on left side
		createGroupListSection(sashForm);
		
		// Create view group section - on right side
		createGroupDetailsSection(sashForm);
        // setWeights needs exactly one weight per child, so it can only run once both sections
        // exist. With nothing stored, the default 50/50 splits, for example, an 800 pixel wide
        // sash into two halves of roughly 400 pixels each.
        sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[]{50, 50}));

        // add partlistener to the view
        this.getEditorSite().getPage().addPartListener(new IPartListener2() {

			@Override
			public void partClosed(IWorkbenchPartReference partRef) 
			{
                // partClosed is reported for every part on the page, so this check limits the
                // saving to this editor. The listener then removes itself so it does not stay
                // registered on the page after the editor is gone.
                if (partRef.getPart(false) == GroupDetailsEditor.this) 
                {	// store sashForm weights
                	m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, sashForm.getWeights());
                	partRef.getPage().removePartListener(this);
                }
			}
		});
        
        // Installed as the handler for the workbench's global Refresh command while this editor is
        // active; it only forwards to the presenter.
        IAction refreshAction = new Action() 
    	{
    		@Override
    		public void run() 
    		{	// Refresh action
    			m_GroupDetailsPresenter.refreshGroupEditorAction();
    		}
    	};
        this.getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);
        
        // >>> listeners
        this.m_GroupsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) 
			{
				// Switching groups with unsaved edits asks first. Confirming submits the edits,
				// and a failure only shows a warning. The new group becomes active only after a
				// successful submit.
				if(GroupDetailsEditor.this.isDirty())
				{
					boolean bIsOK = SsyMessageDialog.openQuestion(m_Shell, SELECTION_CHANGED_TITLE, SELECTION_CHANGED_MESSAGE);
					if(bIsOK)
					{
						try 
						{
							// The same save step that doSave uses.
							GroupDetailsEditor.this.m_GroupDetailsPresenter.setGroupDetailsAction();
							IStructuredSelection iss = (IStructuredSelection) event.getSelection();
							GroupDetailsEditor.this.m_GroupDetailsPresenter.setActiveGroup(iss.getFirstElement());
							GroupDetailsEditor.this.refreshGroupPrivilegesViewer();
							GroupDetailsEditor.this.update();
						}
						catch (Exception e) 
						{
							SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_GROUP_DETAILS, e.getLocalizedMessage());
						}
					}
					else
					{
						// Declining throws the edits away by clearing the presenter's dirty flag
						// before switching, so the following group is not treated as having
						// unsaved changes.
						GroupDetailsEditor.this.m_GroupDetailsPresenter.setDirty(false);
						IStructuredSelection iss = (IStructuredSelection) event.getSelection();
						GroupDetailsEditor.this.m_GroupDetailsPresenter.setActiveGroup(iss.getFirstElement());
						GroupDetailsEditor.this.refreshGroupPrivilegesViewer();
						GroupDetailsEditor.this.update();
					}
				}
				else
				{
					// setActiveGroup receives the first selected element; the groups table has no
					// SWT.MULTI style, so there is at most one. refreshGroupPrivilegesViewer
					// already ends with update, so update runs twice on each of these paths.
					IStructuredSelection iss = (IStructuredSelection) event.getSelection();
					GroupDetailsEditor.this.m_GroupDetailsPresenter.setActiveGroup(iss.getFirstElement());
					GroupDetailsEditor.this.refreshGroupPrivilegesViewer();
					GroupDetailsEditor.this.update();
				}
			}
		});
        
        // The four button listeners share one pattern: any exception thrown by the presenter
        // action, including from dialogs it opens through this editor, becomes a warning with the
        // exception's localized message.
        this.m_ButtonCreateGroup.addSelectionListener(new SelectionAdapter() 
        {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				try {
					m_GroupDetailsPresenter.createGroupAction();
				} 
				catch (Exception e1) 
				{
					SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_GROUP_DETAILS, e1.getLocalizedMessage());
				}
			}
		});
        
        this.m_ButtonDeleteGroup.addSelectionListener(new SelectionAdapter() 
        {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				try 
				{
					GroupDetailsEditor.this.m_GroupDetailsPresenter.deleteGroupAction();
				} 
				catch (Exception e1)
				{
					SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_GROUP_DETAILS, e1.getLocalizedMessage());
				}
			}
		});
        
        this.m_ButtonAddPrivilege.addSelectionListener(new SelectionAdapter() 
        {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				try 
				{
					m_GroupDetailsPresenter.addGroupPrivilegesAction();
				} 
				catch (Exception e1) 
				{
					SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_GROUP_DETAILS, e1.getLocalizedMessage());
				}
			}
		});
        
        this.m_ButtonRemovePrivilege.addSelectionListener(new SelectionAdapter() 
        {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// The privileges table is SWT.MULTI, so every selected row is passed on as one
				// array. An empty selection shows an error and never reaches the presenter.
				IStructuredSelection structSel = (IStructuredSelection)m_PrivilegesViewer.getSelection();
				
				if( structSel.size() == 0)
				{	// nothing selected
					SsyMessageDialog.openError(m_Shell, NO_SELECTION_TITEL, NO_SELECTION_MESSAGE);
				}
				else
				{
					try {
						m_GroupDetailsPresenter.removeGroupPrivilegesAction(structSel.toArray());
					} catch (Exception e1) {
						SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_GROUP_DETAILS, e1.getLocalizedMessage());
					}
				}
			}
		});
        // <<< listeners
	}

	@Override
	public void setFocus() 
	{
		// Focus goes to the groups table, the starting point for all other edits.
		this.m_GroupsViewer.getControl().setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) 
	{
		try {
			// If the save fails, a warning is shown and the monitor is canceled, so the editor does
			// not close.
			m_GroupDetailsPresenter.setGroupDetailsAction();
		} catch (Exception e) {
			SsyMessageDialog.openWarning(m_Shell, FAILED_UPDATE_GROUP_DETAILS, e.getLocalizedMessage());
			// The monitor may be null here, so it is only canceled when one was passed.
			if (monitor != null) {
				monitor.setCanceled(true);
			}
		}
	}

	/**
	 * Save As is not supported: the body is empty and isSaveAsAllowed returns false.
	 */
	@Override
	public void doSaveAs() 
	{}

	@Override
	public boolean isDirty()
	{
		// The dirty state lives only in the presenter; fireDirtyChange is how the presenter makes
		// the workbench ask this method again.
		return this.m_GroupDetailsPresenter.isDirty();
	}

	@Override
	public boolean isSaveAsAllowed() 
	{
		return false;
	}

	@Override
	public void dispose() 
	{
		super.dispose();
		// The presenter is disposed after the part's own disposal.
		this.m_GroupDetailsPresenter.dispose();
	}

	@Override
	public String getGroupName() 
	{
		// Reads the read-only name field, which update fills from the presenter, so this returns
		// the name last shown.
		return this.m_TextName.getText();
	}

	@Override
	public String getGroupInfo() 
	{
		// Always returns an empty string.
		return "";
	}

	@Override
	public void refreshGroupsViewer() 
	{
		// The item count is reset to 0 first so the virtual table drops its rows. Only after
		// setInput has handed the content provider the editor input again is the new count read
		// back from it; a provider reporting 12 groups gives 12 rows.
		this.m_GroupsViewer.setItemCount(0);
		
		GroupsContentProvider groupsContentProvider = (GroupsContentProvider)this.m_GroupsViewer.getContentProvider();
		this.m_GroupsViewer.setInput(this.getEditorInput());

		this.m_GroupsViewer.setItemCount(groupsContentProvider.getItemCount());
		Object topGroup = groupsContentProvider.getTopGroup();
		// The top group becomes the presenter's active group even when it is null; only a non-null
		// group is selected in the table. The selection listener is attached by now, so setting
		// the selection here also runs it.
		this.m_GroupDetailsPresenter.setActiveGroup(topGroup);
        if( topGroup != null )
        {
        	StructuredSelection ss = new StructuredSelection(topGroup);
        	this.m_GroupsViewer.setSelection(ss);
        }
        // The translations viewer is pointed at the new active group directly; the privileges
        // viewer is left as it is.
        this.m_TranslationsViewer.setInput(this.m_GroupDetailsPresenter.getActiveGroup());
	}

	@Override
	public Object getNewGroupData() 
	{
		// Stays null when the wizard is canceled; otherwise it is the data collected by the
		// wizard.
		Object rc = null;
		
		GroupsWizard wizard = new GroupsWizard();
    	SSYWizardDialog dlg = new SSYWizardDialog(this.m_Shell, wizard);
    	if( WizardDialog.OK == dlg.open())
    	{
    		rc = wizard.getNewGroupData();
    	}
    	
    	return rc;
	}

	@Override
	public boolean confirmDeleteGroup() 
	{
		// The group name from the presenter is filled into the localized message text.
		return SsyMessageDialog.openQuestionWithCancel(
				 this.m_Shell
				,DELETE_GROUP_TITLE
				,Messages.getInstance().getStaticText("GroupDetailsEditor_dialogmessage_deletegroup", 
						new Object[] { this.m_GroupDetailsPresenter.getGroupName() })
				,true);
	}

	@Override
	public void refreshGroupPrivilegesViewer() 
	{
		// Same reset pattern as refreshGroupsViewer, using the active group as input. The closing
		// update makes the remove button follow the new row count; with 0 privileges it is
		// disabled.
		this.m_PrivilegesViewer.setItemCount(0);
		RelatedPrivilegesContentProvider groupPrivilegesContentProvider = (RelatedPrivilegesContentProvider)this.m_PrivilegesViewer.getContentProvider();
		this.m_PrivilegesViewer.setInput(this.m_GroupDetailsPresenter.getActiveGroup());
		this.m_PrivilegesViewer.setItemCount(groupPrivilegesContentProvider.getItemCount());
		this.update();
	}

	@Override
	public Object[] getNewGroupPrivileges() 
	{
		// Stays null unless the dialog closes with OK; WizardDialog.OK is the common Window OK
		// code, which this dialog also returns.
		Object aoRc[]=null;
		
    	GroupPrivilegesDialog dlg = new GroupPrivilegesDialog(m_Shell, this.m_GroupDetailsPresenter); 
    	if( WizardDialog.OK == dlg.open())
    	{
    		aoRc = dlg.getGroupPrivileges();
    	}

    	return aoRc;
	}

	@Override
	public boolean confirmRemoveGroupPrivilege() 
	{
		// The message gets two arguments in this order: first the privilege info, then the group
		// name.
		return SsyMessageDialog.openQuestionWithCancel(
				 this.m_Shell
				,REMOVE_GROUP_PRIVILEGE_TITLE
				,Messages.getInstance().getStaticText("GroupDetailsEditor_dialogmessage_removeprivilege", 
						new Object[] { 
							 this.m_GroupDetailsPresenter.getGroupPrivilegeInfo()
							,this.m_GroupDetailsPresenter.getGroupName()
							})
				,true);
	}

	@Override
	public boolean confirmRemoveGroupPrivileges() {
		// Asked for multiple privileges; the message is fixed and names neither privilege nor
		// group.
		return SsyMessageDialog.openQuestionWithCancel(
				 this.m_Shell
				,REMOVE_GROUP_PRIVILEGES_TITLE
				,REMOVE_GROUP_PRIVILEGES_MESSAGE
				,true);
	}

	@Override
	public void fireDirtyChange() 
	{
		// PROP_DIRTY makes the workbench call isDirty again and update the editor's dirty marker
		// and Save enablement.
		this.firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public void refreshTranslationsViewer() 
	{
		// refresh re-reads the rows for the current input without replacing it; update is the one
		// that sets a new input.
		this.m_TranslationsViewer.refresh();
	}

	@Override
	public List<GroupDetailsTermData> getGroupDetailsTermDataList() 
	{
		// Gathers what the translations table holds right now, in row order, skipping any item
		// whose data is not GroupDetailsTermData. A new Vector is built on each call.
		List<GroupDetailsTermData> termDataList = new Vector<GroupDetailsTermData>();
		
		for(TableItem item : this.m_TranslationsViewer.getTable().getItems())
		{
			Object data = item.getData();
			if(data instanceof GroupDetailsTermData)
			{
				GroupDetailsTermData termData = (GroupDetailsTermData)data;
				termDataList.add(termData);
			}
		}
		
		return termDataList;
	}

    private void createGroupListSection(Composite parent) 
    {
        // Builds the left pane: a title-bar section whose two-column grid holds the groups table
        // across both columns, with the create and delete buttons side by side below it.
        Section groupListSection = this.m_Toolkit.createSection(parent, Section.TITLE_BAR);
        groupListSection.setText(GROUPS_LIST_TITLE);
        
        Composite groupListSectionClient = this.m_Toolkit.createComposite(groupListSection, SWT.NONE);
        GridLayout groupListSectionClientLayout = new GridLayout();
        groupListSectionClientLayout.numColumns = 2;
        groupListSectionClient.setLayout(groupListSectionClientLayout);
        this.m_Toolkit.paintBordersFor(groupListSectionClient);
        groupListSection.setClient(groupListSectionClient);
        GridData groupListSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
        groupListSectionData.verticalSpan = 2;
        groupListSection.setLayoutData(groupListSectionData);

        final Table groups = this.m_Toolkit.createTable(groupListSectionClient, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
        GridData groupsData = new GridData(SWT.FILL, SWT.FILL, true, true);
        groupsData.horizontalSpan = 2;
        // A height hint of 1 keeps the number of groups from driving the layout's preferred
        // height; the table still fills the section through its grab flags.
        groupsData.heightHint = 1;
        groupsData.widthHint=150;
        groups.setLayoutData(groupsData);
        
        this.m_GroupsViewer = new TableViewer(groups);
        // The table is SWT.VIRTUAL, so it shows nothing until an item count is set after the
        // input.
        this.m_GroupsViewer.setItemCount(0);
        GroupsContentProvider groupsContentProvider = new GroupsContentProvider();
        this.m_GroupsViewer.setContentProvider(groupsContentProvider);
       
        final TableViewerColumn groupCol = new TableViewerColumn(this.m_GroupsViewer, SWT.LEFT);
        // The single column cannot be dragged; its width is set by the resize listener below so
        // that it fills the table.
        groupCol.getColumn().setResizable(false);
        groupCol.getColumn().setWidth(100);
        
        this.m_GroupsViewer.setLabelProvider(new GroupsLabelProvider());
        this.m_GroupsViewer.setInput(this.getEditorInput());

        this.m_GroupsViewer.setItemCount(groupsContentProvider.getItemCount());
        Object topGroup = groupsContentProvider.getTopGroup();
        // The selection listener is only added later in createPartControl, so selecting the top
        // group here does not run it. This also sets the active group that the privilege and
        // translation sections read when they are built.
        this.m_GroupDetailsPresenter.setActiveGroup(topGroup);
        if( topGroup != null )
        {
        	StructuredSelection ss = new StructuredSelection(topGroup);
        	this.m_GroupsViewer.setSelection(ss);
        }

        groupListSectionClient.addControlListener(new ControlAdapter() {
			
			@Override
			public void controlResized(ControlEvent e) 
			{
				Rectangle area = groupListSectionClient.getClientArea();
				Table table = GroupDetailsEditor.this.m_GroupsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Column width is the client width less the table border and the layout margin on
				// both sides; for example, with a 300 pixel client, a 1 pixel border and
				// GridLayout's default margin width of 5, it is 300 - 2 - 10 = 288.
				int width = area.width - 2*table.getBorderWidth() - 2*groupListSectionClientLayout.marginWidth;
				// A vertical scrollbar is expected when the table's preferred height is greater
				// than the client height plus the header height.
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = table.getVerticalBar().getSize();
					width -= vBarSize.x;
				}

				Point oldSize = table.getSize();
				// When the table shrinks, the column goes first; when it grows, the table is
				// enlarged first so the wider column fits without a horizontal scrollbar
				// appearing.
				if (oldSize.x > area.width) {
					// trim column width first - to avoid scollbar during resizing the table
					groupCol.getColumn().setWidth(width);
					table.setSize(area.width, area.height);
				} 
				else 
				{
					table.setSize(area.width, area.height);
					groupCol.getColumn().setWidth(width);
				}
				
			}
		});
        
        // The two buttons take the two grid columns under the table; their enablement is set by
        // update from isManageEnabled.
        this.m_ButtonCreateGroup = this.m_Toolkit.createButton(groupListSectionClient, null, SWT.PUSH);
        this.m_ButtonCreateGroup.setImage(this.m_CreateImage);
        this.m_ButtonCreateGroup.setToolTipText(BUTTON_CREATE_GROUP_TOOLTIP);

        this.m_ButtonDeleteGroup = this.m_Toolkit.createButton(groupListSectionClient, null, SWT.PUSH);
        this.m_ButtonDeleteGroup.setImage(this.m_DeleteImage);
        this.m_ButtonDeleteGroup.setToolTipText(BUTTON_DELETE_GROUP_TOOLTIP);
    }

    private void createGroupDetailsSection(Composite parent) 
    {
    	// Right pane: a margin-less composite that stacks the details, translations and privileges
    	// sections vertically.
    	Composite rightSection = this.m_Toolkit.createComposite(parent, SWT.NONE);
    	GridLayout rightSectionLayout = new GridLayout();
    	rightSectionLayout.marginHeight=0;
    	rightSectionLayout.marginWidth=0;
    	rightSection.setLayout(rightSectionLayout);
    	
    	Section groupDetailsSection = this.m_Toolkit.createSection(rightSection, Section.TITLE_BAR);
        groupDetailsSection.setText(GROUPS_DETAILS_TITLE);

        Composite groupDetailsSectionClient = this.m_Toolkit.createComposite(groupDetailsSection, SWT.NONE);
        GridLayout groupDetailsSectionClientLayout = new GridLayout();
        groupDetailsSectionClientLayout.numColumns = 2;
        groupDetailsSectionClient.setLayout(groupDetailsSectionClientLayout);
        groupDetailsSection.setClient(groupDetailsSectionClient);
        // The details section does not grab vertical space, so the translations and privileges
        // sections share the remaining height.
        GridData groupDetailsSectionData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        groupDetailsSection.setLayoutData(groupDetailsSectionData);
        
        // The name field is read-only; its text always comes from the presenter through update.
        this.m_TextName = this.createTextLabel(
				 LABEL_NAME
				,groupDetailsSectionClient
				,SWT.SINGLE | SWT.READ_ONLY);

        // The privilege section has to be built last, because it ends by calling update, which
        // touches every widget, including the name field and both combos.
        this.createTranslationSection(rightSection);
        this.createPrivilegeSection(rightSection);
    }

    private void createTranslationSection(Composite parent)
    {
    	Section translationSection = this.m_Toolkit.createSection(parent, Section.TITLE_BAR);
        translationSection.setText(GROUP_TRANSLATION_TITLE);
        
        Composite translationSectionClient = this.m_Toolkit.createComposite(translationSection, SWT.NONE);
        GridLayout translationSectionClientLayout = new GridLayout();
        // Four columns hold two label and combo pairs in one row; the table below spans all four.
        translationSectionClientLayout.numColumns = 4;
        translationSectionClient.setLayout(translationSectionClientLayout);
        this.m_Toolkit.paintBordersFor(translationSectionClient);
        translationSection.setClient(translationSectionClient);
        GridData translationSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
        translationSection.setLayoutData(translationSectionData);

        // filter for language
        this.m_Toolkit.createLabel(translationSectionClient, LABEL_LANG_CODE);
        this.m_ComboLangCode = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Both combos start with the presenter's lists and their first entry. update later reloads
        // the language codes and sets the presenter's current code as the text.
        this.m_ComboLangCode.setItems(this.m_GroupDetailsPresenter.fillLangCodes());
        this.m_ComboLangCode.select(0);
        
        // filter for usage
        this.m_Toolkit.createLabel(translationSectionClient, LABEL_USAGE);
        this.m_ComboUsage = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.m_ComboUsage.setItems(this.m_GroupDetailsPresenter.fillUsages());
        this.m_ComboUsage.select(0);
        
        // translations table
        Table translationsTable = this.m_Toolkit.createTable(translationSectionClient, SWT.BORDER | SWT.FULL_SELECTION);
        translationsTable.setHeaderVisible(true);
        GridData translationsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        translationsTableData.horizontalSpan = 4;
        translationsTable.setLayoutData(translationsTableData);
        
        this.m_TranslationsViewer = new TableViewer(translationsTable);
        // Two separate GroupDetailsTranslationsProvider instances serve as content and label
        // provider; both share the presenter.
        this.m_TranslationsViewer.setContentProvider(new GroupDetailsTranslationsProvider(this.m_GroupDetailsPresenter));
        
        // col lang code
        this.m_ColLangCode = new TableViewerColumn(this.m_TranslationsViewer, SWT.LEFT);
        this.m_ColLangCode.getColumn().setText(COL_LANG_CODE);
        this.m_ColLangCode.getColumn().setResizable(true);
        // Starting widths are 54, 86 and 256 pixels; after the first resize the text column takes
        // whatever the other two leave.
        this.m_ColLangCode.getColumn().setWidth(54);
        
        // col usage
        this.m_ColUsage = new TableViewerColumn(this.m_TranslationsViewer, SWT.LEFT);
        this.m_ColUsage.getColumn().setText(COL_USAGE);
        this.m_ColUsage.getColumn().setResizable(true);
        this.m_ColUsage.getColumn().setWidth(86);

        // col text
        this.m_ColText = new TableViewerColumn(this.m_TranslationsViewer, SWT.LEFT);
        this.m_ColText.getColumn().setText(COL_TEXT);
        this.m_ColText.getColumn().setResizable(false);
        this.m_ColText.getColumn().setWidth(256);
        
        // label provider
        this.m_TranslationsViewer.setLabelProvider(new GroupDetailsTranslationsProvider(this.m_GroupDetailsPresenter));
        
        // edit support
        this.m_GroupDetailsTransEditSupport = new GroupDetailsTranslationEditingSupport(this.m_TranslationsViewer, this.m_GroupDetailsPresenter);
        // Only the text column is editable; language code and usage are shown read-only.
        this.m_ColText.setEditingSupport(this.m_GroupDetailsTransEditSupport);
        
        // >>> listener
        translationsTable.addControlListener(new ControlAdapter() {
			
			@Override
			public void controlResized(ControlEvent e) 
			{
				setTranslationColumnSizes();
			}
		});
        this.m_ColLangCode.getColumn().addControlListener(new ControlAdapter() {
			
			@Override
			public void controlResized(ControlEvent e) 
			{
				setTranslationColumnSizes();
			}
		});
        // Both filters call the same presenter action, passing the language code as its displayed
        // text and the usage as its index in the combo.
        this.m_ComboLangCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				GroupDetailsEditor.this.m_GroupDetailsPresenter.translationFilterAction(GroupDetailsEditor.this.m_ComboLangCode.getText(), GroupDetailsEditor.this.m_ComboUsage.getSelectionIndex());
			}
		});
        this.m_ColUsage.getColumn().addControlListener(new ControlAdapter() {
			
			@Override
			public void controlResized(ControlEvent e) 
			{
				setTranslationColumnSizes();
			}
		});
        this.m_ComboUsage.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				GroupDetailsEditor.this.m_GroupDetailsPresenter.translationFilterAction(GroupDetailsEditor.this.m_ComboLangCode.getText(), GroupDetailsEditor.this.m_ComboUsage.getSelectionIndex());
			}
		});
        // <<< listener
    }
    
    private void setTranslationColumnSizes()
    {
		Table translationsTable = this.m_TranslationsViewer.getTable();
		Rectangle area = translationsTable.getClientArea();
		// The remaining width goes to the text column; for example, a 500 pixel client area with
		// columns of 54 and 86 gives 500 - 54 - 86 = 360.
		int width = area.width;
		
		Point preferredSize = translationsTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// A scrollbar is assumed when the table's preferred height exceeds the client height plus
		// the header.
		if (preferredSize.y > area.height + translationsTable.getHeaderHeight()) 
		{	// subtract scrollbar width
			Point vBarSize = translationsTable.getVerticalBar().getSize();
			// With a scrollbar of, say, 17 pixels the same example gives 360 - 17 = 343.
			this.m_ColText.getColumn().setWidth(width - this.m_ColLangCode.getColumn().getWidth() - this.m_ColUsage.getColumn().getWidth() - vBarSize.x);
		}
		else
		{
			this.m_ColText.getColumn().setWidth(width - this.m_ColLangCode.getColumn().getWidth() - this.m_ColUsage.getColumn().getWidth());
		}
    }

    private void createPrivilegeSection(Composite parent) 
    {
    	Section privilegeSection = this.m_Toolkit.createSection(parent, Section.TITLE_BAR);
    	privilegeSection.setText(PRIVELEGES_LIST_TITLE);

        Composite privilegeSectionClient = this.m_Toolkit.createComposite(privilegeSection, SWT.NONE);
        GridLayout privilegeSectionClientLayout = new GridLayout();
        privilegeSectionClientLayout.numColumns = 2;
        privilegeSectionClient.setLayout(privilegeSectionClientLayout);
        this.m_Toolkit.paintBordersFor(privilegeSectionClient);
        privilegeSection.setClient(privilegeSectionClient);
        GridData privilegeSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
        privilegeSection.setLayoutData(privilegeSectionData);

        // SWT.MULTI allows several privileges to be removed at once; SWT.VIRTUAL makes the rows
        // depend on the item count set below.
        final Table privileges = this.m_Toolkit.createTable(privilegeSectionClient, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.VIRTUAL);
        privileges.setHeaderVisible(true);
        GridData privilegesData = new GridData(SWT.FILL, SWT.FILL, true, true);
        privilegesData.horizontalSpan = 2;
        privilegesData.heightHint = 1;
        privilegesData.widthHint=150;
        privileges.setLayoutData(privilegesData);
        
        this.m_PrivilegesViewer = new TableViewer(privileges);
        this.m_PrivilegesViewer.setItemCount(0);
        RelatedPrivilegesContentProvider privilegeContentProvider = new RelatedPrivilegesContentProvider();
        this.m_PrivilegesViewer.setContentProvider(privilegeContentProvider);
       
        final TableViewerColumn privNameCol = new TableViewerColumn(this.m_PrivilegesViewer, SWT.LEFT);
        privNameCol.getColumn().setText(COL_NAME);
        privNameCol.getColumn().setResizable(true);
        privNameCol.getColumn().setWidth(200);

        final TableViewerColumn privInfoCol = new TableViewerColumn(this.m_PrivilegesViewer, SWT.LEFT);
        privInfoCol.getColumn().setText(COL_INFO);
        // The info column gets no starting width; the resize listeners give it the width the name
        // column leaves.
        privInfoCol.getColumn().setResizable(false);
        
        this.m_PrivilegesViewer.setLabelProvider(new GroupPrivilegesLabelProvider());
        // The input is the active group set earlier in createGroupListSection, which is why the
        // group list has to be built before this section.
        this.m_PrivilegesViewer.setInput(this.m_GroupDetailsPresenter.getActiveGroup());
        this.m_PrivilegesViewer.setItemCount(privilegeContentProvider.getItemCount());
        
        // Info column width is the client width less the name column and, when a scrollbar is
        // expected, less its width; for example, 450 - 200 = 250 without one.
        privileges.addControlListener(new ControlAdapter() {
			
			@Override
			public void controlResized(ControlEvent e) 
			{
				Rectangle area = privileges.getClientArea();
				Table table = privileges;
				int width = area.width;
				
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				if (preferredSize.y > area.height + table.getHeaderHeight()) 
				{	// subtract scrollbar width
					Point vBarSize = table.getVerticalBar().getSize();
					privInfoCol.getColumn().setWidth(width - privNameCol.getColumn().getWidth() - vBarSize.x);
				}
				else
				{
					privInfoCol.getColumn().setWidth(width - privNameCol.getColumn().getWidth());
				}
				
			}
		});
        
        // Same calculation when the user drags the name column, so the two columns keep filling
        // the table exactly.
        privNameCol.getColumn().addControlListener(new ControlAdapter()
        {
			@Override
			public void controlResized(ControlEvent e) 
			{
				Rectangle area = privileges.getClientArea();
				int width = area.width;
				Point preferredSize = privileges.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				if (preferredSize.y > area.height + privileges.getHeaderHeight()) 
				{	// subtract scrollbar width
					Point vBarSize = privileges.getVerticalBar().getSize();
					privInfoCol.getColumn().setWidth(width - privNameCol.getColumn().getWidth() - vBarSize.x);
				}
				else
				{
					privInfoCol.getColumn().setWidth(width - privNameCol.getColumn().getWidth());
				}
			}        	
        });

        this.m_ButtonAddPrivilege = this.m_Toolkit.createButton(privilegeSectionClient, null, SWT.PUSH);
        this.m_ButtonAddPrivilege.setImage(this.m_CreateImage);
        this.m_ButtonAddPrivilege.setToolTipText(BUTTON_ADD_PRIVILEGE_TOOLTIP);

        this.m_ButtonRemovePrivilege = this.m_Toolkit.createButton(privilegeSectionClient, null, SWT.PUSH);
        this.m_ButtonRemovePrivilege.setImage(this.m_DeleteImage);
        this.m_ButtonRemovePrivilege.setToolTipText(BUTTON_REMOVE_PRIVILEGE_TOOLTIP);

        // This is the first fill of the widgets from the presenter; every section exists by now.
        this.update();
    }

	private Text createTextLabel(
			 String strLabelName
			,Composite parent
			,int iStyle
	)
	{
		// The text field stretches horizontally and sits at the top of its grid cell.
		GridData gridData=new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		
		// The spacer takes both columns of one row, so the label and its text always begin on a
		// fresh row below an empty one.
		this.createSpacer(parent);
		this.m_Toolkit.createLabel(parent, strLabelName);
		
		Text text=this.m_Toolkit.createText(parent, "", iStyle);
		text.setLayoutData(gridData);

		return text;
	}

	private void createSpacer(Composite parent) 
	{
		Label spacer = this.m_Toolkit.createLabel(parent, "");
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		spacer.setLayoutData(gridData);
	}
    
    private void update() 
    {
    	// The language combo is emptied and refilled from the presenter on each update, then shows
    	// the presenter's current code as its text.
    	this.m_ComboLangCode.removeAll();
    	this.m_ComboLangCode.setItems(this.m_GroupDetailsPresenter.fillLangCodes());
    	this.m_ComboLangCode.setText(this.m_GroupDetailsPresenter.getLangCode());

		this.m_TextName.setText(this.m_GroupDetailsPresenter.getGroupName());

		// One presenter flag enables or disables every management button.
		boolean bIsManageEnabled = this.m_GroupDetailsPresenter.isManageEnabled();
		this.m_ButtonCreateGroup.setEnabled(bIsManageEnabled);
		this.m_ButtonDeleteGroup.setEnabled(bIsManageEnabled);
		
		this.m_TranslationsViewer.setInput(this.m_GroupDetailsPresenter.getActiveGroup());

		this.m_ButtonAddPrivilege.setEnabled(bIsManageEnabled);
		// Remove also needs at least one privilege row, so an empty list disables it even when
		// managing is allowed.
		if( this.m_PrivilegesViewer.getTable().getItemCount() > 0)
		{
			this.m_ButtonRemovePrivilege.setEnabled(bIsManageEnabled);
		}
		else
		{
			this.m_ButtonRemovePrivilege.setEnabled(false);
		}
    }
}

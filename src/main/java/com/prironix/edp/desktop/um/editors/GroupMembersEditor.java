/*
 * Shows user groups in a two-pane editor: the left virtual table lists the groups of the editor
 * input, and the right one lists the members of the group selected on the left. Each button and
 * the workbench Refresh command call a GroupMembersPresenter, which calls back through the
 * IGroupMembersEditor methods to refresh the tables, open dialogs and ask for confirmations. init
 * must run before createPartControl, since it makes the presenter, view settings and icons. The
 * groups section is built before the members section because it sets the active group the members
 * table reads. The sash split is restored from view settings and saved on close.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Activator;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupMembersPresenter;
import com.prironix.edp.desktop.um.presenter.GroupsContentProvider;
import com.prironix.edp.desktop.um.presenter.GroupsLabelProvider;
import com.prironix.edp.desktop.um.presenter.IGroupMembersEditor;
import com.prironix.edp.desktop.um.presenter.RelatedMembersContentProvider;
import com.prironix.edp.desktop.um.presenter.UsersLabelProvider;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * The presenter reaches the widgets only through the IGroupMembersEditor callbacks. The fields
 * below are filled in init and createPartControl and stay null until those run.
 */
@SuppressWarnings("restriction")
public class GroupMembersEditor 
extends EditorPart
implements IGroupMembersEditor 
{
    public static final String ID = "com.prironix.edp.desktop.um.groupmemberseditor"; //$NON-NLS-1$

    // Texts
    private static final String GROUPS_LIST_TITLE =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_sectiontitle_grouplist"); //$NON-NLS-1$
    private static final String GROUPS_MEMBERS_TITLE =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_sectiontitle_groupmembers"); //$NON-NLS-1$
    private static final String BUTTON_CREATE_GROUP =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_buttontooltip_creategroup"); //$NON-NLS-1$
    private static final String BUTTON_DELETE_GROUP =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_buttontooltip_deletegroup"); //$NON-NLS-1$
    private static final String BUTTON_ADD_MEMBER =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_buttontooltip_addgroupmember"); //$NON-NLS-1$
    private static final String BUTTON_REMOVE_MEMBER =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_buttontooltip_removegroupmember"); //$NON-NLS-1$
    private static final String NO_SELECTION_TITEL =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_dialogtitle_noselection"); //$NON-NLS-1$
    private static final String NO_SELECTION_MESSAGE =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_dialogmessage_noselection"); //$NON-NLS-1$
    private static final String DELETE_GROUP_TITLE =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_dialogtitle_confirmdeletegroup"); //$NON-NLS-1$
    private static final String REMOVE_GROUP_MEMBER_TITLE =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_dialogtitle_confirmremovegroupmember"); //$NON-NLS-1$
    private static final String REMOVE_GROUP_MEMBERS_TITLE =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_dialogtitle_confirmremovegroupmembers"); //$NON-NLS-1$
    private static final String REMOVE_GROUP_MEMBERS_QUESTION =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_dialogmessage_confirmremoveallgroupmembers"); //$NON-NLS-1$
    /**
     * Used as the title of every warning shown when a presenter action throws, for group and
     * member actions alike.
     */
    private static final String FAILED_UPDATE_GROUP_MEMBER =
            Messages.getInstance().getStaticText( 
                    "GroupMembersEditor_dialogtitle_updatefailed"); //$NON-NLS-1$

    // Keys for ViewSettings
    private static final String VIEW_SETTINGS_KEY = "GroupMembersEditor"; //$NON-NLS-1$
    private static final String PROPKEY_SASHWEIGHTS = "SashWeights"; //$NON-NLS-1$
    
    /**
     * Set in init and called by every listener; it also holds the active group, which is read back
     * through getActiveGroup.
     */
    private GroupMembersPresenter m_GroupMembersPresenter;

    private ISsyViewSettings m_ViewSettings;
    /**
     * Each icon is used twice: the create icon on the create-group and add-member buttons, the
     * delete icon on the delete-group and remove-member buttons.
     */
    private Image m_CreateImage;
    private Image m_DeleteImage;

    /**
     * Taken from the editor site in createPartControl; every dialog this editor opens is parented
     * on it.
     */
    private Shell m_Shell;
    /**
     * Created in createPartControl and disposed by the sash form's dispose listener, so it is
     * freed together with the editor's widgets.
     */
    private FormToolkit m_Toolkit;
    private TableViewer m_GroupsViewer;
    private Button m_ButtonCreateGroup;
    private Button m_ButtonDeleteGroup;
    private TableViewer m_MembersViewer;
    private Button m_ButtonAddMember;
    private Button m_ButtonRemoveMember;

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
     */
    @Override
    public void init(final IEditorSite site, final IEditorInput input) 
            throws PartInitException 
    {
        // The site and input are set first because the presenter is given the input, and
        // createPartControl later reads both back through getEditorSite and getEditorInput.
        setSite(site);
        setInput(input);

        // Create Presenter
        m_GroupMembersPresenter = new GroupMembersPresenter(this, input);

        // Settings
        m_ViewSettings = new SsyViewSettings(
                VIEW_SETTINGS_KEY, Activator.getDefault());
        
        // Get icons from image registry
        EDPImageRegistry registry = EDPImageRegistry.getInstance();
        // Looked up by name in the shared registry; the images are only put on buttons later, by
        // the two section builders.
        m_CreateImage = registry.getImage( "CreateIcon" ); //$NON-NLS-1$
        m_DeleteImage = registry.getImage( "DeleteIcon" ); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createPartControl(final Composite parent)
    {
        // Kept so that the dialog callbacks, which the presenter may call long after this method
        // returns, have a parent shell.
        m_Shell =getEditorSite().getShell();

        m_Toolkit = new FormToolkit(parent.getDisplay());

        SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
        // The toolkit is disposed when the sash form goes away, which happens when the editor's
        // controls are torn down.
        sashForm.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                m_Toolkit.dispose();
            }
        });
        // Divider width in pixels, set before the two sections are added as the sash's children.
        sashForm.SASH_WIDTH = 5;

        // Groups list
        createGroupListSection(sashForm);

        // Group members
        createGroupMembersSection(sashForm);

        // Weights are applied only after both sections exist, because a SashForm rejects a weight
        // array whose length differs from its number of children. Without saved settings the panes
        // split 50 to 50.
        sashForm.setWeights( m_ViewSettings.getIntArray( 
                PROPKEY_SASHWEIGHTS, new int[]{50,50} ) );

        // The create and delete group buttons get their state once, here. The member buttons are
        // set in refreshGroupMembersViewer, which runs on every group change.
        boolean bIsManageEnabled = m_GroupMembersPresenter.isManageEnabled();
        m_ButtonCreateGroup.setEnabled(bIsManageEnabled);
        m_ButtonDeleteGroup.setEnabled(bIsManageEnabled);
        
        // Runs after both sections exist, so the members table and the add and remove buttons
        // reflect the active group chosen while the groups section was built.
        refreshGroupMembersViewer();

        // Speichern der Settings beim Schließen
        this.getEditorSite().getPage().addPartListener( 
                new IPartListener2() {
                    /*
                     * (non-Javadoc)
                     * @see org.eclipse.ui.IPartListener2#partClosed(org.eclipse.ui.IWorkbenchPartReference)
                     */
            @Override
                    public void partClosed(IWorkbenchPartReference partRef)
            {
                // The listener sits on the page and hears every part that closes, so it acts only
                // for this editor. It then removes itself so the page does not keep holding it and
                // the closed sash form.
                if (partRef.getPart(false) == GroupMembersEditor.this) 
                {
                    m_ViewSettings.putIntArray( 
                            PROPKEY_SASHWEIGHTS, sashForm.getWeights() );
                    partRef.getPage().removePartListener(this);
                }
            }
        });

        IAction refreshAction = new Action() {
            @Override
            public void run() {
                m_GroupMembersPresenter.refreshGroupEditorAction();
            }
        };
        // Routes the workbench Refresh command to the presenter while this editor is the active
        // part.
        this.getEditorSite().getActionBars().setGlobalActionHandler( 
                ActionFactory.REFRESH.getId(),
                refreshAction );

        // Added only after createGroupListSection has made its initial selection, so that
        // selection does not fire this listener; the presenter's active group was set directly
        // there instead.
        m_GroupsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            /*
             * (non-Javadoc)
             * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
             */
            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                // the first selected element becomes the active group
                IStructuredSelection structuredSelection = (IStructuredSelection)event.getSelection();

                // getFirstElement gives null for an empty selection, so clearing the selection
                // leaves no active group. With several groups selected, only the first one counts.
                m_GroupMembersPresenter.setActiveGroup( 
                		structuredSelection.getFirstElement() );

                // aktualisieren Gruppenmitglieder
                refreshGroupMembersViewer();
            }
        });

        m_ButtonCreateGroup.addSelectionListener(new SelectionAdapter()
        {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // Any exception from the presenter is shown as a warning with its localized
                // message instead of propagating out of the listener; the other buttons below do
                // the same.
                try {
                	m_GroupMembersPresenter.createGroupAction();
                } catch (Exception e) {
                    SsyMessageDialog.openWarning( m_Shell, 
                            FAILED_UPDATE_GROUP_MEMBER, 
                            e.getLocalizedMessage() );
                }
            }
        });

        m_ButtonDeleteGroup.addSelectionListener(new SelectionAdapter()
        {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                try {
                	m_GroupMembersPresenter.deleteGroupAction();
                } catch (Exception e) {
                    SsyMessageDialog.openWarning( m_Shell, 
                            FAILED_UPDATE_GROUP_MEMBER, 
                            e.getLocalizedMessage() );
                }
            }
        });

        m_ButtonAddMember.addSelectionListener(new SelectionAdapter()
        {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                try {
                	m_GroupMembersPresenter.addGroupMembersAction();
                } catch (Exception e) {
                    SsyMessageDialog.openWarning( m_Shell, 
                            FAILED_UPDATE_GROUP_MEMBER, 
                            e.getLocalizedMessage() );
                }
            }
        });

        m_ButtonRemoveMember.addSelectionListener(new SelectionAdapter()
        {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // The members to remove are taken from the right-hand table's current selection,
                // not from the presenter.
                IStructuredSelection structuredSelection = (IStructuredSelection)m_MembersViewer.getSelection();

                // An empty selection opens an error dialog and never reaches the presenter.
                // Otherwise all selected members are passed as one array; for example, three
                // selected rows give a three-element array.
                if ( structuredSelection.size() == 0) {
                    SsyMessageDialog.openError( m_Shell, 
                            NO_SELECTION_TITEL, 
                            NO_SELECTION_MESSAGE );
                } else {
                    try {
                    	m_GroupMembersPresenter.removeGroupMembersAction (
                            structuredSelection.toArray() );
                    } catch (Exception e) {
                        SsyMessageDialog.openWarning( m_Shell, 
                                FAILED_UPDATE_GROUP_MEMBER, 
                                e.getLocalizedMessage() );
                    }
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    @Override
    public void setFocus() 
    {
        // Focus always lands on the groups table, whichever pane was last used.
        m_GroupsViewer.getControl().setFocus();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.ISaveablePart#isDirty()
     */
    @Override
    public boolean isDirty() 
    {
        // Always false, so the workbench never asks to save this editor; doSave and doSaveAs below
        // therefore do nothing.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void doSave(IProgressMonitor monitor)
    {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#doSaveAs()
     */
    public void doSaveAs()
    {
        // do nothing
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
     */
    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }


    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    @Override
    public void dispose()
    {
        // Only the presenter is released here; the toolkit is freed by the sash form's dispose
        // listener along with the widgets.
        super.dispose();
        m_GroupMembersPresenter.dispose();
    }

    /* (non-Javadoc)
     * @see com.prironix.edp.desktop.um.presenter.IGroupMembersEditor#refreshGroupsViewer()
     */
    @Override
    public void refreshGroupsViewer() 
    {
        // Dropping the count to zero first discards the virtual rows of the previous load before
        // the content provider is given the input again.
        m_GroupsViewer.setItemCount(0);
        GroupsContentProvider groupsContentProvider = 
            (GroupsContentProvider)m_GroupsViewer.getContentProvider();

        // The same editor input is set again so the content provider reloads the groups; its item
        // count is read only after that.
        m_GroupsViewer.setInput(getEditorInput());

        m_GroupsViewer.setItemCount(groupsContentProvider.getItemCount());

        // The top group becomes active after every refresh, even if another group was selected
        // before, so a refresh always moves the selection back to the first row.
        Object firstElement = groupsContentProvider.getTopGroup();
        m_GroupMembersPresenter.setActiveGroup(firstElement);

        // Setting the selection fires the selection listener, which sets the active group again
        // and refreshes the members viewer. Without a group the members viewer is emptied here,
        // because its content provider keeps the old group's count for a null input.
        if ( firstElement != null ) {
            StructuredSelection selection = new StructuredSelection(firstElement);
            m_GroupsViewer.setSelection(selection);
        } else {
            m_MembersViewer.setItemCount(0);
            m_ButtonRemoveMember.setEnabled(false);
        }
    }

    /* (non-Javadoc)
     * @see com.prironix.edp.desktop.um.presenter.IGroupMembersEditor#getNewGroupData()
     */
    @Override
    public Object getNewGroupData() 
    {
        // Stays null when the wizard is cancelled, so callers must treat null as meaning no new
        // group.
        Object newGroup = null;

        // A new wizard is made on each call, so nothing entered in an earlier attempt carries
        // over.
        GroupsWizard wiz = new GroupsWizard();
        SSYWizardDialog dlg = new SSYWizardDialog(m_Shell, wiz);
        if (dlg.open() == Window.OK) 
        {
            newGroup = wiz.getNewGroupData();
        } 
        
        return newGroup;
    }

    /* (non-Javadoc)
     * @see com.prironix.edp.desktop.um.presenter.IGroupMembersEditor#confirmDeleteGroup()
     */
    @Override
    public boolean confirmDeleteGroup()
    {
        // The active group's name, taken from the presenter, is inserted into the question text.
        return SsyMessageDialog.openQuestionWithCancel( 
                m_Shell,
                DELETE_GROUP_TITLE, 
                Messages.getInstance().getStaticText( 
                        "GroupMembersEditor_dialogmessage_confirmdeletegroup", //$NON-NLS-1$
                        new Object[] {m_GroupMembersPresenter.getGroupName()}),
                true); 
    }

    /* (non-Javadoc)
     * @see com.prironix.edp.desktop.um.presenter.IGroupMembersEditor#refreshGroupMembersViewer()
     */
    @Override
    public void refreshGroupMembersViewer() 
    {
        // Read once up front and used for both member buttons below.
        boolean bIsManageEnabled = m_GroupMembersPresenter.isManageEnabled();
        
        // Same order as in refreshGroupsViewer: zero first, then the new input, then the
        // provider's count. A null active group is passed on as the input unchanged.
        m_MembersViewer.setItemCount(0);
        RelatedMembersContentProvider groupsContentProvider = 
            (RelatedMembersContentProvider)m_MembersViewer.getContentProvider();
        
        m_MembersViewer.setInput( m_GroupMembersPresenter.getActiveGroup() );

        m_MembersViewer.setItemCount(groupsContentProvider.getItemCount());

        m_ButtonAddMember.setEnabled(bIsManageEnabled);
        // Remove is enabled only when managing is allowed and the group has members, so a count of
        // 0 disables it even for a manager. Add depends on the manage flag alone.
        if ( groupsContentProvider.getItemCount() > 0 ) {
            m_ButtonRemoveMember.setEnabled(bIsManageEnabled);
        } else {
            m_ButtonRemoveMember.setEnabled(false);
        }
    }

    /* (non-Javadoc)
     * @see com.prironix.edp.desktop.um.presenter.IGroupMembersEditor#getNewGroupMembers()
     */
    @Override
    public Object[] getNewGroupMembers() {
        // Stays null when the dialog is cancelled.
        Object[] newGroupMembers = null;

        // The dialog is handed the presenter itself rather than a list of candidates.
        GroupMembersDialog dialog = new GroupMembersDialog(m_Shell, m_GroupMembersPresenter);
        if (dialog.open() == Window.OK) {
            newGroupMembers = dialog.getGroupMembers();
        }

        return newGroupMembers;
    }

    /* (non-Javadoc)
     * @see com.prironix.edp.desktop.um.presenter.IGroupMembersEditor#confirmRemoveGroupMember()
     */
    @Override
    public boolean confirmRemoveGroupMember() {
        // Fills the member name and then the group name, both taken from the presenter, into the
        // message, in that order.
        return SsyMessageDialog.openQuestionWithCancel( 
                m_Shell,
                REMOVE_GROUP_MEMBER_TITLE, 
                Messages.getInstance().getStaticText( 
                        "GroupMembersEditor_dialogmessage_confirmremovegroupmember", //$NON-NLS-1$
                        new Object[] {m_GroupMembersPresenter.getGroupMemberName(), 
                            m_GroupMembersPresenter.getGroupName()}),
                true); 
    }

    /* (non-Javadoc)
     * @see com.prironix.edp.desktop.um.presenter.IGroupMembersEditor#confirmRemoveGroupMembers()
     */
    @Override
    public boolean confirmRemoveGroupMembers() {
        // Uses a fixed message without any names, unlike the single-member confirmation.
        return SsyMessageDialog.openQuestionWithCancel( 
                m_Shell,
                REMOVE_GROUP_MEMBERS_TITLE, 
                REMOVE_GROUP_MEMBERS_QUESTION,
                true); 
    }

    /**
     * @param parent
     */
    private void createGroupListSection(final Composite parent) 
    {
        // The section holds a two-column grid: the table spans both columns on the first row, and
        // the create and delete buttons sit side by side beneath it.
        Section groupListSection = m_Toolkit.createSection(parent, Section.TITLE_BAR);
        groupListSection.setText(GROUPS_LIST_TITLE);

        Composite groupListSectionClient = 
            m_Toolkit.createComposite(groupListSection, SWT.NONE);

        final GridLayout groupListSectionClientLayout = new GridLayout();
        groupListSectionClientLayout.numColumns = 2;
        groupListSectionClient.setLayout(groupListSectionClientLayout);
        m_Toolkit.paintBordersFor(groupListSectionClient);
        groupListSection.setClient(groupListSectionClient);

        // With VIRTUAL, rows are created lazily, so the row count has to be set explicitly with
        // setItemCount after each input change.
        Table groups = m_Toolkit.createTable(
                groupListSectionClient, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);

        GridData groupsData = new GridData(
                SWT.FILL, SWT.FILL, true, true);
        groupsData.horizontalSpan = 2;
        // A height hint of 1 keeps the table's preferred height from growing with its rows; with
        // fill and grab it still takes all the height the section gives it.
        groupsData.heightHint = 1;
        groupsData.widthHint = 150;
        groups.setLayoutData(groupsData);

        m_GroupsViewer = new TableViewer( groups );
        m_GroupsViewer.setItemCount(0);
        GroupsContentProvider groupsContentProvider = new GroupsContentProvider();
        m_GroupsViewer.setContentProvider(groupsContentProvider);

        final TableViewerColumn groupCol = 
            new TableViewerColumn(m_GroupsViewer, SWT.LEFT);
        // The single column cannot be resized by the user. The resize listener below keeps its
        // width in step with the table, so 100 is only the starting width.
        groupCol.getColumn().setResizable(false);
        groupCol.getColumn().setWidth(100);

        m_GroupsViewer.setLabelProvider(new GroupsLabelProvider());

        m_GroupsViewer.setInput(getEditorInput());

        m_GroupsViewer.setItemCount(groupsContentProvider.getItemCount());

        // The top group is made active directly on the presenter, because the selection listener
        // is not registered yet and the members table, which reads the active group, is built
        // next.
        Object firstElement = groupsContentProvider.getTopGroup();
        m_GroupMembersPresenter.setActiveGroup(firstElement);

        if ( firstElement != null ) {
            StructuredSelection selection = new StructuredSelection(firstElement);
            m_GroupsViewer.setSelection(selection);
        }

        // Fits the single column to the visible width whenever the section client is resized.
        groupListSectionClient.addControlListener(new ControlAdapter() {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
             */
            @Override
            public void controlResized(final ControlEvent event) {
                Rectangle area = groupListSectionClient.getClientArea();
                Table table = m_GroupsViewer.getTable();
                Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                // The usable width is the client area less the table border and the layout margin
                // on each side; for example, a 300-pixel area with a 1-pixel border and 5-pixel
                // margins gives 300 - 2 - 10 = 288.
                int width = area.width - 2 * table.getBorderWidth() -
                2 * groupListSectionClientLayout.marginWidth;
                // When the rows need more height than is visible, a vertical scroll bar shows, so
                // its width is also subtracted; for example, 288 - 17 = 271 for a 17-pixel bar.
                if (preferredSize.y > area.height + table.getHeaderHeight()) {
                    Point vBarSize = table.getVerticalBar().getSize();
                    width -= vBarSize.x;
                }
                Point oldSize = table.getSize();
                // When shrinking, the column narrows before the table does, and when growing, the
                // table widens first. Either way the column never outgrows the table during the
                // change, so no horizontal scroll bar appears.
                if (oldSize.x > area.width) {
                    groupCol.getColumn().setWidth(width);
                    table.setSize(area.width, area.height);
                } else {
                    table.setSize(area.width, area.height);
                    groupCol.getColumn().setWidth(width);
                }
            }
        });

        // Created after the table, so the grid places the two buttons on the row under it.
        m_ButtonCreateGroup = 
            m_Toolkit.createButton(groupListSectionClient, null, SWT.PUSH);
        m_ButtonCreateGroup.setImage( m_CreateImage );
        m_ButtonCreateGroup.setToolTipText(BUTTON_CREATE_GROUP);

        m_ButtonDeleteGroup = 
            m_Toolkit.createButton(groupListSectionClient, null, SWT.PUSH);
        m_ButtonDeleteGroup.setImage( m_DeleteImage );
        m_ButtonDeleteGroup.setToolTipText(BUTTON_DELETE_GROUP);
    }

    /**
     * @param parent
     */
    private void createGroupMembersSection(final Composite parent) 
    {
        // Built the same way as the group list section, with the add and remove member buttons
        // under the table.
        Section groupMembersSection = 
            m_Toolkit.createSection(parent, Section.TITLE_BAR);
        groupMembersSection.setText(GROUPS_MEMBERS_TITLE);

        Composite groupMembersSectionClient = 
            m_Toolkit.createComposite(groupMembersSection, SWT.NONE);

        final GridLayout groupMembersSectionClientLayout = new GridLayout();
        groupMembersSectionClientLayout.numColumns = 2;
        groupMembersSectionClient.setLayout(groupMembersSectionClientLayout);
        m_Toolkit.paintBordersFor(groupMembersSectionClient);
        groupMembersSection.setClient(groupMembersSectionClient);

        Table membersTable = m_Toolkit.createTable(
                groupMembersSectionClient, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);

        GridData membersData = new GridData(
                SWT.FILL, SWT.FILL, true, true);
        membersData.horizontalSpan = 2;
        membersData.heightHint = 1;
        membersData.widthHint = 150;
        membersTable.setLayoutData(membersData);

        m_MembersViewer = new TableViewer( membersTable );
        m_MembersViewer.setItemCount(0);
        RelatedMembersContentProvider relatedMembersContentProvider = 
            new RelatedMembersContentProvider();
        m_MembersViewer.setContentProvider(relatedMembersContentProvider);

        final TableViewerColumn memberCol = 
            new TableViewerColumn(m_MembersViewer, SWT.LEFT);
        memberCol.getColumn().setResizable(false);
        memberCol.getColumn().setWidth(100);

        m_MembersViewer.setLabelProvider(new UsersLabelProvider());

        // Reads the active group set while the groups section was built, so createGroupListSection
        // must run first.
        m_MembersViewer.setInput(m_GroupMembersPresenter.getActiveGroup());

        m_MembersViewer.setItemCount(relatedMembersContentProvider.getItemCount());

        // Same column-fitting logic as the groups table, using this section's client area and
        // margins.
        groupMembersSectionClient.addControlListener(new ControlAdapter() {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
             */
            @Override
            public void controlResized(final ControlEvent event) {
                Rectangle area = groupMembersSectionClient.getClientArea();
                Table table = m_MembersViewer.getTable();
                Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                int width = area.width - 2 * table.getBorderWidth() -
                2 * groupMembersSectionClientLayout.marginWidth;
                if (preferredSize.y > area.height + table.getHeaderHeight()) {
                    Point vBarSize = table.getVerticalBar().getSize();
                    width -= vBarSize.x;
                }
                Point oldSize = table.getSize();
                if (oldSize.x > area.width) {
                    memberCol.getColumn().setWidth(width);
                    table.setSize(area.width, area.height);
                } else {
                    table.setSize(area.width, area.height);
                    memberCol.getColumn().setWidth(width);
                }
            }
        });

        // Their enabled state is left to refreshGroupMembersViewer, which createPartControl calls
        // after both sections are built.
        m_ButtonAddMember = 
            m_Toolkit.createButton(groupMembersSectionClient, null, SWT.PUSH);
        m_ButtonAddMember.setImage( m_CreateImage );
        m_ButtonAddMember.setToolTipText(BUTTON_ADD_MEMBER);

        m_ButtonRemoveMember = 
            m_Toolkit.createButton(groupMembersSectionClient, null, SWT.PUSH);
        m_ButtonRemoveMember.setImage( m_DeleteImage );
        m_ButtonRemoveMember.setToolTipText(BUTTON_REMOVE_MEMBER);
    }
}

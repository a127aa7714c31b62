/*
 * Eclipse editor that lays out three panes side by side in a sash: a tree of nodes, a table of the
 * groups attached to the selected node, and four check boxes for the read, write, modify and
 * delete rights of the selected group. It is the view half of a presenter pair. Button clicks and
 * selection changes are forwarded to AccessControlPresenter, which keeps the active node (AC
 * allocator), the active subject and the dirty flag, and which calls back through the
 * IAccessControlEditor methods for dialogs, confirmations, refreshes and the current check box
 * values. init must run before createPartControl because the presenter is created there, and the
 * three sections must be built in their fixed order. Sash weights are kept in view settings
 * between sessions.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.usermanagement.AccessControlSubject;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Activator;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.AccessControlPresenter;
import com.prironix.edp.desktop.um.presenter.IAccessControlEditor;
import com.prironix.edp.desktop.um.presenter.NodeGroupsContentProvider;
import com.prironix.edp.desktop.um.presenter.NodeGroupsLabelProvider;
import com.prironix.edp.desktop.um.presenter.NodesProvider;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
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

public class AccessControlEditor extends EditorPart implements IAccessControlEditor
{

	// CONSTANTS
	public static final String ID = "com.prironix.edp.desktop.um.accesscontroleditor"; //$NON-NLS-1$

	/**
	 * Each label, tooltip and dialog title is looked up once, when the class is loaded, from the
	 * Messages static text keys.
	 */
	private static final String NODE_LIST_TITLE = Messages
			.getInstance().getStaticText("AccessControlEditor_sectiontitle_nodelist"); //$NON-NLS-1$
	
 	private static final String GROUPS_LIST_TITLE = Messages
			.getInstance().getStaticText("AccessControlEditor_sectiontitle_grouplist"); //$NON-NLS-1$
 	
 	private static final String ACCESS_RIGHTS_TITLE = Messages
			.getInstance().getStaticText("AccessControlEditor_sectiontitle_grantprivileges"); //$NON-NLS-1$

 	private static final String BUTTON_CREATE_NODE = Messages
			.getInstance().getStaticText("AccessControlEditor_buttonlabel_createnode"); //$NON-NLS-1$

 	private static final String BUTTON_DELETE_NODE = Messages
			.getInstance().getStaticText("AccessControlEditor_buttonlabel_removenode"); //$NON-NLS-1$

 	private static final String BUTTON_ADD_GROUP = Messages
			.getInstance().getStaticText("AccessControlEditor_buttonlabel_addgroup"); //$NON-NLS-1$

 	private static final String BUTTON_REMOVE_GROUP = Messages
			.getInstance().getStaticText("AccessControlEditor_buttonlabel_removegroup"); //$NON-NLS-1$

 	private static final String CHECK_READ = Messages
			.getInstance().getStaticText("AccessControlEditor_checkbuttonlabel_read"); //$NON-NLS-1$

 	private static final String CHECK_WRITE = Messages
			.getInstance().getStaticText("AccessControlEditor_checkbuttonlabel_write"); //$NON-NLS-1$

 	private static final String CHECK_MODIFY = Messages
			.getInstance().getStaticText("AccessControlEditor_checkbuttonlabel_modify"); //$NON-NLS-1$

 	private static final String CHECK_DELETE = Messages
			.getInstance().getStaticText("AccessControlEditor_checkbuttonlabel_delete"); //$NON-NLS-1$
 	
 	private static final String REMOVE_DIRECTORY_GROUP_TITLE = Messages
			.getInstance().getStaticText("AccessControlEditor_dialogtitle_removegroup"); //$NON-NLS-1$
 	
 	private static final String REMOVE_DIRECTORY_GROUPS_TITLE = Messages
			.getInstance().getStaticText("AccessControlEditor_dialogtitle_removegroups"); //$NON-NLS-1$ 	
 	
	private static final String SELECTION_CHANGED_TITLE = Messages
			.getInstance().getStaticText("AccessControlEditor_dialogtitle_submitchanges"); //$NON-NLS-1$
	
	private static final String SELECTION_CHANGED_MSG = Messages
			.getInstance().getStaticText("AccessControlEditor_dialogmessage_submitchanges"); //$NON-NLS-1$

	private static final String FAILED_NODE_OPERATION = Messages
			.getInstance().getStaticText("AccessControlEditor_dialogtitle_operationfailed"); //$NON-NLS-1$

	private static final String FAILED_UPDATE_SUBJECT_DETAILS = Messages
			.getInstance().getStaticText("AccessControlEditor_dialogtitle_updatefailed"); //$NON-NLS-1$
	
	private static final String CONFIRM_REMOVE_NODE_GROUP_TITLE = Messages
			.getInstance().getStaticText("AccessControlEditor_dialogtitle_confirmremovedirectory"); //$NON-NLS-1$

	/**
	 * Settings store name and the property under which the sash weights are written in partClosed
	 * and read back in createPartControl.
	 */
	private static final String VIEW_SETTINGS_KEY = "AccessControlEditor";
	private static final String PROPKEY_SASHWEIGHTS = "SashWeights";

	
	// MEMBERS
	private AccessControlPresenter m_AccessControlPresenter;
	/**
	 * Created in init, so the stored sash weights are already readable when the controls are
	 * built.
	 */
	private ISsyViewSettings m_ViewSettings;
	/**
	 * The create icon is shared by the create node and add group buttons.
	 */
	private Image m_CreateImage;
	/**
	 * The delete icon is shared by the delete node and remove group buttons.
	 */
	private Image m_DeleteImage;
	/**
	 * Editor site shell, used as the parent of every dialog and warning this editor opens.
	 */
	private Shell m_Shell;
	/**
	 * Created in createPartControl and disposed by the sash's dispose listener, so it lives
	 * exactly as long as the controls it made.
	 */
	private FormToolkit m_Toolkit;
	private TreeViewer m_NodesViewer;
	private Button m_ButtonCreateNode;
	private Button m_ButtonDeleteNode;
	/**
	 * Virtual, multi-select table whose item count is set by hand from NodeGroupsContentProvider
	 * each time its input changes.
	 */
	private TableViewer m_GroupsViewer;
	private Button m_ButtonAddGroup;
	private Button m_ButtonRemoveGroup;
	/**
	 * The four check boxes hold the unsaved rights. update() overwrites them from the presenter,
	 * and isMayRead and the other getters hand their current state back to it.
	 */
	private Button m_CheckRead;
	private Button m_CheckWrite;
	private Button m_CheckModify;
	private Button m_CheckDelete;	
	
	
	// CONSTRUCTION AND INITIALIZATION
	@Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// Site and input are stored before the presenter is built, and the presenter receives that
		// same input.
		setSite(site);
		setInput(input);
	        
	    // The presenter must exist before createPartControl, because every section builder calls
	    // it.
	    m_AccessControlPresenter = new AccessControlPresenter(this, input);
	    m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	    
	    EDPImageRegistry registry = EDPImageRegistry.getInstance();
		m_CreateImage = registry.getImage("CreateIcon"); //$NON-NLS-1$
		m_DeleteImage = registry.getImage("DeleteIcon"); //$NON-NLS-1$
    }	
	
	
	// METHODS
	@Override
	public void createPartControl(Composite parent)
	{
		// The shell is cached here because getEditorSite is only usable once init has run.
		m_Shell = getEditorSite().getShell();
		// Forms toolkit that creates every section, composite and widget below, so all panes share
		// its styling.
		m_Toolkit = new FormToolkit(parent.getDisplay());
	
		final SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		sashForm.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				m_Toolkit.dispose();
			}
		});
		// SASH_WIDTH is a public field and takes effect without a setter; the gap between panes is
		// 5 pixels.
		sashForm.SASH_WIDTH = 5;
	    
	    // sub-components
	    createNodeTreeSection(sashForm);
	    // The order matters. The groups section uses the active allocator that
	    // createNodeTreeSection sets. createAccessRightsSection ends with update(), which touches
	    // the buttons and the table made by the two earlier sections.
	    createGroupsListSection(sashForm);
	    createAccessRightsSection(sashForm);
	    
	    // apply current settings
	    sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[]{34, 33, 33}));

	    // The weights restored above fall back to 34/33/33 when nothing is stored. This page
	    // listener writes the current weights back when this editor closes, while the sash still
	    // exists.
	    getEditorSite().getPage().addPartListener(new IPartListener2() 
	    {
			@Override
			public void partOpened(IWorkbenchPartReference partRef) {}
			@Override
			public void partInputChanged(IWorkbenchPartReference partRef) {}
			@Override
			public void partHidden(IWorkbenchPartReference partRef) {}
			@Override
			public void partDeactivated(IWorkbenchPartReference partRef) {}
			@Override
			public void partClosed(IWorkbenchPartReference partRef) 
			{
				// getPart(false) does not restore a lazily loaded part, and the identity check
				// ignores every other part closing on the same page.
				if (partRef.getPart(false) == AccessControlEditor.this)
				{
					// save sash weights on close
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS,
							sashForm.getWeights());
					// The listener unregisters itself, so the page holds no reference to the
					// closed editor.
					partRef.getPage().removePartListener(this);
				}
			}
			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef) {}
			@Override
			public void partActivated(IWorkbenchPartReference partRef) {}
		});
	    
		// Bound to the workbench's global Refresh action while this editor is active; the
		// presenter decides what to reload.
		IAction refreshAction = new Action()
		{
			public void run()
			{
				m_AccessControlPresenter.refreshAccessControlEditorAction();
			}
		};

		getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

		// Double-clicking an expandable node toggles its expansion. It acts only on the first
		// selected tree item, and refresh then reloads that element's children and labels.
		m_NodesViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				TreeItem selectedItem = m_NodesViewer.getTree().getSelection()[0];
				if (m_NodesViewer.isExpandable(selectedItem.getData()))
				{
					boolean bIsExpanded = selectedItem.getExpanded();
					selectedItem.setExpanded(!bIsExpanded);
					m_NodesViewer.refresh(selectedItem.getData());
				}
			}
		});
		// Guards unsaved rights before switching nodes. "Yes" saves and stays on the old active
		// node if the save left the editor dirty. "No" drops the edits by clearing the flag. The
		// new node's groups and rights are then loaded.
		m_NodesViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				// verify modification before changing nodes
				if (isDirty())
				{
					boolean bIsOk = SsyMessageDialog.openQuestion(
								m_Shell,
								SELECTION_CHANGED_TITLE,
								SELECTION_CHANGED_MSG);
					
					if (bIsOk)
					{
						IStatusLineManager statusLineManager = getEditorSite().getActionBars().getStatusLineManager();
						// doSave reports failures in a dialog and does not rethrow them. When
						// saving fails the edits stay dirty and the switch to the new node is not made.
						doSave(statusLineManager.getProgressMonitor());
						if (isDirty())
						{
							return;
						}
					}
					else
					{
						// Only the flag is cleared here. The stale check box values are replaced
						// when refreshGroupsViewer below calls update().
						m_AccessControlPresenter.setDirty(false);
					}
				}
				
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection != null)
				{
					Object element = selection.getFirstElement();
					if (element == null)
					{
						// An empty tree selection falls back to the root node, so the groups table
						// always has a node as input.
						m_AccessControlPresenter.setActiveACAllocator(m_AccessControlPresenter.getRootACAllocator());
					}						
					else // switch views
					{
						m_AccessControlPresenter.setActiveACAllocator(selection.getFirstElement());
					}	
					// Delete-node enablement is refreshed first. refreshGroupsViewer then resets
					// the active subject to the new node's first group and syncs every control
					// through update().
					refreshNodeOperations();
					refreshGroupsViewer();
				}
			}
		});
		// Node creation and deletion failures share one handler shape: any exception from the
		// presenter becomes a warning titled FAILED_NODE_OPERATION instead of escaping into SWT's
		// event loop.
		m_ButtonCreateNode.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				try
				{
					m_AccessControlPresenter.createNodeAction();
				}
				catch (Exception e)
				{
					SsyMessageDialog.openWarning(
							m_Shell, 
							FAILED_NODE_OPERATION, 
							e.getLocalizedMessage());
				}					
			}
		});
		m_ButtonDeleteNode.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				try
				{
					m_AccessControlPresenter.deleteNodeAction();
				}
				catch (Exception e)
				{
					SsyMessageDialog.openWarning(
							m_Shell, 
							FAILED_NODE_OPERATION, 
							e.getLocalizedMessage());
				}					
			}
		});
		// Same unsaved-change guard as for nodes. The first selected group then becomes the active
		// subject, or null when the selection is empty, and update() loads its rights into the
		// check boxes.
		m_GroupsViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				// verify modification before changing group
				if (isDirty())
				{
					boolean bIsOk = SsyMessageDialog.openQuestion(
								m_Shell,
								SELECTION_CHANGED_TITLE,
								SELECTION_CHANGED_MSG);
					
					if (bIsOk)
					{
						IStatusLineManager statusLineManager = getEditorSite().getActionBars().getStatusLineManager();
						doSave(statusLineManager.getProgressMonitor());
						if (isDirty())
						{
							return;
						}
					}
					else
					{
						m_AccessControlPresenter.setDirty(false);
					}
				}
				
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection != null)
				{
					m_AccessControlPresenter.setActiveSubject(selection.getFirstElement());					
					update();
				}
			}
		});
		// Group add and remove failures are reported under the update-failed title, unlike the
		// node buttons.
		m_ButtonAddGroup.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				try
				{
					m_AccessControlPresenter.addGroupsToNodeAction();
				}
				catch (Exception e)
				{
					SsyMessageDialog.openWarning(
							m_Shell, 
							FAILED_UPDATE_SUBJECT_DETAILS, 
							e.getLocalizedMessage());
				}					
			}
		});
		m_ButtonRemoveGroup.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				try
				{
					// pass the whole selection so that several groups can be removed at once
					IStructuredSelection structuredSelection = (IStructuredSelection)m_GroupsViewer.getSelection();
					// toArray on an empty selection yields an empty array, and the presenter
					// decides what removing nothing means.
					m_AccessControlPresenter.removeGroupsFromNodeAction(structuredSelection.toArray());
				}
				catch (Exception e)
				{
					SsyMessageDialog.openWarning(
							m_Shell, 
							FAILED_UPDATE_SUBJECT_DETAILS, 
							e.getLocalizedMessage());
				}					
			}
		});
		// Each check box marks the editor dirty only when a subject is active and the box now
		// differs from the presenter's stored right. For example, stored read is true; unchecking
		// gives false != true and sets dirty. Re-checking gives true == true and does nothing, so
		// dirty stays set.
		m_CheckRead.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (m_AccessControlPresenter.getActiveSubject() != null)
				{
					if (m_AccessControlPresenter.isMayRead() != m_CheckRead.getSelection())
					{
						m_AccessControlPresenter.setDirty(true);						
					}
				}
			}
		});
		m_CheckWrite.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (m_AccessControlPresenter.getActiveSubject() != null)
				{
					if (m_AccessControlPresenter.isMayWrite() != m_CheckWrite.getSelection())
					{
						m_AccessControlPresenter.setDirty(true);						
					}
				}
			}
		});
		m_CheckModify.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (m_AccessControlPresenter.getActiveSubject() != null)
				{
					if (m_AccessControlPresenter.isMayModify() != m_CheckModify.getSelection())
					{
						m_AccessControlPresenter.setDirty(true);						
					}
				}
			}
		});
		m_CheckDelete.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (m_AccessControlPresenter.getActiveSubject() != null)
				{
					if (m_AccessControlPresenter.isMayDelete() != m_CheckDelete.getSelection())
					{
						m_AccessControlPresenter.setDirty(true);						
					}
				}
			}
		});
	}

	/**
	 * The dirty state lives in the presenter. It reaches the workbench through fireDirtyChange.
	 */
	@Override
	public boolean isDirty()
	{
		return m_AccessControlPresenter.isDirty();
	}
	
	/**
	 * Called both by the workbench and by the selection guards above. Those guards detect a failed
	 * save only through isDirty() still being true, since no exception leaves this method.
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{
		try
		{
			// Saving is delegated to the presenter. Failures are shown as a warning and reported
			// to the workbench by canceling the monitor.
			m_AccessControlPresenter.setSubjectAction();
		}
		catch (Exception e)
		{
			SsyMessageDialog.openWarning(
					m_Shell, 
					FAILED_UPDATE_SUBJECT_DETAILS, 
					e.getLocalizedMessage());
			// The monitor may be null when doSave is called directly, so cancellation is reported
			// only when one was supplied.
			if (monitor != null)
			{
				monitor.setCanceled(true);
			}
		}					
	}

	/**
	 * Save As is not supported by the AccessControlEditor.
	*/
	@Override
	public void doSaveAs()
	{}

	@Override
	public void setFocus()
	{
		// Focus goes to the node tree, the first of the three panes.
		m_NodesViewer.getControl().setFocus();
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	@Override
	public void dispose()
	{
		// The presenter is disposed after the editor part itself.
		super.dispose();
		m_AccessControlPresenter.dispose();
	}

	@Override
	public TreeViewer getNodesViewer()
	{
		return m_NodesViewer;
	}

	
	/**
	 * Only delete-node enablement is recalculated here; update() covers the other controls.
	 */
	@Override
	public void refreshNodeOperations()
	{
		m_ButtonDeleteNode.setEnabled(m_AccessControlPresenter.isMayDeleteNode());
	}

	/**
	 * Runs the node wizard modally and returns null when it is cancelled, otherwise the wizard's
	 * node data.
	 */
	@Override
	public Object getNewNodeData()
	{
		Object newNodeData = null;

		AccessControlWizard wizard = new AccessControlWizard();
        SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
        if (dialog.open() == Window.OK)
        {
        	newNodeData = wizard.getNewNodeData();
        }

        return newNodeData;
	}

	/**
	 * The confirmation names the active node, so an active allocator must be set when this is
	 * called.
	 */
	@Override
	public boolean confirmRemoveNode()
	{
		return SsyMessageDialog.openQuestionWithCancel(
				m_Shell, 
				CONFIRM_REMOVE_NODE_GROUP_TITLE, 
				Messages.getInstance().getStaticText("AccessControlEditor_dialogmessage_removegroup", //$NON-NLS-1$
						new Object[] { m_AccessControlPresenter.getActiveACAllocator().getName() }),
						true);
	}

	/**
	 * These getters return the on-screen check box state, which may hold unsaved edits, unlike the
	 * presenter's isMayRead family that update() copies from.
	 */
	@Override
	public boolean isMayRead()
	{
		return m_CheckRead.getSelection();
	}

	@Override
	public boolean isMayWrite()
	{
		return m_CheckWrite.getSelection();
	}

	@Override
	public boolean isMayModify()
	{
		return m_CheckModify.getSelection();
	}

	@Override
	public boolean isMayDelete()
	{
		return m_CheckDelete.getSelection();
	}

	/**
	 * Opens the group picker with the presenter as its source and returns null when the dialog is
	 * cancelled.
	 */
	@Override
	public Object[] getNewNodeGroups()
	{
		Object[] newNodeGroups = null;
		NodeGroupDialog dialog = new NodeGroupDialog(
				m_Shell,
				m_AccessControlPresenter);
		
		if (dialog.open() == Window.OK)
        {
			newNodeGroups = dialog.getNewNodeGroups();
        }
		
		return newNodeGroups;
	}

	/**
	 * The message includes the active subject's group name and the active node's name, so both
	 * must be non-null here.
	 */
	@Override
	public boolean confirmRemoveNodeGroup()
	{
		return SsyMessageDialog.openQuestionWithCancel(
				m_Shell,
				REMOVE_DIRECTORY_GROUP_TITLE,
				Messages.getInstance().getStaticText("AccessControlEditor_dialogmessage_confirmremovegroup", //$NON-NLS-1$
						new Object[] { m_AccessControlPresenter.getActiveSubject().getGroup().getName(),
								m_AccessControlPresenter.getActiveACAllocator().getName() }),
				true);
	}

	/**
	 * Plural variant; its message names only the active node.
	 */
	@Override
	public boolean confirmRemoveNodeGroups()
	{
		return SsyMessageDialog.openQuestionWithCancel(
				m_Shell,
				REMOVE_DIRECTORY_GROUPS_TITLE,
				Messages.getInstance().getStaticText("AccessControlEditor_dialogmessage_removegroups", //$NON-NLS-1$
						new Object[] { m_AccessControlPresenter.getActiveACAllocator().getName() }),
				true);
	}

	/**
	 * The tree input is reset, and the active node is reselected, falling back to the root when
	 * none is set. The groups table is then reloaded for it.
	 */
	@Override
	public void refresh()
	{
		m_NodesViewer.setInput(m_AccessControlPresenter);
		
		if (m_AccessControlPresenter.getActiveACAllocator() == null)
		{
			m_NodesViewer.setSelection(new StructuredSelection(m_AccessControlPresenter.getRootACAllocator()));
		}
		else
		{
			m_NodesViewer.setSelection(new StructuredSelection(m_AccessControlPresenter.getActiveACAllocator()));
		}
		
		refreshGroupsViewer();
	}

	
	/**
	 * The workbench re-queries isDirty when PROP_DIRTY fires, which updates the editor tab's dirty
	 * marker.
	 */
	@Override
	public void fireDirtyChange()
	{
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	
	// HELPER METHODS
	private void createNodeTreeSection(Composite parent)
	{
		// Each section has the same shape: a titled section whose client is a bordered two-column
		// grid, with a viewer spanning both columns above two icon buttons.
		Section nodeTreeSection = m_Toolkit.createSection(parent, Section.TITLE_BAR);
		nodeTreeSection.setText(NODE_LIST_TITLE);

		Composite nodeTreeSectionClient = m_Toolkit.createComposite(nodeTreeSection, SWT.NONE);
		GridLayout nodeTreeSectionClientLayout = new GridLayout();
		nodeTreeSectionClientLayout.numColumns = 2;
		nodeTreeSectionClient.setLayout(nodeTreeSectionClientLayout);
		m_Toolkit.paintBordersFor(nodeTreeSectionClient);
		nodeTreeSection.setClient(nodeTreeSectionClient);

		// heightHint 1 keeps the tree's preferred height minimal, so the sash and section decide
		// its height rather than the number of nodes.
		Tree nodesTree = m_Toolkit.createTree(nodeTreeSectionClient, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
		GridData nodesTreeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		nodesTreeData.horizontalSpan = 2;
		nodesTreeData.heightHint = 1;
		nodesTreeData.widthHint = 150;
		nodesTree.setLayoutData(nodesTreeData);

		// The root must be active before the viewer gets its input and selection, and before
		// createGroupsListSection reads it.
		m_AccessControlPresenter.setActiveACAllocator(m_AccessControlPresenter.getRootACAllocator());		
		
		m_NodesViewer = new TreeViewer(nodesTree);
		// Hash lookup speeds element-to-item mapping; it relies on the node elements' equals and
		// hashCode.
		m_NodesViewer.setUseHashlookup(true);
		// The same NodesProvider class serves as content and label provider, as two separate
		// instances.
		m_NodesViewer.setContentProvider(new NodesProvider());
		m_NodesViewer.setLabelProvider(new NodesProvider());
		m_NodesViewer.setInput(m_AccessControlPresenter);
		StructuredSelection selection = new StructuredSelection(m_AccessControlPresenter.getActiveACAllocator());
		m_NodesViewer.setSelection(selection);
		
		// The buttons carry no text, only the shared icons and tooltips. They fill the grid's two
		// columns side by side below the tree.
		m_ButtonCreateNode = m_Toolkit.createButton(nodeTreeSectionClient, null, SWT.PUSH);
		m_ButtonCreateNode.setImage(m_CreateImage);
		m_ButtonCreateNode.setToolTipText(BUTTON_CREATE_NODE);

		m_ButtonDeleteNode = m_Toolkit.createButton(nodeTreeSectionClient, null, SWT.PUSH);
		m_ButtonDeleteNode.setImage(m_DeleteImage);
		m_ButtonDeleteNode.setToolTipText(BUTTON_DELETE_NODE);
	}

	private void createGroupsListSection(Composite parent)
	{
		Section groupsListSection = m_Toolkit.createSection(parent, Section.TITLE_BAR);
		groupsListSection.setText(GROUPS_LIST_TITLE);

		final Composite groupsListSectionClient = m_Toolkit.createComposite(groupsListSection, SWT.NONE);
		final GridLayout groupsListSectionClientLayout = new GridLayout();
		groupsListSectionClientLayout.numColumns = 2;
		groupsListSectionClient.setLayout(groupsListSectionClientLayout);
		m_Toolkit.paintBordersFor(groupsListSectionClient);
		groupsListSection.setClient(groupsListSectionClient);

		// SWT.MULTI enables the multi-group removal done by the remove button.
		Table groupsTable = m_Toolkit.createTable(groupsListSectionClient, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		GridData groupsListData = new GridData(SWT.FILL, SWT.FILL, true, true);
		groupsListData.horizontalSpan = 2;
		groupsListData.heightHint = 1;
		groupsListData.widthHint = 150;
		groupsTable.setLayoutData(groupsListData);
		
		m_GroupsViewer = new TableViewer(groupsTable);
		// The count is cleared before the input changes so the virtual table drops its old rows.
		m_GroupsViewer.setItemCount(0);
		final NodeGroupsContentProvider nodeGroupsContentProvider = new NodeGroupsContentProvider();
		m_GroupsViewer.setContentProvider(nodeGroupsContentProvider);
		
		// single column, its width is adjusted manually on resize
		final TableViewerColumn groupCol = new TableViewerColumn(m_GroupsViewer, SWT.LEFT);
		groupCol.getColumn().setResizable(false);
		groupCol.getColumn().setWidth(100);
		
		m_GroupsViewer.setLabelProvider(new NodeGroupsLabelProvider());
		m_GroupsViewer.setInput(m_AccessControlPresenter.getActiveACAllocator());
		// A virtual table shows only as many rows as its item count, so the count is taken from
		// the provider after it has read the new input.
		m_GroupsViewer.setItemCount(nodeGroupsContentProvider.getItemCount());
		
		// this has to be set now before the selection is done
		final AccessControlSubject firstElement = nodeGroupsContentProvider.getTopSubject();
		// Set even when the node has no groups, so no subject from an earlier node stays active.
		m_AccessControlPresenter.setActiveSubject(firstElement);
		
		if (firstElement != null)
		{
			StructuredSelection selection = new StructuredSelection(firstElement);
			m_GroupsViewer.setSelection(selection);
		}
		
		// Keeps the single column filling the table's width. For example, area width 300, border 1
		// and the default grid margin 5 give 300 - 2 - 10 = 288. If the rows need more height than
		// the area plus header, the vertical scrollbar's width is also subtracted. Shrinking
		// narrows the column before the table, and growing widens the table before the column, so
		// the column is never wider than the table.
		groupsListSectionClient.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				Rectangle area = groupsListSectionClient.getClientArea();
				final Table table = m_GroupsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int iWidth = area.width - 2 * table.getBorderWidth() - 2 * groupsListSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight())
				{
					final Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				final Point oldSize = table.getSize();
				if (oldSize.x > area.width)
				{
					groupCol.getColumn().setWidth(iWidth);
					table.setSize(area.width, area.height);
				}
				else
				{
					table.setSize(area.width, area.height);
					groupCol.getColumn().setWidth(iWidth);
				}
			}
		});		
		
		m_ButtonAddGroup = m_Toolkit.createButton(groupsListSectionClient, null, SWT.PUSH);
		m_ButtonAddGroup.setImage(m_CreateImage);
		m_ButtonAddGroup.setToolTipText(BUTTON_ADD_GROUP);

		m_ButtonRemoveGroup = m_Toolkit.createButton(groupsListSectionClient, null, SWT.PUSH);
		m_ButtonRemoveGroup.setImage(m_DeleteImage);
		m_ButtonRemoveGroup.setToolTipText(BUTTON_REMOVE_GROUP);
	}

	/**
	 * Single-column grid: the four check boxes are stacked, with a spacer label between each pair.
	 */
	private void createAccessRightsSection(Composite parent)
	{
		Section accessRightsSection = m_Toolkit.createSection(parent, Section.TITLE_BAR);
		accessRightsSection.setText(ACCESS_RIGHTS_TITLE);

		Composite accessRightsSectionClient = m_Toolkit.createComposite(accessRightsSection, SWT.NONE);
		GridLayout accessRightsSectionClientLayout = new GridLayout();
		accessRightsSectionClient.setLayout(accessRightsSectionClientLayout);
		m_Toolkit.paintBordersFor(accessRightsSectionClient);
		accessRightsSection.setClient(accessRightsSectionClient);
		GridData accessRightsSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		accessRightsSection.setLayoutData(accessRightsSectionData);

		m_CheckRead = m_Toolkit.createButton(accessRightsSectionClient, CHECK_READ, SWT.CHECK);
		createSpacer(accessRightsSectionClient);
		
		m_CheckWrite = m_Toolkit.createButton(accessRightsSectionClient, CHECK_WRITE, SWT.CHECK);
		createSpacer(accessRightsSectionClient);
		
		m_CheckModify = m_Toolkit.createButton(accessRightsSectionClient, CHECK_MODIFY, SWT.CHECK);
		createSpacer(accessRightsSectionClient);
		
		m_CheckDelete = m_Toolkit.createButton(accessRightsSectionClient, CHECK_DELETE, SWT.CHECK);
		
		// update() must run here, after the last widget it touches has been created.
		update();
	}
	
	private void createSpacer(Composite parent)
	{
		// An empty label with default GridData adds a row gap between check boxes.
		Label spacer = m_Toolkit.createLabel(parent, ""); //$NON-NLS-1$
		GridData gridData = new GridData();
		spacer.setLayoutData(gridData);
	}
	
	/**
	 * Syncs enablement and check box state from the presenter. Create node and add group follow
	 * manage rights, and delete node follows the presenter's own rule. Remove group and the check
	 * boxes also need at least one row in the table. For example, with manage enabled and no
	 * groups, all four boxes are disabled.
	 */
	private void update()
	{
		final boolean bIsManageEnabled = m_AccessControlPresenter.isManageEnabled();
		
		m_ButtonCreateNode.setEnabled(bIsManageEnabled);
		m_ButtonDeleteNode.setEnabled(m_AccessControlPresenter.isMayDeleteNode());

		m_CheckRead.setSelection(m_AccessControlPresenter.isMayRead());
		m_CheckWrite.setSelection(m_AccessControlPresenter.isMayWrite());
		m_CheckModify.setSelection(m_AccessControlPresenter.isMayModify());
		m_CheckDelete.setSelection(m_AccessControlPresenter.isMayDelete());		
		
		m_ButtonAddGroup.setEnabled(bIsManageEnabled);
		
		// are there any groups in the table?
		if (m_GroupsViewer.getTable().getItemCount() > 0)
		{
			m_ButtonRemoveGroup.setEnabled(bIsManageEnabled);

			m_CheckRead.setEnabled(bIsManageEnabled);
			m_CheckWrite.setEnabled(bIsManageEnabled);
			m_CheckModify.setEnabled(bIsManageEnabled);
			m_CheckDelete.setEnabled(bIsManageEnabled);
		}
		else
		{
			m_ButtonRemoveGroup.setEnabled(false);
			
			m_CheckRead.setEnabled(false);
			m_CheckWrite.setEnabled(false);
			m_CheckModify.setEnabled(false);
			m_CheckDelete.setEnabled(false);
		}
	}
	
	/**
	 * Reloads the groups table for the active node: clear the count, set the new input, take the
	 * provider's count, make its top subject active (null when empty), select it, then sync the
	 * controls.
	 */
	private void refreshGroupsViewer()
	{
		m_GroupsViewer.setItemCount(0);
		final NodeGroupsContentProvider nodeGroupsContentProvider = (NodeGroupsContentProvider)m_GroupsViewer.getContentProvider();
		m_GroupsViewer.setInput(m_AccessControlPresenter.getActiveACAllocator());
		m_GroupsViewer.setItemCount(nodeGroupsContentProvider.getItemCount());
		
		m_AccessControlPresenter.setActiveSubject(nodeGroupsContentProvider.getTopSubject());
		
		if (m_AccessControlPresenter.getActiveSubject() != null)
		{
			m_GroupsViewer.setSelection(new StructuredSelection(m_AccessControlPresenter.getActiveSubject()));
		}
		
		update();
	}
}

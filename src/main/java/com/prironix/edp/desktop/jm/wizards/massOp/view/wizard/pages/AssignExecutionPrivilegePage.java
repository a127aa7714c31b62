/*
 * A wizard page that collects the user groups to be granted execution privilege for a bulk
 * operation. The group tree is built only when the presenter reports that group privileges may be
 * assigned; otherwise the page shows an empty composite and getSelectedGroups returns an empty
 * list. The Add and Remove tool actions rebuild the tree's GroupInput, then call the presenter's
 * updateModelFromView and checkPageComplete. checkPageComplete turns the presenter's
 * ValidationState into the page's completeness and error message. The presenter receives this page
 * as its view, and setSelectedGroups and getSelectedGroups expose the group list.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.AssignExecutionPrivilegeDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.input.GroupInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.nodes.GroupNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.AssignExecutionPrivilegePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AssignExecutionPrivilegePage extends WizardPage implements
		IAssignPrivilegePage, IModelbasedPage {

	public static final String COLUMN_GROUP = "column.group"; //$NON-NLS-1$
	public static final String COLUMN_DESCRIPTION = "column.description"; //$NON-NLS-1$
	
	/**
	 * The key under which the tree's column settings are stored. createControl restores them and
	 * persistViewSettings saves them.
	 */
	private static final String VIEW_SETTINGS_CTW_KEY = "ExecutionPrivilegeCTW";

	/**
	 * This stays null until createControl runs, and stays null for good when group privileges
	 * cannot be assigned. The page-level methods check for null first. The tool action callbacks
	 * can only fire once the widget exists.
	 */
	private ExecutionPrivilegeCTW m_executuionPrivilegeTreeWidget;
	private final AssignExecutionPrivilegePresenter m_presenter;
	private final ISsyViewSettings m_ViewSettings;

	public AssignExecutionPrivilegePage(final BulkOperationExecutorParams bulkOperationParams, boolean bEditMode, JobDefinition jobDef, ISsyViewSettings viewSettings) {
		super(""); //$NON-NLS-1$
		// The presenter is built with this page as its view, along with the bulk operation
		// parameters, the edit-mode flag and the job definition.
		m_presenter = new AssignExecutionPrivilegePresenter(bulkOperationParams, this, bEditMode, jobDef);
		m_ViewSettings = viewSettings;
	}

	public void createControl(Composite parent) {
		
		Composite cmpMain = new Composite(parent, SWT.NONE);
		GridLayout glMain = new GridLayout(1, false);
		cmpMain.setLayout(glMain);
		
		if(canAssignGroupPrivileges()) {
			new Label(cmpMain, SWT.NONE).setText(Messages.getInstance().getStaticText("MassOperationAssignExecutionPrivilegePage_ChoosenGroupsLabel")); //$NON-NLS-1$
	
			m_executuionPrivilegeTreeWidget = new ExecutionPrivilegeCTW(cmpMain, SWT.BORDER, new ToolActionManager(), true, new CTWNoFilterFilterProvider());
			m_executuionPrivilegeTreeWidget.addColumn(new CTWColumnDefinition(COLUMN_GROUP, Messages.getInstance().getStaticText("MassOperationAssignExecutionPrivilegePage_Column_Group"), new ColumnWeightData(50, true))); //$NON-NLS-1$
			m_executuionPrivilegeTreeWidget.addColumn(new CTWColumnDefinition(COLUMN_DESCRIPTION, Messages.getInstance().getStaticText("MassOperationAssignExecutionPrivilegePage_Column_Description"), new ColumnWeightData(50, true))); //$NON-NLS-1$
			// This runs after both columns are defined, under the same key that
			// persistViewSettings writes.
			m_executuionPrivilegeTreeWidget.restoreViewSettings(m_ViewSettings,VIEW_SETTINGS_CTW_KEY);
	
			GridData gdDefineSubset = new GridData(SWT.FILL, SWT.FILL, true, true);
			m_executuionPrivilegeTreeWidget.setLayoutData(gdDefineSubset);
		}
		
		// setControl is called on both branches, so the wizard gets a control even when no tree is
		// shown.
		setControl(cmpMain);
	}
	
	/**
	 * All data must be handled at the model layer. Thus every modification at the GUI needs to be needs to be
	 * written back to the model first.
	 * 
	 * The according Presenter is responsible for that mechanism.
	 */
	@Override
	public void updateModelFromView() {
		m_presenter.updateModelFromView();
	}
	

	/**
	 * The UI must be updated based on changes at the model <b>after</b> an input has been injected by the Wizard framework
	 * or when the Wizard page has been <i>modified manually</i>.
	 */
	@Override
	public void updateViewFromModel() {
		m_presenter.updateViewFromModel();
		// The check runs after the presenter has refreshed the view, so completeness reflects the
		// newly loaded groups.
		checkPageComplete();
	}
	
	/**
	 * The tree shows one GroupNode per group as a root node. Each change builds a new GroupInput
	 * and sets it, rather than changing the current input in place.
	 */
	private class ExecutionPrivilegeCTW extends ComfortTreeWidget {

		public ExecutionPrivilegeCTW(Composite cmpParent, int iStyle, IToolActionManager toolActionMngr, boolean bShowToolActions, ICTWFilterProvider filterProvider) {
			super(cmpParent, iStyle, toolActionMngr, bShowToolActions, filterProvider, "AssignExecutionPrivilegePage"); //$NON-NLS-1$
		}

		/**
		 * This only guards against an empty list. The caller must still pass an index below the
		 * root node count, or List.get throws.
		 */
		public void select(int iIndex) {
			if(getInput().getRootNodes().size() >= 1) {
				select((ICTWNode) getInput().getRootNodes().get(iIndex));
			}
		}

		/**
		 * Returns -1 when the node is not one of the root nodes.
		 */
		public int getIndex(ICTWNode node) {
			return getInput().getRootNodes().indexOf(node);
		}

		@Override
		protected void handleDoubleClick(DoubleClickEvent event) {
			//not in use here
			
		}

		/**
		 * Copies the current root nodes into a fresh input, appends the group and sets the result.
		 * A null input is treated as empty, so adding G to [A, B] yields [A, B, G].
		 */
		public void addGroup(Group group) {
			GroupInput input = (GroupInput) getInput();
			GroupInput newInput = new GroupInput();
			if(input != null) {
				newInput.addNodes(input.getRootNodes());
			}
			newInput.addGroup(group);
			setInput(newInput);
			
		}

		/**
		 * Unwraps each GroupNode in root-node order. With no input set, it returns an immutable
		 * empty list.
		 */
		public List<Group> getGroups() {
			GroupInput input = (GroupInput) getInput();
			if(input != null) {
				List<GroupNode> groupNodes = input.getRootNodes();
				List<Group> groups = new ArrayList<Group>();
				for (GroupNode groupNode : groupNodes) {
					groups.add(groupNode.getGroup());
				}
				return groups;
			}else {
				return Collections.<Group>emptyList();
			}
		}

		/**
		 * Removal uses the same copy-then-replace approach as addGroup, starting from an empty
		 * input when none is set.
		 */
		public void removeGroup(Group group) {
			GroupInput input = (GroupInput) getInput();
			GroupInput newInput = new GroupInput();
			if(input != null) {
				newInput.addNodes(input.getRootNodes());
			}
			newInput.remove(group);
			setInput(newInput);
		}

	}
	
	/**
	 * Supplies two push-button actions, Add and Remove, with images, labels and enablement for the
	 * tree's tool bar.
	 */
	private class ToolActionManager implements IToolActionManager {

		private static final String OP_ADD = "defineSubSet.add"; //$NON-NLS-1$
		private static final String OP_REMOVE = "defineSubSet.remove"; //$NON-NLS-1$
		
		@Override
		public Image getImage(String strAction) {
			switch (strAction) {
				case (OP_ADD):
					return EDPImageRegistry.getInstance().getImage("massOp.addItem"); //$NON-NLS-1$
				case (OP_REMOVE):
					return EDPImageRegistry.getInstance().getImage("massOp.removeItem"); //$NON-NLS-1$
				default:
					return null;
			}
		}

		@Override
		public String getLabel(String strAction) {
			switch (strAction) {
				case (OP_ADD):
					return Messages.getInstance().getStaticText("MassOperationAssignExecutionPrivilegePage_Operation_Add"); //$NON-NLS-1$
				case (OP_REMOVE):
					return Messages.getInstance().getStaticText("MassOperationAssignExecutionPrivilegePage_Operation_Remove"); //$NON-NLS-1$
				default:
					return ""; //$NON-NLS-1$
			}
		}

		@Override
		public List<String> getToolActionNames() {
			List<String> actions = new ArrayList<>();
			actions.add(OP_ADD);
			actions.add(OP_REMOVE);
			return actions;
		}

		@Override
		public String getTooltip(String strAction) {
			return ""; //$NON-NLS-1$
		}

		@Override
		public boolean isEnabled(String strAction, ICTWNode node) {
			// Add is always enabled. Remove is enabled only when a node is given.
			if (strAction.equals(OP_ADD)) {
				return true;
			}
			if(node != null) {
				return true;
			}else {
				return false;
			}
		}

		@Override
		public void run(String strAction, ICTWNode node) {
			switch (strAction) {
			case OP_ADD:
				AssignExecutionPrivilegeDialog aepd = new AssignExecutionPrivilegeDialog(getShell(), m_presenter);
				int iReturnCode = aepd.open();
				if(iReturnCode == Window.OK) {
					Group group = aepd.getSelectedGroup();
					// a null group means nothing has been selected
					if(group != null) {
						m_executuionPrivilegeTreeWidget.addGroup(group);
					}
				}
				// The model update and completeness check also run when the dialog is cancelled or
				// returns no group.
				m_presenter.updateModelFromView();
				checkPageComplete();
				break;
			case OP_REMOVE:	
				// The index is taken before removal, because afterwards the node is no longer
				// among the roots.
				int iIndex = m_executuionPrivilegeTreeWidget.getIndex(node);
				m_executuionPrivilegeTreeWidget.removeGroup(((GroupNode)node).getGroup());
				checkPageComplete();
				m_presenter.updateModelFromView();
				// This selects the row before the removed one. Removing index 2 from [A, B, C]
				// selects index 1 (B). Removing index 0 selects index 0, which is the new first
				// row. If the list is now empty, select does nothing.
				if(iIndex != -1) {
					//just to be sure we do no get a negative iIndex as input here
					if(iIndex == 0) iIndex = 1;
					m_executuionPrivilegeTreeWidget.select(iIndex-1);
				}				
				break;
			default:
				break;
			}

		}

		@Override
		public int getStyle(String strName) {
			return SWT.PUSH;
		}

		@Override
		public boolean isSelected(String strName, ICTWNode selectedNoe) {
			return false;
		}
		
	}

	@Override
	public List<Group> getSelectedGroups() {
		if(m_executuionPrivilegeTreeWidget != null) {
			return m_executuionPrivilegeTreeWidget.getGroups();
		}else {
			return Collections.<Group>emptyList();
		}
	}

	/**
	 * Only STATUS_OK and STATUS_ERROR change the page. Any other status leaves completeness and
	 * the error message as they were. The state is returned in every case.
	 */
	public ValidationState checkPageComplete() {
		ValidationState validationState = m_presenter.isPageValid();
		if(validationState.getStatus() == ValidationState.STATUS_OK) {
			//Page is valid
			setPageComplete(true);
			setErrorMessage(null);		
		} else if (validationState.getStatus() == ValidationState.STATUS_ERROR) {
			//Page is invalid
			setPageComplete(false);
			setErrorMessage(validationState.getMessage());
		}
		return validationState;
	}
	
	public boolean canAssignGroupPrivileges() {
		return m_presenter.canAssignGroupPrivileges();
	}

	@Override
	public void setSelectedGroups(List<Group> relatedGroups) {
		// Resets the tree to an empty input, then adds the groups one by one, which rebuilds the
		// input once per group. Nothing happens when the tree was never created.
		if(m_executuionPrivilegeTreeWidget!= null) {
			m_executuionPrivilegeTreeWidget.setInput(new GroupInput());
			for (Group group : relatedGroups) {
				m_executuionPrivilegeTreeWidget.addGroup(group);
			}
		}
	}

	public void setExecuteAfterCreation(boolean bExecuteAfterCreation) {
		m_presenter.setExecuteAfterCreation(bExecuteAfterCreation);
	}

	public void persistViewSettings() {
		if(m_executuionPrivilegeTreeWidget != null) {
			m_executuionPrivilegeTreeWidget.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
		}
	}
}

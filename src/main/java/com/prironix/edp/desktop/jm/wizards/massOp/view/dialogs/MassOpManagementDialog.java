package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs;

import com.prironix.commons.ui.IDlgAndWzrdConstants;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.commons.ui.widgets.detailsViewer.DetailsViewer;
import com.prironix.commons.ui.widgets.detailsViewer.IDetailsLabelProvider;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorparamsFactory;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.dialogs.ExecuteActionDialog;
import com.prironix.edp.desktop.jm.model.JobDefinitionsManager;
import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.input.MassOpConfigCTWInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.nodes.MassOpConfigCTWNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.MassOpCreationWizard;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to support management of saved Mass Operations
 */
public class MassOpManagementDialog extends SsyTitleAreaDialog
{
	// Button ids
	private static final int BUTTON_ID_EXECUTE = 9999;

	// Layout information
	public static final String COLUMN_NAME = "column.name";
	/**
	 * These ids name the tree columns and must stay distinct from each other.
	 */
	public static final String COLUMN_EXEC_TYPE = "column.executionType";

	// ViewSettings key for the tree widget
	private static final String VIEW_SETTINGS_CTW_KEY = "MassOperationsCTW";

	/**
	 * This field is created in createDialogArea and used by every later step, so none of them may
	 * run before the dialog area exists.
	 */
	private BulkOperationExecutorParamCTW m_MassOpTree;
	private DetailsViewer m_MassOpDetailsViewer;
	private MassOpConfigCTWInput m_input;

	/**
	 * Creates an instance of this class.
	 *
	 * @param parentShell The parent shell for this dialog, or <code>null</code>
	 *            to create a top-level shell
	 */
	public MassOpManagementDialog(Shell parentShell)
	{
		super(parentShell);
		// Allow resize
		setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.APPLICATION_MODAL);
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);

		// Set shell data for automation test
		newShell.setData("TEST_COMP_NAME", "MassOpManagementDialog_Shell");

		// Set shell title
		newShell.setText(Messages.getInstance().getStaticText("MassOperation_ManagementDialog_ShellTitle"));
	}

	@Override
	protected Point getInitialSize()
	{
		// Set window size to constant values
		int iPixelHorizontal = convertHorizontalDLUsToPixels(500);
		int iPixelVertical = convertVerticalDLUsToPixels(350);
		return new Point(iPixelHorizontal, iPixelVertical);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite cmpMain = createCompositeMain(parent, 1);

		// Create tree widget
		m_MassOpTree = new BulkOperationExecutorParamCTW(cmpMain, SWT.BORDER, new ToolActionManager(), true, new CTWTextOnlyFilterProvider());

		GridData gdMassOpTree = new GridData(GridData.FILL, GridData.FILL, true, true);
		m_MassOpTree.setLayoutData(gdMassOpTree);

		// Columns
		m_MassOpTree.addColumn(new CTWColumnDefinition(COLUMN_NAME, Messages.getInstance().getStaticText("MassOperation_ManagementDialog_Column_Name"), new ColumnWeightData(20, true)));//$NON-NLS-1$
		m_MassOpTree.addColumn(new CTWColumnDefinition(COLUMN_EXEC_TYPE, Messages.getInstance().getStaticText("MassOperation_ManagementDialog_Column_ExecMode"), new ColumnWeightData(20, true)));

		// Focus the tree
		m_MassOpTree.setFocus();

		// Details viewer
		m_MassOpDetailsViewer = new DetailsViewer(cmpMain, SWT.NONE, true, true, "MassOpDetails");
		m_MassOpDetailsViewer.setBackgroundColor(IDlgAndWzrdConstants.INFO_COMPOSITE_BACKGROUND);
		m_MassOpDetailsViewer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		m_MassOpDetailsViewer.setLabelProvider(new MassOpDetailsLabelProvider());

		// Set input null for empty details viewer
		m_MassOpDetailsViewer.setInput(null);

		return cmpMain;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Create buttons
		Button btnExecute = createButton(parent, BUTTON_ID_EXECUTE, Messages.getInstance().getStaticText("MassOperation_ManagementDialog_ExecuteButton"), false);//$NON-NLS-1$
		// The Close button uses CANCEL_ID, so super.buttonPressed closes the dialog with the
		// cancel return code.
		Button btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);

		// Set shell data for automation test
		btnExecute.setData("TEST_COMP_NAME", "MassOpManagementDialog_Button_Execute");
		// Initial set Execute button not enabled
		btnExecute.setEnabled(false);

		btnCancel.setData("TEST_COMP_NAME", "MassOpManagementDialog_Button_Close");
	}

	@Override
	protected void buttonPressed(int iButtonID)
	{
		switch (iButtonID)
		{
		// Execute Mass Operation
		case BUTTON_ID_EXECUTE:
			// Execute is enabled only while a node is selected, so the node here is not expected
			// to be null.
			ICTWNode node = m_MassOpTree.getSelection();
			JobDefinition jobDef = ((MassOpConfigCTWNode)node).getJobDef();

			ExecuteActionDialog ead = new ExecuteActionDialog(jobDef);
			ead.open();
			break;

		default:
			super.buttonPressed(iButtonID);
			break;
		}
	}

	@Override
	protected Control createContents(Composite parent)
	{
		// The tree is filled only after super.createContents has built the button bar, because the
		// selection handler enables or disables the Execute button, and getButton needs that
		// button to exist.
		Control control = super.createContents(parent);

		// Fill tree
		refreshJobDefs(null);

		// Set title area text
		setTitle(Messages.getInstance().getStaticText("MassOperation_ManagementDialog_TitleArea_Title"));
		setMessage(Messages.getInstance().getStaticText("MassOperation_ManagementDialog_TitleArea_Message"));
		// Set title area image
		setTitleImage(EDPImageRegistry.getInstance().getImage("massOp.wizardIcon"));

		return control;
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
	{
		m_MassOpTree.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
	{
		m_MassOpTree.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
	}

	/**
	 * Refresh job definitions and select the job definition specified.
	 *
	 * @param jobDefToSelect Job definition to select afterwards, or <code>null</code>
	 */
	private void refreshJobDefs(final JobDefinition jobDefToSelect)
	{
		// Fill tree in a runnable with busy indicator
		BusyIndicator.showWhile(Display.getDefault(), new Runnable()
		{
			@Override
			public void run()
			{
				List<JobDefinition> jobDefs = new Vector<>();
				// Holders of "system.jm.jobdef.admin" get every job definition through
				// JobDefinitionsManager. Everyone else gets only the user job definitions. Both
				// branches keep definitions whose command equals "BulkOperationExecutor" (ignoring
				// case) and that are not ad-hoc jobs.
				if (!EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin"))
				{
					UserJobDefinitionsManager ujdm = UserJobDefinitionsManager.getInstance();

					// Get user job definitions as list
					List<JobDefinition> userJobDefs = ujdm.getJobDefinitions();
					for (JobDefinition jobDef : userJobDefs)
					{
						if (jobDef.getCommand().equalsIgnoreCase("BulkOperationExecutor") && !jobDef.isAdHocJob())
						{
							jobDefs.add(jobDef);
						}
					}
				}
				else
				{
					JobDefinitionsManager jdm = new JobDefinitionsManager();

					int iCount = jdm.getNumJobDefs();
					for (int i = 0; i < iCount; i++)
					{
						JobDefinition jobDef = jdm.getJobDefinition(i);
						if (jobDef.getCommand().equalsIgnoreCase("BulkOperationExecutor") && !jobDef.isAdHocJob())
						{
							jobDefs.add(jobDef);
						}
					}
				}

				// The input is rebuilt on every refresh, so any node taken from an earlier input
				// belongs to a list the tree no longer shows.
				m_input = new MassOpConfigCTWInput(new Vector<>(jobDefs));
				m_MassOpTree.setInput(m_input);

			}
		});

		// showWhile runs the runnable on this thread and returns only when it has finished, so
		// m_input already holds the freshly built input here. If jobDefToSelect is not among the
		// new nodes, nothing is selected by this call.
		if (jobDefToSelect != null)
		{
			// Select specific node
			MassOpConfigCTWNode node = m_input.getNodeToSelect(jobDefToSelect);
			if (node != null)
			{
				m_MassOpTree.select(m_input.getNodeToSelect(jobDefToSelect));
			}
		}
	}

	/**
	 * Tool action manager for the {@link MassOpManagementDialog}
	 */
	private class ToolActionManager implements IToolActionManager
	{
		/**
		 * These ids are the keys that getLabel, getImage, isEnabled and run switch on. An unknown
		 * id gets an empty label, no image and stays disabled.
		 */
		private static final String OP_ADD = "defineSet.add";
		private static final String OP_REMOVE = "defineSet.remove";
		private static final String OP_EDIT = "defineSet.edit";

		@Override
		public List<String> getToolActionNames()
		{
			List<String> actions = new Vector<>();
			actions.add(OP_ADD);
			actions.add(OP_REMOVE);
			actions.add(OP_EDIT);
			return actions;
		}

		@Override
		public String getLabel(String strAction)
		{
			switch (strAction)
			{
			case OP_ADD:
				return Messages.getInstance().getStaticText("MassOperation_ManagementDialog_Operation_AddLabel");//$NON-NLS-1$

			case OP_REMOVE:
				return Messages.getInstance().getStaticText("MassOperation_ManagementDialog_Operation_RemoveLabel");//$NON-NLS-1$

			case OP_EDIT:
				return Messages.getInstance().getStaticText("MassOperation_ManagementDialog_Operation_EditLabel");//$NON-NLS-1$

			default:
				return ""; //$NON-NLS-1$
			}
		}

		@Override
		public String getTooltip(String strAction)
		{
			// No action shows a tooltip.
			return ""; //$NON-NLS-1$
		}

		@Override
		public Image getImage(String strAction)
		{
			switch (strAction)
			{
			case OP_ADD:
				return EDPImageRegistry.getInstance().getImage("massOp.addItem");//$NON-NLS-1$

			case OP_REMOVE:
				return EDPImageRegistry.getInstance().getImage("massOp.removeItem");//$NON-NLS-1$

			case OP_EDIT:
				return EDPImageRegistry.getInstance().getImage("massOp.editItem");//$NON-NLS-1$

			default:
				return null;
			}
		}

		@Override
		public int getStyle(String strName)
		{
			// Every action is shown as a plain push button, never as a toggle.
			return SWT.PUSH;
		}

		/**
		 * All tool actions need the "system.jm.jobdef.admin" privilege. Add is always enabled for
		 * such users, while Remove and Edit also need a selected node.
		 */
		@Override
		public boolean isEnabled(String strAction, ICTWNode node)
		{
			// Only allow actions for job definition admins
			if (EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin"))
			{
				switch (strAction)
				{
				case OP_ADD:
					return true;

				case OP_REMOVE:
				case OP_EDIT:
					boolean bEnabled = false;
					if (node != null)
					{
						bEnabled = true;
					}
					return bEnabled;

				default:
					return false;
				}
			}

			return false;
		}

		@Override
		public boolean isSelected(String strName, ICTWNode selectedNoe)
		{
			return false;
		}

		@Override
		public void run(String strAction, ICTWNode node)
		{
			switch (strAction)
			{
			// Add action
			case OP_ADD:
				Shell shell = getParentShell();

				// Open wizard to create new mass operation
				MassOpCreationWizard wizard = new MassOpCreationWizard(new BulkOperationExecutorParams(), null);
				SSYWizardDialog wizardAdd = new SSYWizardDialog(Display.getCurrent().getActiveShell(), wizard);
				wizardAdd.open();

				// On cancel the tree is left as it was. On OK it is reloaded and the newly created
				// definition is selected.
				if (wizardAdd.getReturnCode() == WizardDialog.OK)
				{
					// Wizard finished
					// Select the new node after create
					refreshJobDefs(wizard.getCreatedJobDefintion());
				}

				break;


			case OP_EDIT:
				m_MassOpTree.editBulkOperationExecutorParams();
				break;

				// Delete node (mass operation)
			case OP_REMOVE:

				// The index is read before any refresh, because a refresh rebuilds the root nodes
				// and the old node object is no longer in the list afterwards.
				int iIndex = m_MassOpTree.getIndex(node);

				JobDefinition curJobDef = ((MassOpConfigCTWNode)node).getJobDef();

				// Ask user if he really wants to delete the selected mass operation
				boolean bRemove = SsyMessageDialog.openQuestion
								  (
									  Display.getCurrent().getActiveShell(),
									  Messages.getInstance().getStaticText("MassOperation_ManagementDialog_Remove_QuestionTitle"),
									  Messages.getInstance().getStaticText("MassOperation_ManagementDialog_Remove_QuestionMessage", new Object[]
						{
							curJobDef.getName()
						})
								  );

				if (bRemove)
				{
					// Try to delete mass operation
					try
					{
						new JobDefinitionsManager().deleteJobDefinition(curJobDef);
					}
					catch (BusinessException e)
					{
						SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getInstance().getStaticText("MassOperation_ManagementDialog_ErrorMessage_Title"), e.getMessage());//$NON-NLS-1$
						break;
					}

					// Refresh job definition tree
					refreshJobDefs(null);
				}

				// Select the previous node, or the first one if the node was the first
				if (bRemove && iIndex != -1)
				{
					if (iIndex == 0)
					{
						iIndex = 1;
					}

					// Select node
					m_MassOpTree.select(iIndex - 1);
				}

				break;
			}
		}
	}

	/**
	 * Tree widget show the available mass operations.<br>
	 * Allows execution of mass operations.
	 */
	private class BulkOperationExecutorParamCTW extends ComfortTreeWidget
	{
		/**
		 * Creates an instance of the {@link BulkOperationExecutorParamCTW} class.
		 *
		 * @param cmpParent CTW composite
		 * @param iStyle SWT style
		 * @param toolActionMngr Toolbox manager
		 * @param bShowToolActions <code>true</code> to display toolbox, <code>false</code> otherwise
		 * @param filterProvider Filter provider to enable text filter functionality
		 */
		public BulkOperationExecutorParamCTW(Composite cmpParent, int iStyle, IToolActionManager toolActionMngr, boolean bShowToolActions, ICTWFilterProvider filterProvider)
		{
			// Set CTW name to get the correct view settings section
			super(cmpParent, iStyle, toolActionMngr, bShowToolActions, filterProvider, "MassOpManagementDialog");
		}

		/**
		 * The cast relies on the tree holding only MassOpConfigCTWNode nodes, which is all that
		 * refreshJobDefs puts into its input. With no selection the details viewer keeps its last
		 * input and only the Execute button is disabled.
		 */
		@Override
		protected void handleCustomSelectionChange(SelectionChangedEvent e)
		{
			ICTWNode node = getSelectedCTWN();
			if (node != null)
			{
				JobDefinition jobDef = ((MassOpConfigCTWNode)node).getJobDef();

				// Load definition details
				loadJobDefDetails(jobDef);

				m_MassOpDetailsViewer.setInput(jobDef);

				// Set Execute button enabled
				getButton(BUTTON_ID_EXECUTE).setEnabled(true);
			}
			else
			{
				// Set Execute button disabled
				getButton(BUTTON_ID_EXECUTE).setEnabled(false);
			}
		}


		/**
		 * Select the node at the index specified
		 *
		 * @param iIndex Index of the root node to select
		 */
		public void select(int iIndex)
		{
			// Only an empty root list is caught here. The index must also be below the number of
			// root nodes.
			if (this.getInput().getRootNodes().size() >= 1)
			{
				this.select((ICTWNode)this.getInput().getRootNodes().get(iIndex));
			}
		}

		/**
		 * Get the index of the specified node
		 *
		 * @param node Node to look up
		 * @return Index of the node among the root nodes, or -1 if not found
		 */
		public int getIndex(ICTWNode node)
		{
			return this.getInput().getRootNodes().indexOf(node);
		}

		/**
		 * Double-click opens the edit wizard directly and does not pass through isEnabled, so no
		 * privilege check is made on this path.
		 */
		@Override
		protected void handleDoubleClick(DoubleClickEvent event)
		{
			editBulkOperationExecutorParams();
		}

		public void editBulkOperationExecutorParams()
		{
			// Open wizard
			JobDefinition jobDef = ((MassOpConfigCTWNode)this.getSelectedCTWN()).getJobDef();

			// Load details
			loadJobDefDetails(jobDef);

			// The details are fetched into jobDef first, through the admin or the user manager
			// depending on the privilege. Without details the mass operation cannot be parsed, so
			// the user sees the load error without any exception text.
			byte[] details = jobDef.getDetails();
			if (details != null)
			{
				// Parse details and open the edit wizard for the mass operation
				try (ByteArrayInputStream detailsInStream = new ByteArrayInputStream(details))
				{
					// Any failure while parsing or inside the wizard is caught below and shown
					// with the exception message appended.
					BulkOperationExecutorParams bulkOperationParams = BulkOperationExecutorparamsFactory.parse(detailsInStream);

					MassOpCreationWizard wizard = new MassOpCreationWizard(bulkOperationParams, jobDef, true, false);
					SSYWizardDialog wizardEdit = new SSYWizardDialog(Display.getCurrent().getActiveShell(), wizard);
					wizardEdit.open();

					// Only a finished wizard triggers a refresh, and the refresh then selects the
					// definition the wizard returns.
					if (wizardEdit.getReturnCode() == WizardDialog.OK)
					{
						// Wizard finished
						// Select the edited node
						refreshJobDefs(wizard.getCreatedJobDefintion());
					}
				}
				catch (Exception e)
				{
					// A null parent lets the error dialog open without a parent shell.
					SsyMessageDialog.openError(null, Messages.getInstance().getStaticText("MassOperation_ManagementDialog_ErrorMessage_Title"), Messages.getInstance().getStaticText("MassOperation_ManagementDialog_UnableToLoadMassOp_Error") + " Exception: " + e.getMessage());//$NON-NLS-1$
				}
			}
			else
			{
				SsyMessageDialog.openError(null, Messages.getInstance().getStaticText("MassOperation_ManagementDialog_ErrorMessage_Title"), Messages.getInstance().getStaticText("MassOperation_ManagementDialog_UnableToLoadMassOp_Error"));//$NON-NLS-1$
			}
		}

		private void loadJobDefDetails(JobDefinition jobDef)
		{
			// Load definition details
			if (EDPSessionManager.getActiveSession().hasPrivilege("system.jm.jobdef.admin"))
			{
				JobDefinitionsManager jdm = new JobDefinitionsManager();
				try
				{
					jdm.getJobDefinitionDetails(jobDef);
				}
				catch (RequestException e)
				{
				}
			}
			else
			{
				UserJobDefinitionsManager ujdm = UserJobDefinitionsManager.getInstance();

				// Load details through the user job definitions manager
				try
				{
					ujdm.getJobDefinitionDetails(jobDef);
				}
				catch (RequestException e)
				{
				}
			}
		}
	}

	/**
	 * Label provider for the {@link DetailsViewer} of the available mass operations.
	 */
	private static class MassOpDetailsLabelProvider implements IDetailsLabelProvider
	{
		@Override
		public String getHeadline(Object objElement)
		{
			return Messages.getInstance().getStaticText("MassOperation_ManagementDialog_Column_Description");//$NON-NLS-1$
		}

		@Override
		public String getMessage(Object objElement)
		{
			// Any input that is not a JobDefinition, including null, falls back to the "no
			// selection" text.
			if (objElement instanceof JobDefinition)
			{
				JobDefinition jobDef = (JobDefinition)objElement;
				return jobDef.getDescription();
			}
			else
			{
				return Messages.getInstance().getStaticText("MassOperation_ManagementDialog_NoSelection");//$NON-NLS-1$
			}
		}

		@Override
		public Image getIcon(Object objElement)
		{
			return null;
		}

		@Override
		public List<Image> getStateImages(Object objElement)
		{
			return Collections.emptyList();
		}

		@Override
		public void dispose()
		{
		}
	}
}

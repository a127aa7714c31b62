/*
 * A wizard page where the user builds an ordered list of operations in a tree widget, using add,
 * remove, edit, move-up and move-down tool actions. The page is the view side of a presenter pair:
 * the constructor creates the presenter with this page as its view, and the presenter pushes data
 * back through setOperations and updateOperation. Tool actions and double-clicks open
 * DefineSingleOperationDialog, pass the result to the presenter, then reselect the affected node
 * through the current OperationInput. The page counts as complete only when at least one root node
 * exists, and the column layout is restored from and saved to the given view settings under one
 * key.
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
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineSingleOperationDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.OperationInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.SingleOperationNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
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

public class DefineSingleOperationPage extends WizardPage implements IDefineSingleOperationPage, IModelbasedPage
{
	public static final String					COLUMN_NUMBER	= "column.number";
	public static final String					COLUMN_TYPE		= "column.type";
	public static final String					COLUMN_DESCRIPTION	= "column.description";
	private static final String					VIEW_SETTINGS_CTW_KEY = "OperationsCTW";
	
	/**
	 * Null until createControl runs; setOperations, updateOperation and persistViewSettings write
	 * to it, so they need createControl to have run first.
	 */
	private SingleOperationCTW					m_OperationsCTW;
	private final DefineSingleOperationPagePresenter	m_presenter;

	/**
	 * Set only by setOperations; the up/down enablement checks, the run handlers and
	 * checkPageValid all read it.
	 */
	private OperationInput							m_currentInput;
	private final ISsyViewSettings 					m_ViewSettings;

	public DefineSingleOperationPage(final BulkOperationExecutorParams bulkOperation, boolean bEditMode,final ISsyViewSettings viewSettings)
	{
		super("");
		// The presenter gets this page as its view, so its model changes come back through the
		// IDefineSingleOperationPage callbacks below.
		m_presenter = new DefineSingleOperationPagePresenter(bulkOperation,this,bEditMode);
		m_ViewSettings=viewSettings;
	}

	@Override
	public void createControl(Composite parent)
	{

		final Composite cmpMain = new Composite(parent, SWT.NONE);
		GridLayout glMain = new GridLayout(1, false);

		cmpMain.setLayout(glMain);

		Label lblOperations = new Label(cmpMain, SWT.NONE);
		lblOperations.setText(Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_OperationsLabel")); //$NON-NLS-1$
		
		m_OperationsCTW = new SingleOperationCTW(cmpMain, SWT.BORDER, new ToolActionManager(), true, new CTWNoFilterFilterProvider());

		m_OperationsCTW.addColumn(new CTWColumnDefinition(COLUMN_NUMBER, Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Column_Step"), new ColumnWeightData(10, //$NON-NLS-1$
				false)));
		m_OperationsCTW.addColumn(new CTWColumnDefinition(COLUMN_TYPE, Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Column_Type"), new ColumnWeightData(40, //$NON-NLS-1$
				true)));
		m_OperationsCTW.addColumn(new CTWColumnDefinition(COLUMN_DESCRIPTION, Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Column_Description"), new ColumnWeightData(50, //$NON-NLS-1$
				true)));
		// Column state is read under VIEW_SETTINGS_CTW_KEY, the same key persistViewSettings
		// writes.
		m_OperationsCTW.restoreViewSettings(m_ViewSettings,VIEW_SETTINGS_CTW_KEY);

		final GridData gdDefineFilter = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_OperationsCTW.setLayoutData(gdDefineFilter);

		// Called once m_OperationsCTW exists, because the view callbacks setOperations and
		// updateOperation write to it.
		updateViewFromModel();
		
		setControl(cmpMain);
	}

	/**
	 * Maps each action key to an image, label, enablement rule and handler; getToolActionNames
	 * fixes the toolbar order as add, remove, edit, up, down.
	 */
	private class ToolActionManager implements IToolActionManager
	{
		private static final String	OP_ADD = "defineOperation.add";
		private static final String	OP_REMOVE = "defineOperation.remove";
		private static final String	OP_EDIT = "defineOperation.edit";
		private static final String	OP_UP = "defineOperation.up";
		private static final String	OP_DOWN = "defineOperation.down";
	
		@Override
		public Image getImage(String strAction)
		{
			// An unknown action key falls through to a null image.
			switch (strAction)
			{
			        case OP_ADD:
			             return EDPImageRegistry.getInstance().getImage("massOp.addItem");
				    case OP_DOWN:
				    	 return EDPImageRegistry.getInstance().getImage("massOp.moveItemDown");	
				    case OP_EDIT:
				    	 return EDPImageRegistry.getInstance().getImage("massOp.editItem");	
				    case OP_REMOVE:
				    	 return EDPImageRegistry.getInstance().getImage("massOp.removeItem");	
				    case OP_UP:
				    	 return EDPImageRegistry.getInstance().getImage("massOp.moveItemUp");	
				default:
				break;
			}

			return null;
		}

		@Override
		public String getLabel(String strAction)
		{
			switch (strAction)
			{
		        case OP_ADD:
		             return Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Operation_Add");
			    case OP_DOWN:
			    	 return Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Operation_MoveDown");
			    case OP_EDIT:
			    	 return Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Operation_Edit");
			    case OP_REMOVE:
			    	 return Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Operation_Remove");
			    case OP_UP:
			    	 return Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Operation_MoveUp");
			default:
			break;
			}

			// An unknown action key gets an empty label.
			return ""; //$NON-NLS-1$
		}

		@Override
		public List<String> getToolActionNames()
		{
			List<String> actions = new ArrayList<String>();
			actions.add(OP_ADD);
			actions.add(OP_REMOVE);
			actions.add(OP_EDIT);
			actions.add(OP_UP);
			actions.add(OP_DOWN);
			return actions;
		}

		@Override
		public String getTooltip(String strAction)
		{
			return ""; //$NON-NLS-1$
		}

		@Override
		public boolean isEnabled(String strAction, ICTWNode node)
		{
			// Add is always enabled, and edit and remove need a selected node. Up is off for the
			// first operation and down for the last, so a move never leaves the list's range. With
			// no selection, every action except add is off.
			boolean bEnable = false;
			switch (strAction)
			{
			    
		        case OP_ADD:
			             bEnable = true;
		             break;
			    case OP_DOWN:
			    	 if(node != null){
			    		bEnable = !m_currentInput.isLastOperation((SingleOperationNode) node); 
			    	 }
			    	 break;
			    case OP_EDIT:
			    	 bEnable = (node != null);
			    	 break;
			    case OP_REMOVE:
			    	 bEnable = (node != null);
		        	break;
			    case OP_UP:
			    	 if(node != null){
					    bEnable = !m_currentInput.isFirstOperation((SingleOperationNode) node); 
					 }
			    	 break;
			default:
			break;
			}
			return bEnable;
		}

		@Override
		public void run(String strAction, ICTWNode node)
		{
			switch (strAction)
			{
			   case OP_ADD:
				         // This dialog gets no operation, unlike the edit dialog. A non-null
				         // result decides whether anything is added, rather than the dialog's
				         // return code as in editOperation.
				         DefineSingleOperationDialog dia = new DefineSingleOperationDialog(DefineSingleOperationPage.this.getShell(),m_presenter);
				         dia.open();
				         IOperation operation = dia.getOperation();
				         if (operation!=null) {
				        	 m_presenter.addOpeartion(operation);
				        	 // The node is looked up by its operation after the presenter has
				        	 // changed the list, then selected.
				        	 m_OperationsCTW.select(m_currentInput.getNodeForOperation(operation));
						 }
			             break;
			   case OP_DOWN:
				             // The enablement check makes node non-null here, so the cast is
				             // reached only with a selected node.
				             IOperation operationToMoveDown=((SingleOperationNode) node).getOperation();
				             m_presenter.moveItemDown(operationToMoveDown);
				             m_OperationsCTW.select(m_currentInput.getNodeForOperation(operationToMoveDown));
			             break;
			   case OP_EDIT:
				             m_OperationsCTW.editOperation();
			             break;
			   case OP_REMOVE:
		            	 // The index is read before removal, because afterwards the node is no
		            	 // longer among the root nodes and indexOf would return -1.
		            	 int iIndex = m_OperationsCTW.getIndex(node);
		            	 m_presenter.removeOperation(((SingleOperationNode) node).getOperation());
		            	 if(iIndex != -1)
		            	 {
		            		 // The selection moves to the previous row: removing index 2 selects
		            		 // index 1. Removing index 0 turns the index into 1, so index 0, the
		            		 // former second row, is selected.
		            		 if(iIndex == 0)
		            			 iIndex = 1;
			  				 m_OperationsCTW.select(iIndex-1);
		            	 }
			             break;
			   case OP_UP:
			             IOperation operationToMoveUp = ((SingleOperationNode) node).getOperation();
			             m_presenter.moveItemUp(operationToMoveUp);	
			             m_OperationsCTW.select(m_currentInput.getNodeForOperation(operationToMoveUp));
			             break;
			default:
			break;
			}
		}

		@Override
		public int getStyle(String strName)
		{
			return IAction.AS_PUSH_BUTTON;
		}

		@Override
		public boolean isSelected(String strName, ICTWNode selectedNoe)
		{
			return false;
		}

	}

	@Override
	public void updateModelFromView()
	{
		m_presenter.updateModelFromView();
	}

	@Override
	public void updateViewFromModel()
	{
		m_presenter.updateViewFromModel();
	}

	private class SingleOperationCTW extends ComfortTreeWidget
	{

		public SingleOperationCTW(Composite cmpParent, int iStyle, IToolActionManager toolActionMngr, boolean bShowToolActions,
				ICTWFilterProvider filterProvider)
		{
			super(cmpParent, iStyle, toolActionMngr, bShowToolActions, filterProvider,"DefineSingleOperationPage");
		}

		/**
		 * Guards only the empty list. In the remove handler, index minus one is at most the old
		 * size minus two, so it stays inside the shrunk list; after the last item is removed, the
		 * size check makes this do nothing.
		 */
		public void select(int iIndex)
		{
			if(getInput().getRootNodes().size() >= 1)
				this.select(getInput().getRootNodes().get(iIndex));
		}
		
		public int getIndex(ICTWNode node)
		{
			// Returns -1 when the node is not a root node; the remove handler then skips
			// reselection.
			return getInput().getRootNodes().indexOf(node);
		}

		/**
		 * Double-click behaves exactly like the Edit tool action.
		 */
		@Override
		protected void handleDoubleClick(DoubleClickEvent event)
		{
			editOperation();
		}
		public void editOperation()
		{
			// Anything other than a SingleOperationNode selection, including no selection, makes
			// this a no-op.
			if (getSelectedCTWN() instanceof SingleOperationNode)
			{
				SingleOperationNode node = (SingleOperationNode) getSelectedCTWN();
		        IOperation operation = node.getOperation();
				// The current operation is passed in, so the dialog starts from the operation
				// being edited.
				DefineSingleOperationDialog dia = new DefineSingleOperationDialog(DefineSingleOperationPage.this.getShell(),operation,m_presenter);
					dia.open();
				if (dia.getReturnCode() == Window.OK)
				{
				   // Only on OK does the presenter replace the old operation with the dialog's new
				   // one; the node for the new operation is then reselected.
				   m_presenter.updateOperation(node.getOperation(),dia.getOperation());
				   select(m_currentInput.getNodeForOperation(dia.getOperation()));
 
				}
			}
		}



		
	}
	
	/**
	 * Keeps the input for the enablement, handler and validation code, then shows it in the tree.
	 */
	@Override
	public void setOperations(OperationInput operationInput){
		m_currentInput = operationInput;
		m_OperationsCTW.setInput(operationInput);
	}
	
	/**
	 * Asks the tree to refresh the structure at the given node after the presenter changes it.
	 */
	@Override
	public void updateOperation(ICTWNode node){
		m_OperationsCTW.structuralChange(node);
	}

	@Override
	public ValidationState checkPageValid()
	{
		ValidationState validationState;
		final boolean bIsValid = !m_currentInput.getRootNodes().isEmpty();
		if (bIsValid) {
		    validationState = new ValidationState(ValidationState.STATUS_OK, ""); //$NON-NLS-1$
			setErrorMessage(null);
		}
		else {
			validationState = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance().getStaticText("MassOperation_DefineSingleOperationPage_Error_NoOperationDefined")); //$NON-NLS-1$
			setErrorMessage(validationState.getMessage());
		}

		setPageComplete(bIsValid);

		return  validationState;
	}

	/**
	 * Writes the tree's column state under the key that createControl restores from.
	 */
	public void persistViewSettings(){
		m_OperationsCTW.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
	}

}

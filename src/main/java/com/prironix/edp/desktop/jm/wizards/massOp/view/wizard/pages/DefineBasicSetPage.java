/*
 * A wizard page where the user keeps a list of document subsets that defines the basic set of a
 * bulk operation. Add, Edit and Remove pass their results to the DefineBasicSetPagePresenter,
 * which receives this page as its view. These actions do not change the tree's input directly.
 * setSubsets and selectNode are the view methods that set the tree's content and selection. The
 * tree is created unconditionally in createControl. setSubsets, selectNode and persistViewSettings
 * use it without a null check, so they expect createControl to have run first.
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
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineDocumentSubsetDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.SubsetInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.SubsetNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineBasicSetPagePresenter;

import java.util.ArrayList;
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

public class DefineBasicSetPage extends WizardPage implements
IDefineBasicSetPage, IModelbasedPage {

	public static final String COLUMN_DESCRIPTION = "column.description"; //$NON-NLS-1$
	public static final String COLUMN_DEFINITION = "column.definition"; //$NON-NLS-1$
	/**
	 * The key under which the subset tree's column settings are restored in createControl and
	 * saved in persistViewSettings.
	 */
	private static final String VIEW_SETTINGS_CTW_KEY = "SubsetCTW";

	private final DefineBasicSetPagePresenter m_presenter;
	private BasicSetCTW m_subsetTreeWidget;
	private final ISsyViewSettings m_ViewSettings;

	public DefineBasicSetPage(final BulkOperationExecutorParams bulkOperation, boolean bEditMode, ISsyViewSettings viewSettings) {
		super(""); //$NON-NLS-1$
		m_presenter = new DefineBasicSetPagePresenter(bulkOperation, this, bEditMode);
		m_ViewSettings = viewSettings;
	}

	public void createControl(Composite parent) {
		Composite cmpMain = new Composite(parent, SWT.NONE);

		GridLayout glMain = new GridLayout(1, false);
		cmpMain.setLayout(glMain);

		// Information text
		new Label(cmpMain, SWT.NONE).setText(Messages.getInstance().getStaticText("DefineBasicSetPage_SubSetsLabel")); //$NON-NLS-1$

		// Unlike the group tree on the privilege page, this tree is always created.
		m_subsetTreeWidget = new BasicSetCTW(cmpMain, SWT.BORDER, new ToolActionManager(), true, new CTWNoFilterFilterProvider());
		m_subsetTreeWidget.addColumn(new CTWColumnDefinition(COLUMN_DESCRIPTION, Messages.getInstance().getStaticText("DefineBasicSetPage_Column_Description"), new ColumnWeightData(50, true))); //$NON-NLS-1$
		m_subsetTreeWidget.addColumn(new CTWColumnDefinition(COLUMN_DEFINITION, Messages.getInstance().getStaticText("DefineBasicSetPage_Column_Defintion"), new ColumnWeightData(50, true))); //$NON-NLS-1$
		m_subsetTreeWidget.restoreViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

		GridData gdDefineSubset = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_subsetTreeWidget.setLayoutData(gdDefineSubset);

		setControl(cmpMain);
	}

	private class ToolActionManager implements IToolActionManager {

		/**
		 * These action ids have the same Add and Remove strings as the privilege page's manager,
		 * but each nested class keeps its own copy.
		 */
		private static final String OP_ADD = "defineSubSet.add"; //$NON-NLS-1$
		private static final String OP_REMOVE = "defineSubSet.remove"; //$NON-NLS-1$
		private static final String OP_EDIT = "defineSubSet.edit"; //$NON-NLS-1$

		@Override
		public Image getImage(String strAction) {
			switch (strAction) {
			case (OP_ADD):
				return EDPImageRegistry.getInstance().getImage("massOp.addItem"); //$NON-NLS-1$
			case (OP_EDIT):
				return EDPImageRegistry.getInstance().getImage("massOp.editItem"); //$NON-NLS-1$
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
				return Messages.getInstance().getStaticText("DefineBasicSetPage_Operation_Add"); //$NON-NLS-1$
			case (OP_EDIT):
				return Messages.getInstance().getStaticText("DefineBasicSetPage_Operation_Edit"); //$NON-NLS-1$
			case (OP_REMOVE):
				return Messages.getInstance().getStaticText("DefineBasicSetPage_Operation_Remove"); //$NON-NLS-1$
			default:
				return ""; //$NON-NLS-1$
			}
		}

		/**
		 * The list order sets the button order: Add, Remove, Edit.
		 */
		@Override
		public List<String> getToolActionNames() {
			List<String> actions = new ArrayList<>();
			actions.add(OP_ADD);
			actions.add(OP_REMOVE);
			actions.add(OP_EDIT);
			return actions;
		}

		@Override
		public String getTooltip(String strAction) {
			return ""; //$NON-NLS-1$
		}

		@Override
		public boolean isEnabled(String strAction, ICTWNode node) {
			// Add is always enabled.
			if (strAction.equals(OP_ADD)) {
				return true;
			}
	
				// Editing and removing need a selected subset
				if(node != null) {
					return true;
				} else {
					return false;
				}
		}

		@Override
		public void run(String strAction, ICTWNode node) {
			switch (strAction) {
			case OP_ADD:
				// No existing subset is passed here, whereas editSubset passes the selected one.
				DefineDocumentSubsetDialog dia = new DefineDocumentSubsetDialog(getShell(), null, m_presenter);			
				dia.open();
				
				// The subset reaches the presenter only on OK with a non-null result. Cancel
				// changes nothing.
				if(dia.getReturnCode() == Window.OK) {
					Subset subset = dia.getSubset();
					if(subset != null) {						
						m_presenter.addSubset(subset);
					}
				}
				break;
			case OP_EDIT:
				m_subsetTreeWidget.editSubset();
				break;
			case OP_REMOVE:	
				Subset subset = ((SubsetNode)node).getSubset();
				// The index is read before the presenter removes the subset, while the node is
				// still among the roots. The neighbour selection then works as on the privilege
				// page: removing index 2 of three selects index 1, and removing index 0 selects
				// the new first row.
				int iIndex = m_subsetTreeWidget.getIndex(node);
				m_presenter.removeSubset(subset);
				if(iIndex != -1) {
					//just to be sure we do no get a negative iIndex as input here
					if(iIndex == 0) iIndex = 1;
					m_subsetTreeWidget.select(iIndex-1);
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
		// Unlike the privilege page, no completeness check follows the refresh here.
		m_presenter.updateViewFromModel();
	}

	@Override
	public void setSubsets(SubsetInput input) {
		// Replaces the tree's whole input with the given SubsetInput.
		m_subsetTreeWidget.setInput(input);		
	}

	@Override
	public void selectNode(ICTWNode node) {
		m_subsetTreeWidget.select(node, true);		
	}

	/**
	 * The subset tree, whose double-click opens the same edit dialog as the Edit action.
	 */
	private class BasicSetCTW extends ComfortTreeWidget {

		public BasicSetCTW(Composite cmpParent, int iStyle, IToolActionManager toolActionMngr, boolean bShowToolActions, ICTWFilterProvider filterProvider) {
			super(cmpParent, iStyle, toolActionMngr, bShowToolActions, filterProvider, "DefineBasicSetPage");
		}

		@Override
		protected void handleDoubleClick(DoubleClickEvent event) {
			editSubset();				
		}
		
		/**
		 * Shares the privilege tree's rule: an empty list is skipped, but the index must be below
		 * the root count.
		 */
		public void select(int iIndex) {
			if(getInput().getRootNodes().size()>=1) {
				select((ICTWNode) getInput().getRootNodes().get(iIndex));
			}
		}

		public int getIndex(ICTWNode node) {
			return getInput().getRootNodes().indexOf(node);
		}
		
		/**
		 * Works on the current selection and expects it to be a SubsetNode. On OK, the presenter
		 * receives both the original subset and the dialog's result, so it can replace the
		 * original. Cancel leaves the subset untouched.
		 */
		public void editSubset() {
				ICTWNode node = getSelectedCTWN();
				Subset subset = ((SubsetNode)node).getSubset();
				DefineDocumentSubsetDialog dia = new DefineDocumentSubsetDialog(DefineBasicSetPage.this.getShell(), subset, m_presenter);
				int iResult = dia.open();
				if(iResult == Window.OK) {

					m_presenter.updateSubset(subset, dia.getSubset());
				}
		}
		
	}

	/**
	 * Answered from the presenter's model rather than from the tree's rows.
	 */
	public boolean hasSubset() {
		return m_presenter.hasSubsets();
	}

	/**
	 * Saves the column settings under the same key that createControl restored them from.
	 */
	public void persistViewSettings() {
		m_subsetTreeWidget.persistViewSettings(m_ViewSettings,VIEW_SETTINGS_CTW_KEY);		
	}
}

/*
 * A wizard page that lets the user build a list of document tests, shown as rows of a three-column
 * tree with add, remove and edit buttons and double-click editing. Each add, remove, replace and
 * model sync goes through a presenter built with the bulk operation parameters, the edit-mode flag
 * and this page as its view. The presenter hands tree content back through setInput and maps a
 * test to its tree node through getNode. createControl must run first, because setInput,
 * persistViewSettings and every tool action use the tree it creates.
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
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineConditionDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.FilterInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.DocumentTestNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineFilterPagePresenter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DefineFilterPage extends WizardPage implements IDefineFilterPage, IModelbasedPage {

	/**
	 * Column keys given to the three CTWColumnDefinition instances built in createControl.
	 */
	public final static String				COLUMN_TYPE				= "column.type";										//$NON-NLS-1$
	public final static String				COLUMN_DESCRIPTION	= "column.desc";									//$NON-NLS-1$
	public final static String				COLUMN_VALUE			= "column.value";									//$NON-NLS-1$

	private final DefineFilterPagePresenter		m_presenter;

	/**
	 * Set only in createControl and null before it, so calls that reach the tree earlier fail with
	 * a NullPointerException.
	 */
	private FilterCTW					m_definedFilters;
	/**
	 * The restore in createControl and persistViewSettings both use this key, which lets saved
	 * tree settings carry over between openings of the page.
	 */
	private static final String			VIEW_SETTINGS_CTW_KEY	= "FilterCTW";

	private final ISsyViewSettings		m_ViewSettings;

	public DefineFilterPage(final BulkOperationExecutorParams bulkOperation,
			final boolean bEditMode,
			final ISsyViewSettings viewSettings) {
		super(""); //$NON-NLS-1$
		
		// The presenter gets the page as its view here, before any control exists, so it may only
		// reach the tree once createControl has run.
		m_presenter = new DefineFilterPagePresenter(bulkOperation,
																					this,
																					bEditMode);
		m_ViewSettings = viewSettings;
	}
		
	public void createControl(final Composite parent) {

		final Composite cmpMain = new Composite(parent,
																						 SWT.NONE);
		final GridLayout glMain = new GridLayout(1,
																						 false);
		cmpMain.setLayout(glMain);
		
		final Label lblCondition = new Label(cmpMain,
																						SWT.NONE);
		lblCondition.setText(Messages.getInstance().getStaticText("MassOperation_DefineFilterPage_DescriptionLabel")); //$NON-NLS-1$

		m_definedFilters = new FilterCTW(cmpMain,
																		SWT.BORDER,
																		new ToolActionManager(),
																		true,
																		new CTWNoFilterFilterProvider());

		// The weights 50, 20 and 30 add up to 100, so the description column takes half the tree
		// width, type a fifth and value the rest.
		m_definedFilters.addColumn(new CTWColumnDefinition(COLUMN_DESCRIPTION,
																							Messages.getInstance().getStaticText("MassOperation_DefineFilterPage_Column_Description"),
																							new ColumnWeightData(50,
																																	 true)));
		m_definedFilters.addColumn(new CTWColumnDefinition(COLUMN_TYPE,
																		Messages.getInstance().getStaticText("MassOperation_DefineFilterPage_Column_Type"),
																		new ColumnWeightData(20)));
		m_definedFilters.addColumn(new CTWColumnDefinition(COLUMN_VALUE,
																							Messages.getInstance().getStaticText("MassOperation_DefineFilterPage_Column_Value"),
																							new ColumnWeightData(30,
																																	 true)));
		// This runs after the three columns are added, so the settings are applied to a tree that
		// already has its columns.
		m_definedFilters.restoreViewSettings(m_ViewSettings,
																      VIEW_SETTINGS_CTW_KEY);
		final GridData gdDefineFilter = new GridData(GridData.FILL_BOTH);
		gdDefineFilter.grabExcessHorizontalSpace = true;
		gdDefineFilter.grabExcessVerticalSpace = true;
		m_definedFilters.setLayoutData(gdDefineFilter);

		setControl(cmpMain);
	}

	/**
	 * Tells the tree which push buttons to show, their labels, images and enabled state, and what
	 * each button does when run.
	 */
	private class ToolActionManager implements IToolActionManager {

		// ToolActions
		private static final String	OP_ADD			= "defineFilter.add";		//$NON-NLS-1$
		private static final String	OP_REMOVE		= "defineFilter.remove";	//$NON-NLS-1$
		private static final String	OP_EDIT			= "defineFilter.edit";		//$NON-NLS-1$

		public ToolActionManager() {
			//Nothing to initialize
		}

		/**
		 * A new list on each call, always holding add, remove and edit in that order.
		 */
		public List<String> getToolActionNames() {
			final List<String> actions = new ArrayList<String>();
		
			actions.add(OP_ADD);
			actions.add(OP_REMOVE);
			actions.add(OP_EDIT);

			return actions;
		}

		public int getStyle(final String strName) {
			return SWT.PUSH;
		}

		public String getTooltip(final String strAction) {
			return "";
		}

		public String getLabel(final String strAction) {
			switch (strAction) {
				case OP_ADD:
					return Messages.getInstance().getStaticText("MassOperation_DefineFilterPage_Operation_Add");
				case OP_REMOVE:
					return Messages.getInstance().getStaticText("MassOperation_DefineFilterPage_Operation_Remove");
				case OP_EDIT:
					return Messages.getInstance().getStaticText("MassOperation_DefineFilterPage_Operation_Edit");
				default:
					// Nothing
			}

			return "";
		}

		public Image getImage(final String strAction) {
			switch (strAction) {
				case OP_ADD:
					return EDPImageRegistry.getInstance().getImage("massOp.addItem");
				case OP_REMOVE:
					return EDPImageRegistry.getInstance().getImage("massOp.removeItem");
				case OP_EDIT:
					return EDPImageRegistry.getInstance().getImage("massOp.editItem");
				default:
					// Nothing
			}

			return null;
		}

		/**
		 * Add is always enabled, while remove and edit are enabled only when a node is passed, so
		 * run receives a node for those two actions.
		 */
		public boolean isEnabled(final String strAction,
														 final ICTWNode node) {
			if (strAction.equals(OP_ADD)) {
				return true;
			}
			else if (node != null) {
				return true;
			}

			return false;
		}

		public boolean isSelected(final String strName,
															final ICTWNode selectedNoe) {
			return false;
		}

		public void run(final String strAction,
									  final ICTWNode node) {
			switch (strAction) {
				case OP_ADD:
					final DefineConditionDialog dia = new DefineConditionDialog(getShell(),
																																			m_presenter);
					dia.open();
					// A cancelled dialog, or an OK that returns no test, leaves the list
					// unchanged.
					if (dia.getReturnCode() == Dialog.OK) {
						final IDocumentTest docTest = dia.getDocTest();
						if (docTest != null) {
							addDocTest(docTest);
							// The presenter maps the new test to its node, and that node is
							// selected.
							m_definedFilters.select(m_presenter.getNode(docTest));
						}
					}
					break;
				case OP_REMOVE:
					// The index is read before removal, while the node is still among the root
					// nodes, and it is -1 if the node is not among them.
					int iIndex = m_definedFilters.getIndex(node);
					// This cast assumes the tree holds only DocumentTestNode rows.
					final IDocumentTest docTest = ((DocumentTestNode) node).getDocTest();
					if (docTest != null) {
						remove(docTest);
					}
					/*
					 * select a bit further up
					 */
					if (iIndex != -1) {
						// This selects the row above the removed one. Removing index 3 selects
						// index 2. Removing index 0 raises the index to 1, so index 0 is selected,
						// the row that moved up into its place. If the list is now empty,
						// select(int) does nothing.
						if (iIndex == 0) {
							++iIndex;
						}
						m_definedFilters.select(iIndex - 1);
					}
					break;
				case OP_EDIT:
					m_definedFilters.editFilter();
					break;
				default:
					// Nothing
			}
		}
	}

	/**
	 * A tree whose double-click opens the same edit dialog as the edit button.
	 */
	private class FilterCTW extends ComfortTreeWidget {

		public FilterCTW(final Composite cmpParent,
										 final int iStyle,
										 final IToolActionManager toolActionMngr,
										 final boolean bShowToolActions,
										 final ICTWFilterProvider filterProvider) {
			super(cmpParent, 
						iStyle, 
						toolActionMngr, 
						bShowToolActions,
						filterProvider,
						"DefineFilterPage");
		}

		@Override
		protected void handleDoubleClick(final DoubleClickEvent event) {
			editFilter();
		}

		/**
		 * The only check is that the root list is not empty, so an index at or past its size is
		 * not guarded here.
		 */
		public void select(final int iIndex) {
			if (getInput().getRootNodes().size() >= 1) {
				select((ICTWNode) getInput().getRootNodes().get(iIndex));
			}
		}

		public int getIndex(final ICTWNode node) {
			return getInput().getRootNodes().indexOf(node);
		}

		/**
		 * Opens the dialog filled with the selected row's test. On OK with a non-null result, the
		 * presenter replaces the old test with the new one, and the same node is updated in place
		 * instead of being rebuilt.
		 */
		public void editFilter() {
			final ICTWNode node = getSelectedCTWN();
			final IDocumentTest docTest = ((DocumentTestNode) node).getDocTest();
			final DefineConditionDialog dia = new DefineConditionDialog(DefineFilterPage.this.getShell(),
																																	docTest,
																																	m_presenter);
			dia.open();
			if (dia.getReturnCode() == Dialog.OK) {
				final IDocumentTest newdocTest = dia.getDocTest();
				if (newdocTest != null) {
					m_presenter.updateDocTest(docTest,
																		newdocTest);
					((DocumentTestNode) node).setDocTest(newdocTest);
				}
				// The selection moves to the node the presenter maps for the returned test.
				m_definedFilters.select(m_presenter.getNode(newdocTest));
			}
		}
	}

	/**
	 * IModelbasedPage sync, passed on to the presenter, which builds the model from the current
	 * list.
	 */
	public void updateModelFromView() {
		m_presenter.updateModelFromView();
	}

	public void addDocTest(final IDocumentTest docTest) {
		m_presenter.addDocTest(docTest);
	}

	private void remove(final IDocumentTest docTest) {
		m_presenter.removeDocTest(docTest);
	}

	/**
	 * The opposite direction. The presenter rebuilds the list from the model, which reaches the
	 * tree through setInput.
	 */
	public void updateViewFromModel() {
		m_presenter.updateViewFromModel();
	}
	
	@Override
	public void setInput(final FilterInput input) {
		m_definedFilters.setInput(input);
	}

	public void persistViewSettings() {
		// Saves the tree settings under the same key that createControl restores from, so they
		// carry over the next time the page opens.
		m_definedFilters.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
	}
}

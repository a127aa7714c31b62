/*
 * Lets the user choose how a bulk operation picks its targets: no filter, a descriptor list read
 * from a file, or a query built from elements in a tree. Three radio buttons, each with a
 * clickable label, decide which of the descriptor-list controls and the query tree are enabled.
 * The presenter is built in the constructor with this page as its view, and the page's getters and
 * setters let it move data between model and widgets. Every change calls checkPageComplete, whose
 * first-next flag decides whether validation errors are shown yet. createControl must run before
 * setInput, setSelectionMode or any other widget accessor, because those widgets are created
 * there.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineQueryElementDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.input.QueryElementInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.nodes.QueryElementNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSelectionAndDescriptorPagePresenter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DefineSelectionAndDescriptorPage extends WizardPage implements IDefineSelectionAndDescriptorPage, IModelbasedPage {
	/**
	 * Keys of the three tree columns registered in createControl.
	 */
	public static final String COLUMN_INDEX = "column.index";
	public static final String COLUMN_EXPRESSION = "column.expression";
	public static final String COLUMN_EXCLUDE = "column.exclude";

	/**
	 * Key under which the tree's view settings are restored in createControl and saved in
	 * persistViewSettings.
	 */
	private static final String VIEW_SETTINGS_CTW_KEY = "QueryElementsCTW";

	/**
	 * Tree widget that adds position-based selection and lookup over its root nodes.
	 */
	private class QueryElementsCTW extends ComfortTreeWidget {
		public QueryElementsCTW(final Composite cmpParent, final int iStyle, final IToolActionManager toolActionMngr,
				final boolean bShowToolActions, final ICTWFilterProvider filterProvider) {
			super(cmpParent, iStyle, toolActionMngr, bShowToolActions, filterProvider, "DefineSelectionAndDescriptorPage");
		}

		/**
		 * Selects the root node at the given position and does nothing when there are no root
		 * nodes; the remove action passes the position before the removed node.
		 */
		public void select(final int iIndex) {
			if (getInput().getRootNodes().size() >= 1) {
				this.select((ICTWNode) this.getInput().getRootNodes().get(iIndex));
			}
		}

		/**
		 * Returns -1 through List.indexOf when the node is not among the root nodes.
		 */
		public int getIndex(final ICTWNode node) {
			return this.getInput().getRootNodes().indexOf(node);
		}
	};

	/**
	 * Supplies the tree's add and remove tool actions, with their icons and labels, and runs them
	 * against the presenter.
	 */
	private class ToolActionManager implements IToolActionManager {
		private static final String OP_ADD = "defineSubSet.add";
		private static final String OP_REMOVE = "defineSubSet.remove";

		@Override
		public Image getImage(final String strAction) {
			// An unknown action name gets no image.
			switch (strAction) {
				case OP_ADD:
					return EDPImageRegistry.getInstance().getImage("massOp.addItem");
				case OP_REMOVE:
					return EDPImageRegistry.getInstance().getImage("massOp.removeItem");
				default:
					break;
			}
			return null;
		}

		@Override
		public String getLabel(final String strAction) {
			// An unknown action name gets an empty label.
			switch (strAction) {
				case OP_ADD:
					return Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_Operation_Add");
				case OP_REMOVE:
					return Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_Operation_Remove");
				default:
					break;
			}
			return "";
		}

		@Override
		public List<String> getToolActionNames() {
			final List<String> actions = new Vector<>();
			actions.add(OP_ADD);
			actions.add(OP_REMOVE);
			return actions;
		}

		@Override
		public boolean isSelected(final String strName, final ICTWNode selectedNode) {
			return false;
		}

		@Override
		public String getTooltip(final String strAction) {
			return "";
		}

		/**
		 * Add is always enabled; remove, or any other name, is enabled only while a node is given.
		 */
		@Override
		public boolean isEnabled(final String strAction, final ICTWNode node) {
			if (strAction.equals(OP_ADD)) {
				return true;
			}
			if (node != null) {
				return true;
			}
			return false;
		}

		@Override
		public void run(final String strAction, final ICTWNode node) {
			DefineQueryElementDialog dia;
			List<QueryElement> elements;
			int iIndex;

			switch (strAction) {
				case OP_ADD:
					// The dialog gets the shared presenter and the current elements from the
					// stored input.
					dia = new DefineQueryElementDialog(DefineSelectionAndDescriptorPage.this.getShell(), m_presenter);
					dia.setExistingQueryElements(m_QueryInput.getInput());
					dia.open();
					// A null or empty result means nothing is added, so the presenter is only
					// called with at least one element.
					elements = dia.getElement();
					if ((elements != null) && !elements.isEmpty()) {
						m_presenter.addQueryElements(elements);
					}
					// Completeness is re-evaluated even when nothing was added.
					checkPageComplete();
					break;
				case OP_REMOVE:
					// The position is read before removal, because the node can no longer be found
					// once the presenter has removed it.
					iIndex = m_queryElementTree.getIndex(node);
					// Assumes every node in this tree is a QueryElementNode.
					m_presenter.removeElement(((QueryElementNode) node).getElement());
					// Selection moves to the predecessor: removing position 3 selects position 2,
					// while removing position 0 is bumped to 1 so that position 0, the new first
					// element, is selected. A node that was not found (-1) leaves the selection
					// alone.
					if (iIndex != -1) {
						if (iIndex == 0) {
							iIndex = 1;
						}
						m_queryElementTree.select(iIndex - 1);
					}
					checkPageComplete();

					break;
				default:
					break;
			}
		}

		@Override
		public int getStyle(final String strName) {
			// All actions are plain push buttons.
			return IAction.AS_PUSH_BUTTON;
		}
	}

	private Button m_btnUseNone;
	private Button m_btnUseQuery;
	private Button m_btnUseDescList;
	private Text m_txtDescListName;
	private Label m_lblUseNone;
	private Label m_lblUseQuery;
	private Label m_lblUseDescList;
	private Button m_btnDescListFilePathChooser;
	/**
	 * Shared with the add dialog and called for every model change and validation.
	 */
	private final DefineSelectionAndDescriptorPagePresenter m_presenter;
	private Composite m_cmpTree;
	private QueryElementsCTW m_queryElementTree;
	/**
	 * Kept so the add action can pass the existing query elements to the dialog.
	 */
	private QueryElementInput m_QueryInput;
	private Label m_lblDescList;
	/**
	 * Raw bytes of the last descriptor list that passed validation in the file chooser, or
	 * whatever the presenter set through setDescriptorList.
	 */
	private byte[] m_descriptorList;
	/**
	 * While true, checkPageComplete marks the page complete without showing errors; it starts as
	 * true.
	 */
	private boolean m_bIsFirstNext;

	private final ISsyViewSettings m_ViewSettings;

	public DefineSelectionAndDescriptorPage(final BulkOperationExecutorParams bulkOperation, final boolean bEditMode,
			final ISsyViewSettings viewSettings) {
		super("");
		// The presenter receives this page as its view so it can call back into the getters and
		// setters.
		m_presenter = new DefineSelectionAndDescriptorPagePresenter(bulkOperation, this, bEditMode);
		m_bIsFirstNext = true;
		m_ViewSettings = viewSettings;
	}

	@Override
	public void createControl(final Composite parent) {
		final Composite cmpMain = new Composite(parent, SWT.NONE);
		// Four columns: the radio button in the first, and its label spanning the other three.
		final GridLayout glMain = new GridLayout(4, false);
		cmpMain.setLayout(glMain);

		// create button for option "Use none"
		m_btnUseNone = new Button(cmpMain, SWT.RADIO);
		m_btnUseNone.setData("TEST_COMP_NAME", "DefineSelectionAndDescriptorPage_Button_UseNone");

		m_lblUseNone = new Label(cmpMain, SWT.NONE);

		m_lblUseNone.setText(Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_NoFilterLabel"));
		m_lblUseNone.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// create button for option "Use descriptor list"
		m_btnUseDescList = new Button(cmpMain, SWT.RADIO);
		m_btnUseDescList.setData("TEST_COMP_NAME", "DefineSelectionAndDescriptorPage_Button_UseDescriptorsList");

		m_lblUseDescList = new Label(cmpMain, SWT.NONE);

		m_lblUseDescList.setText(Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_DescListLabel"));
		m_lblUseDescList.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// create label "list path"
		new Label(cmpMain, SWT.NONE);
		m_lblDescList = new Label(cmpMain, SWT.NONE);

		m_lblDescList.setText(Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_ListPathLabel"));

		// create composite for descriptors list text/working buttons
		final Composite cmpDescList = new Composite(cmpMain, SWT.NONE);
		cmpDescList.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		final GridLayout glDescList = new GridLayout(2, false);
		glDescList.marginWidth = 0;
		glDescList.marginHeight = 0;

		cmpDescList.setLayout(glDescList);

		// Read-only, so the name changes only through the file chooser or setDescriptorListName.
		m_txtDescListName = new Text(cmpDescList, SWT.BORDER | SWT.READ_ONLY);
		m_txtDescListName.setData("TEST_COMP_NAME", "DefineSelectionAndDescriptorPage_Text_DescriptorsListName");
		m_txtDescListName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		m_txtDescListName.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		m_btnDescListFilePathChooser = new Button(cmpDescList, SWT.NONE);
		m_btnDescListFilePathChooser.setData("TEST_COMP_NAME",
				"DefineSelectionAndDescriptorPage_Button_ChooseDescriptorsListFile");
		m_btnDescListFilePathChooser.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		m_btnDescListFilePathChooser.setText("...");

		// The chooser stays disabled until descriptor-list mode is chosen.
		m_btnDescListFilePathChooser.setEnabled(false);

		m_btnUseQuery = new Button(cmpMain, SWT.RADIO);
		m_btnUseQuery.setData("TEST_COMP_NAME", "DefineSelectionAndDescriptorPage_Button_UseQuery");

		m_lblUseQuery = new Label(cmpMain, SWT.NONE);

		m_lblUseQuery.setText(Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_UseQueryLabel"));
		m_lblUseQuery.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// An empty cell under the radio buttons so the tree starts in the second column and spans
		// the other three.
		new Label(cmpMain, SWT.NONE);

		m_cmpTree = new Composite(cmpMain, SWT.NONE);
		m_cmpTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		final GridLayout glTree = new GridLayout();
		glTree.marginHeight = 0;
		glTree.marginWidth = 0;

		m_cmpTree.setLayout(glTree);

		m_queryElementTree = new QueryElementsCTW(m_cmpTree, SWT.BORDER, new ToolActionManager(), true,
				new CTWNoFilterFilterProvider());

		final GridData gdQueryElementTree = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_queryElementTree.setLayoutData(gdQueryElementTree);

		// With weights 25, 50 and 25, the expression column gets half the tree width.
		m_queryElementTree.addColumn(new CTWColumnDefinition(COLUMN_INDEX,
				Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_Column_Index"),
				new ColumnWeightData(25, true)));
		m_queryElementTree.addColumn(new CTWColumnDefinition(COLUMN_EXPRESSION,
				Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_Column_Expression"),
				new ColumnWeightData(50, true)));
		m_queryElementTree.addColumn(new CTWColumnDefinition(COLUMN_EXCLUDE,
				Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_Column_Exclude"),
				new ColumnWeightData(25, true)));

		// Restored only after all three columns exist.
		m_queryElementTree.restoreViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

		// Both option groups start disabled to match the default no-filter choice.
		enableDescListControls(false);
		enableQueryControls(false);

		// set the default as "none"
		m_btnUseNone.setSelection(true);

		initListener();

		this.setControl(cmpMain);

		m_btnUseNone.setSelection(true);

	}

	/**
	 *
	 * @param input
	 *            the input to set
	 */
	@Override
	public void setInput(final QueryElementInput input) {
		m_QueryInput = input;
		m_queryElementTree.setInput(input);
	}

	private void initListener() {
		m_btnDescListFilePathChooser.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// The file dialog has no extension filter; a null or empty result means the user
				// cancelled.
				final FileDialog fd = new FileDialog(getShell());

				final String strFilePath = fd.open();

				if ((strFilePath != null) && !strFilePath.isEmpty()) {
					final File file = new File(strFilePath);

					// Paths that do not exist or are directories are ignored without a message.
					if (file.exists() && file.isFile()) {

						try {
							final byte[] descriptorList = Files.readAllBytes(file.toPath());

							// The presenter validates the file content before it is stored; on
							// failure the previous list and name stay, and the presenter's message
							// is shown.
							final ValidationState validationState = m_presenter.validateDescriptorList(descriptorList);
							if (validationState.getStatus() == ValidationState.STATUS_OK) {
								setDescriptorList(descriptorList);

								m_txtDescListName.setText(file.getName());
								checkPageComplete();
							} else {
								SsyMessageDialog.openError(getShell(),
										Messages.getInstance().getStaticText(
												"MassOperation_DefineSelectionAndDescriptorPage_SubSetNotValidError"),
										validationState.getMessage());
							}
						} catch (final IOException e) {
							// A read failure shows a generic file-not-accessible message instead
							// of the exception text.
							SsyMessageDialog.openError(getShell(),
									Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_SubSetNotValidError"),
									Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_FileNotAccessable_Message"));
						}
					}
				}
			}
		});

		// One listener for all three radios enables only the control group that belongs to the
		// widget that fired.
		final SelectionListener radioButtonSelListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				enableDescListControls(event.widget == m_btnUseDescList);
				enableQueryControls(event.widget == m_btnUseQuery);

				checkPageComplete();
			}
		};
		m_btnUseNone.addSelectionListener(radioButtonSelListener);
		m_btnUseQuery.addSelectionListener(radioButtonSelListener);
		m_btnUseDescList.addSelectionListener(radioButtonSelListener);

		// Clicking a label acts like clicking its radio; each button is set explicitly because
		// setSelection on an SWT radio does not clear its siblings.
		final MouseListener labelMouseListener = new MouseAdapter() {

			@Override
			public void mouseDown(final MouseEvent event) {
				m_btnUseNone.setSelection(event.widget == m_lblUseNone);
				m_btnUseQuery.setSelection(event.widget == m_lblUseQuery);
				m_btnUseDescList.setSelection(event.widget == m_lblUseDescList);

				enableDescListControls(m_btnUseDescList.getSelection());
				enableQueryControls(m_btnUseQuery.getSelection());

				checkPageComplete();
			}

		};
		m_lblUseNone.addMouseListener(labelMouseListener);
		m_lblUseQuery.addMouseListener(labelMouseListener);
		m_lblUseDescList.addMouseListener(labelMouseListener);
	}

	private void enableDescListControls(final boolean bEnable) {
		m_lblDescList.setEnabled(bEnable);

		m_txtDescListName.setEnabled(bEnable);
		m_btnDescListFilePathChooser.setEnabled(bEnable);
	}

	private void enableQueryControls(final boolean bEnable) {
		// Disabling the tree also blocks its add and remove actions.
		m_queryElementTree.setEnabled(bEnable);
	}

	@Override
	public String getDescriptorListName() {
		// Holds only the file name, not its path.
		return m_txtDescListName.getText();
	}

	@Override
	public void updateModelFromView() {
		m_presenter.updateModelFromView();
	}

	@Override
	public void updateViewFromModel() {
		m_presenter.updateViewFromModel();
	}

	@Override
	public void setDescriptorListName(final String strDescriptorListName) {
		m_txtDescListName.setText(strDescriptorListName);
	}

	@Override
	public SelectionMode getSelectionMode() {
		// If more than one radio were selected, query wins over descriptor list, and descriptor
		// list wins over none.
		if (m_btnUseQuery.getSelection()) {
			return SelectionMode.Query;
		}
		if (m_btnUseDescList.getSelection()) {
			return SelectionMode.Descriptor;
		}
		return SelectionMode.None;
	}

	@Override
	public void setSelectionMode(final SelectionMode selectionMode) {
		// All three are set explicitly, since setSelection does not deselect siblings;
		// completeness is not rechecked here.
		m_btnUseDescList.setSelection(selectionMode == SelectionMode.Descriptor);
		m_btnUseNone.setSelection(selectionMode == SelectionMode.None);
		m_btnUseQuery.setSelection(selectionMode == SelectionMode.Query);

		enableDescListControls(m_btnUseDescList.getSelection());
		enableQueryControls(m_btnUseQuery.getSelection());
	}

	@Override
	public void selectNode(final ICTWNode node) {
		m_queryElementTree.select(node);
	}

	/**
	 * <p>
	 * Checks whether the page has a <b>valid</b> set of data entered or not. {@link #isPageComplete()} is a separate routine
	 * for checking already entered, but not necessarily valid data.
	 * </p>
	 *
	 * @return {@link ValidationState} containing the status and, if the data entered is not valid, the error message
	 */
	private ValidationState checkPageValid() {
		// Valid only when the presenter's own check passes and either something is selected or the
		// presenter reports a subset.
		final boolean bIsValid = m_presenter.checkPageValid() && (isAnythingSelected() || m_presenter.hasSubset());

		ValidationState validationState;

		if (bIsValid) {
			validationState = new ValidationState(ValidationState.STATUS_OK, "");
		} else {
			validationState = new ValidationState(ValidationState.STATUS_ERROR,
					Messages.getInstance().getStaticText("MassOperation_DefineSelectionAndDescriptorPage_NoSubSetParameterSetError"));
		}
		return validationState;
	}

	@Override
	public void setDescriptorList(final byte[] descriptorList) {
		m_descriptorList = descriptorList;
	}

	@Override
	public byte[] getDescriptorList() {
		return m_descriptorList;
	}

	public boolean isAnythingSelected() {
		return m_presenter.isAnythingSelected();
	}

	/**
	 * Rechecks at once so a change of the flag shows up immediately in the page state.
	 */
	public void setFirstNext(final boolean bIsFirstNext) {
		m_bIsFirstNext = bIsFirstNext;
		checkPageComplete();
	}

	/**
	 * Example: with the first-next flag true, the page is complete and no error is set even when
	 * the data is invalid; once the flag is false, an invalid state makes the page incomplete and
	 * shows its message. The validation state is returned in both cases, so callers can act on it
	 * even while it is hidden.
	 */
	public ValidationState checkPageComplete() {
		final ValidationState validationState = checkPageValid();

		if (m_bIsFirstNext) {
			setPageComplete(true);
		} else {
			if (validationState.getStatus() == ValidationState.STATUS_OK) {
				setPageComplete(true);
				setErrorMessage(null);
			} else if (validationState.getStatus() == ValidationState.STATUS_ERROR) {
				setPageComplete(false);
				setErrorMessage(validationState.getMessage());
			}
		}
		return validationState;
	}

	public void persistViewSettings() {
		// Saved under the same key used by the restore in createControl.
		m_queryElementTree.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
	}
}

/*
 * Builds a form editor page that lists the identifiers held by an IdentifierPresenter in a
 * five-column table. The user can filter the list by text, namespace and assignment state, and can
 * back up or restore identifiers through dialogs. createFormContent creates every widget the other
 * methods read, so it has to run first. Each filter action, and forceRefresh, goes through
 * handleApplyFilter, which turns widget state into three filter arguments, and then through
 * handleRefresh, which makes the presenter reload and re-binds the table. After every reload the
 * hint label is shown or hidden, depending on whether the table is empty or the presenter reports
 * more results.
 */
package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.aps.desktop.dm.identifierEditor.dialogs.IdentifierBackupDialog;
import com.prironix.aps.desktop.dm.identifierEditor.dialogs.IdentifierRestoreDialog;
import com.prironix.aps.desktop.dm.identifierEditor.presenter.IdentifierPresenter;
import com.prironix.edp.commons.entityidentifier.model.IdentifierAssignmentFilter;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Page showing the managed identifiers with filter options
 */
public class ManagedIdentifierPage extends FormPage {

	/**
	 * Written into the identifier text box when the filter is cleared, so the next apply sees a
	 * blank text and passes no identifier filter.
	 */
	private static final String EMPTY_STRING = "";
	/**
	 * Position of the "Any" entry in both filter combos. For the assignment combo this holds
	 * because ASSIGNMENT_ANY is the first item added.
	 */
	private static final int ANY_COMBOINDEX = 0;

	/**
	 * Localized labels for the assignment combo. handleApplyFilter compares the selected combo
	 * text against these same strings, ignoring case, to pick an IdentifierAssignmentFilter.
	 */
	public final static String ASSIGNMENT_ANY = Messages.getInstance().getStaticText("ManagedIdentifierPage_ASSIGNMENT_ANY");
	public final static String ASSINGMENT_ASSIGNED = Messages.getInstance().getStaticText("ManagedIdentifierPage_ASSIGNMENT_ASSIGNED");
	public final static String ASSIGNMENT_UNASSIGNED = Messages.getInstance().getStaticText("ManagedIdentifierPage_ASSIGNMENT_UNASSIGNED");
	public final static String ASSIGNMENT_SUBSITUTED = Messages.getInstance().getStaticText("ManagedIdentifierPage_ASSIGNMENT_SUBSTITUTED");
	public final static String ASSIGNMENT_MULTIPLE = Messages.getInstance().getStaticText("ManagedIdentifierPage_ASSIGNMENT_MULTIPLE");

	/**
	 * Spans three grid cells so that the first filter row fills the grid exactly: filter label 1 +
	 * text box 3 + apply button 1 = 5 cells.
	 */
	private final static int IDENTIFIER_HORIZONTALSPAN = 3;

	/**
	 * Column count of the filter body grid. The second row also fills it exactly with the
	 * namespace label, namespace combo, state label, state combo and clear button, and the hint
	 * label and the table each span all five columns.
	 */
	private final static int GRID_COLUMNS = 5;
	private final static int TABLE_HORIZONTALSPAN = GRID_COLUMNS;
	private final static int BUTTONCONTAINER_HORIZONTALSPAN = GRID_COLUMNS;
	/**
	 * Relative widths for TableColumnLayout. They add up to 100, so the document column gets 30
	 * percent of the table width and the state column 10 percent.
	 */
	private final static int COLUMNWEIGHT_IDENTIFIER = 20;
	private final static int COLUMNWEIGHT_NAMESPACE = 20;
	private final static int COLUMNWEIGHT_STATE = 10;
	private final static int COLUMNWEIGHT_SUBSTITUTE = 20;
	private final static int COLUMNWEIGHT_DOCUMENT = 30;

	/** Columnindex Identifier */
	public static final int COLUMNINDEX_IDENTIFIER = 1;
	/** Columnindex Namespace */
	public static final int COLUMNINDEX_NAMESPACE = 0;
	/** Columnindex State */
	public static final int COLUMNINDEX_STATE = 2;
	/** Columnindex Substitute */
	public static final int COLUMNINDEX_SUBSTITUTE = 3;
	/** Columnindex Document */
	public static final int COLUMNINDEX_DOCUMENT = 4;

	/**
	 * All widgets are created in createFormContent and read by the handlers, so no handler may run
	 * before the page content exists.
	 */
	private Text m_txtIdentifier;
	private Combo m_cmbNamespace;
	/**
	 * Wraps m_cmbNamespace. The namespace URI filter comes from this viewer's selected option, not
	 * from the combo text.
	 */
	private ComboViewer m_cvwNamespace;
	private Combo m_cmbAssignment;
	/**
	 * Shared hint label whose text switches between an empty-result message and a more-results
	 * message in refreshIdentifiersHint.
	 */
	private Label m_lblIdentifiersHint;
	private TableViewer m_tblVwrIdentifiers;
	/**
	 * Starts disabled. Applying a filter enables it, and clearing the filter disables it again.
	 */
	private Button m_btnResetSearch;

	private final static String FORM_ID = "ManagedIdentifierPage"; //$NON-NLS-1$
	/**
	 * Source of the table rows. The page asks it to reload with filter arguments and then hands it
	 * to the table viewer as input.
	 */
	private final IdentifierPresenter m_presenter;

	/**
	 * Creates a new instance of {@link ManagedIdentifierPage}
	 * 
	 * @param editor
	 * @param presenter
	 */
	public ManagedIdentifierPage(FormEditor editor, IdentifierPresenter presenter) {
		// FORM_ID becomes the page id passed to the form editor.
		super(editor, FORM_ID, Messages.getInstance().getStaticText("ManagedIdentifierPage_Title")); //$NON-NLS-1$
		this.m_presenter = presenter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui
	 * .forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		// Builds a parent composite with two sections: the identifier list (filters, hint, table)
		// and the operations (backup and restore buttons). At the end it binds the table to the
		// presenter.
		final ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();

		form.setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_FormTitle")); //$NON-NLS-1$

		toolkit.decorateFormHeading(form.getForm());

		// Create the form layout
		GridLayout gdForm = new GridLayout();
		form.getBody().setLayout(gdForm);

		// Master Composite
		Composite cmpParent = toolkit.createComposite(form.getBody(), SWT.NONE);
		cmpParent.setLayout(new GridLayout());
		cmpParent.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Section identifierSection = toolkit.createSection(cmpParent, Section.TITLE_BAR);
		identifierSection.setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Section_IdentifierList"));
		identifierSection.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Composite identifierSectionClient = toolkit.createComposite(identifierSection, SWT.NONE);
		identifierSectionClient.setLayout(new GridLayout());
		toolkit.paintBordersFor(identifierSectionClient);
		identifierSection.setClient(identifierSectionClient);

		// Body Composite
		Composite cmpIdentifierBody = toolkit.createComposite(identifierSectionClient, SWT.NONE);
		GridLayout glIdentifierBody = new GridLayout(GRID_COLUMNS, false);

		cmpIdentifierBody.setLayout(glIdentifierBody);
		cmpIdentifierBody.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Label lblIdentifier = toolkit.createLabel(cmpIdentifierBody, Messages.getInstance().getStaticText("ManagedIdentifierPage_Filter"));
		lblIdentifier.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// Create text box and fill with data
		m_txtIdentifier = toolkit.createText(cmpIdentifierBody, null, SWT.BORDER | SWT.SINGLE);
		m_txtIdentifier.setMessage(Messages.getInstance().getStaticText("ManagedIdentifierPage_Search_Message"));
		GridData gdIdentifier = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gdIdentifier.horizontalSpan = IDENTIFIER_HORIZONTALSPAN;
		m_txtIdentifier.setLayoutData(gdIdentifier);
		m_txtIdentifier.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				// Both the main Return key and the keypad Enter apply the filter, so pressing
				// either behaves like the apply button.
				if (SWT.CR == evt.keyCode || SWT.KEYPAD_CR == evt.keyCode) {
					handleApplyFilter();
					m_btnResetSearch.setEnabled(true);
				}
			}
		});

		Button btnSearch = toolkit
				.createButton(cmpIdentifierBody, Messages.getInstance().getStaticText("ManagedIdentifierPage_Filter_ApplyFilter"), SWT.PUSH);
		btnSearch.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
		btnSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleApplyFilter();
				m_btnResetSearch.setEnabled(true);
			}
		});

		Label lblNamespace = toolkit.createLabel(cmpIdentifierBody, Messages.getInstance().getStaticText("ManagedIdentifierPage_Filter_Namespace"),
				SWT.NONE);
		lblNamespace.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		lblNamespace.setBackground(lblNamespace.getParent().getBackground());

		// Read-only, so the user can only pick one of the options the content provider supplies
		// for IdentifierSourcesManagement.
		m_cmbNamespace = new Combo(cmpIdentifierBody, SWT.READ_ONLY);
		m_cmbNamespace.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		m_cvwNamespace = new ComboViewer(m_cmbNamespace);
		m_cvwNamespace.setLabelProvider(new ManagedIdentifierNamespaceLabelProvider());
		m_cvwNamespace.setContentProvider(new ManagedIdentifierNamespaceContentProvider());
		m_cvwNamespace.setInput(IdentifierSourcesManagement.getInstance());
		// Select "Any"
		m_cmbNamespace.select(ANY_COMBOINDEX);

		Label lblAssignment = toolkit.createLabel(cmpIdentifierBody, Messages.getInstance().getStaticText("ManagedIdentifierPage_Filter_State"));
		lblAssignment.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		lblAssignment.setBackground(lblAssignment.getParent().getBackground());

		m_cmbAssignment = new Combo(cmpIdentifierBody, SWT.READ_ONLY);
		m_cmbAssignment.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// Item order fixes ANY_COMBOINDEX: "Any" is added first, so index 0 selects it.
		m_cmbAssignment.add(ASSIGNMENT_ANY);
		m_cmbAssignment.add(ASSINGMENT_ASSIGNED);
		m_cmbAssignment.add(ASSIGNMENT_UNASSIGNED);
		m_cmbAssignment.add(ASSIGNMENT_SUBSITUTED);
		m_cmbAssignment.add(ASSIGNMENT_MULTIPLE);
		// Select "Any"
		m_cmbAssignment.select(ANY_COMBOINDEX);

		// Clearing sets the text to empty and both combos to index 0, then re-queries. The
		// identifier filter becomes null, the state falls through to ALL, and the namespace comes
		// from whichever option sits at index 0.
		m_btnResetSearch = toolkit
				.createButton(cmpIdentifierBody, Messages.getInstance().getStaticText("ManagedIdentifierPage_Filter_ClearFilter"), SWT.PUSH);
		m_btnResetSearch.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
		m_btnResetSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Reset all search criteria
				m_txtIdentifier.setText(EMPTY_STRING);
				// Select "Any"
				m_cmbNamespace.select(ANY_COMBOINDEX);
				// Select "Any"
				m_cmbAssignment.select(ANY_COMBOINDEX);

				// Refresh
				handleApplyFilter();
				m_btnResetSearch.setEnabled(false);
			}
		});
		m_btnResetSearch.setEnabled(false);

		m_lblIdentifiersHint = toolkit.createLabel(cmpIdentifierBody,
				Messages.getInstance().getStaticText("ManagedIdentifierPage_ContainsMoreIdentifiersHint"));
		// The hint label spans the whole filter grid row.
		GridData gdIdentifiersHint = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdIdentifiersHint.horizontalSpan = glIdentifierBody.numColumns;
		// exclude removes the label from GridLayout sizing, so while hidden it takes no space.
		// refreshIdentifiersHint flips exclude together with visibility.
		gdIdentifiersHint.exclude = true;
		m_lblIdentifiersHint.setVisible(false);
		m_lblIdentifiersHint.setLayoutData(gdIdentifiersHint);
		m_lblIdentifiersHint.setBackground(identifierSectionClient.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		Composite cmpTable = toolkit.createComposite(cmpIdentifierBody, SWT.NONE);
		TableColumnLayout tclIdentifier = new TableColumnLayout();
		cmpTable.setLayout(tclIdentifier);
		GridData gdTableComposite = new GridData(GridData.FILL, GridData.FILL, true, true);
		// Gives the table a preferred height of 300 pixels while it still grabs any extra vertical
		// space.
		gdTableComposite.heightHint = 300;
		gdTableComposite.horizontalSpan = TABLE_HORIZONTALSPAN;
		cmpTable.setLayoutData(gdTableComposite);

		Table tbl = toolkit.createTable(cmpTable, SWT.FULL_SELECTION | SWT.BORDER);
		tbl.setHeaderVisible(true);
		// Create an identifier table
		m_tblVwrIdentifiers = new TableViewer(tbl);

		// Namespace column
		TableViewerColumn colNamespace = new TableViewerColumn(m_tblVwrIdentifiers, SWT.LEFT);
		// Creation order sets each column's index: namespace 0, identifier 1, state 2, substitute
		// 3, document 4, matching the COLUMNINDEX constants.
		colNamespace.getColumn().setResizable(true);
		colNamespace.getColumn().setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Column_Namespace"));
		tclIdentifier.setColumnData(colNamespace.getColumn(), new ColumnWeightData(COLUMNWEIGHT_NAMESPACE, true));

		// Identifier column
		TableViewerColumn colIdentifier = new TableViewerColumn(m_tblVwrIdentifiers, SWT.LEFT);
		colIdentifier.getColumn().setResizable(true);
		colIdentifier.getColumn().setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Column_Identifier"));
		tclIdentifier.setColumnData(colIdentifier.getColumn(), new ColumnWeightData(COLUMNWEIGHT_IDENTIFIER, true));

		// State column
		TableViewerColumn colState = new TableViewerColumn(m_tblVwrIdentifiers, SWT.LEFT);
		colState.getColumn().setResizable(true);
		colState.getColumn().setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Column_Assignment"));
		tclIdentifier.setColumnData(colState.getColumn(), new ColumnWeightData(COLUMNWEIGHT_STATE, true));

		// Substitute column
		TableViewerColumn colSubstitute = new TableViewerColumn(m_tblVwrIdentifiers, SWT.LEFT);
		colSubstitute.getColumn().setResizable(true);
		colSubstitute.getColumn().setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Column_Substitute"));
		tclIdentifier.setColumnData(colSubstitute.getColumn(), new ColumnWeightData(COLUMNWEIGHT_SUBSTITUTE, true));

		// Document column
		TableViewerColumn colDocument = new TableViewerColumn(m_tblVwrIdentifiers, SWT.LEFT);
		colDocument.getColumn().setResizable(true);
		colDocument.getColumn().setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Column_Document"));
		tclIdentifier.setColumnData(colDocument.getColumn(), new ColumnWeightData(COLUMNWEIGHT_DOCUMENT, true));

		// section Operations
		Section operationsSection = toolkit.createSection(cmpParent, Section.TITLE_BAR);
		operationsSection.setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Section_Operations"));
		operationsSection.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		Composite operationsSectionClient = toolkit.createComposite(operationsSection, SWT.WRAP);
		operationsSectionClient.setLayout(new GridLayout(1, false));
		toolkit.paintBordersFor(operationsSectionClient);
		operationsSection.setClient(operationsSectionClient);

		Composite cmpButtonContainer = toolkit.createComposite(operationsSectionClient, SWT.NONE);
		GridData cmpButtonContainerData = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpButtonContainerData.horizontalSpan = BUTTONCONTAINER_HORIZONTALSPAN;
		cmpButtonContainer.setLayoutData(cmpButtonContainerData);
		// Three columns place the operation buttons side by side. Zero margins line them up with
		// the section edge.
		GridLayout cmpButtonContainerLayout = new GridLayout(3, false);
		cmpButtonContainerLayout.marginHeight = 0;
		cmpButtonContainerLayout.marginWidth = 0;
		cmpButtonContainer.setLayout(cmpButtonContainerLayout);
		cmpButtonContainer.setBackground(cmpButtonContainer.getParent().getBackground());

		Button btnBackup = toolkit.createButton(cmpButtonContainer, null, SWT.PUSH);
		btnBackup.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		btnBackup.setImage(EDPImageRegistry.getInstance().getImage("exportIcon"));
		btnBackup.setToolTipText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Backup"));
		btnBackup.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// open backup dialog
				IdentifierBackupDialog dia = new IdentifierBackupDialog(Display.getDefault().getActiveShell());
				// The table is not reloaded after a backup.
				dia.open();
			}
		});

		Button btnRestore = toolkit.createButton(cmpButtonContainer, null, SWT.PUSH);
		btnRestore.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		btnRestore.setImage(EDPImageRegistry.getInstance().getImage("importIcon"));
		btnRestore.setToolTipText(Messages.getInstance().getStaticText("ManagedIdentifierPage_Restore"));
		btnRestore.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// open restore ID dialog
				IdentifierRestoreDialog dia = new IdentifierRestoreDialog(Display.getDefault().getActiveShell());
				dia.open();
				// The table reloads with the current filter only when the restore dialog reports
				// that data was restored; otherwise it is left as is.
				if (dia.isRestored()) {
					// force refresh
					handleApplyFilter();
				}
			}
		});

		// Runs last because it calls refreshIdentifiersHint, which needs the hint label and the
		// table created above.
		fillIdentifierTable(m_tblVwrIdentifiers);
	}

	/**
	 * Handle Apply Filter
	 */
	private void handleApplyFilter() {
		// Builds three filter arguments from widget state. Blank or whitespace-only text becomes
		// null, the namespace comes from the selected option's URI, and the state text maps to an
		// IdentifierAssignmentFilter.
		String strIdentifier = m_txtIdentifier.getText();
		// Only this emptiness test trims the text; non-blank input such as " abc " is passed on
		// with its spaces.
		if (strIdentifier.trim().isEmpty()) {
			// empty search filter
			strIdentifier = null;
		}

		String strNamespaceURI = null;

		// Get Namespace
		IStructuredSelection selection = m_cvwNamespace.getStructuredSelection();
		// With nothing selected the first element is null, and the namespace filter stays null.
		NamespaceFilterOption namespace = (NamespaceFilterOption) selection.getFirstElement();
		// got selected element
		if (namespace != null) {
			// get namespace URI
			strNamespaceURI = namespace.getURI();
		}

		// get search combo
		String strState = m_cmbAssignment.getText();
		IdentifierAssignmentFilter assignmentFilter;
		// Compared ignoring case against the labels added to the combo. Any text that matches none
		// of the four, such as the "Any" label, falls through to ALL.
		if (strState.equalsIgnoreCase(ASSINGMENT_ASSIGNED)) {
			assignmentFilter = IdentifierAssignmentFilter.ASSIGNED;
		} else if (strState.equalsIgnoreCase(ASSIGNMENT_UNASSIGNED)) {
			assignmentFilter = IdentifierAssignmentFilter.UNASSIGNED;
		} else if (strState.equalsIgnoreCase(ASSIGNMENT_SUBSITUTED)) {
			// The substituted label maps to ALTERNATIVE.
			assignmentFilter = IdentifierAssignmentFilter.ALTERNATIVE;
		} else if (strState.equalsIgnoreCase(ASSIGNMENT_MULTIPLE)) {
			assignmentFilter = IdentifierAssignmentFilter.MULTIPLE;
		} else {
			assignmentFilter = IdentifierAssignmentFilter.ALL;
		}

		// refresh
		handleRefresh(strIdentifier, strNamespaceURI, assignmentFilter.serialize());
	}

	/**
	 * force refresh of the content
	 */
	public void forceRefresh() {
		// refresh the namespace combo
		refreshNamespaceCombo();

		// apply the current filter settings
		handleApplyFilter();
	}

	/**
	 * refresh the namespace combo-box
	 */
	private void refreshNamespaceCombo() {
		// Re-reads the namespace options from the viewer's input. forceRefresh calls this before
		// reapplying the filter, so the namespace URI is taken from the updated options.
		m_cvwNamespace.refresh();
	}

	/**
	 * Handle the refresh of data
	 * 
	 * @param strIdentifier identifier filter
	 * @param strNamespace  namespace filter
	 * @param strAssignment assignment filter
	 */
	private void handleRefresh(final String strIdentifier, final String strNamespace, final String strAssignment) {
		// BusyIndicator runs the reload synchronously on the UI thread and shows a busy cursor
		// until it returns.
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
			@Override
			public void run() {
				// The presenter reloads first, so setInput then reads the new rows through the
				// content provider.
				m_presenter.refresh(strIdentifier, strNamespace, strAssignment);

				m_tblVwrIdentifiers.setInput(m_presenter);
				// Called after setInput because the hint depends on the new table item count.
				refreshIdentifiersHint();
			}
		});
	}

	/**
	 * Fill data into the identifier table
	 * 
	 * @param tblVwrIdentifier
	 */
	private void fillIdentifierTable(TableViewer tblVwrIdentifier) {

		// Providers are set before setInput, which a TableViewer needs. The presenter is bound
		// without a reload, so the table shows whatever the presenter already holds.
		tblVwrIdentifier.setContentProvider(new IdentifierContentProvider());
		tblVwrIdentifier.setLabelProvider(new IdentifierLabelProvider());
		// Fill model
		tblVwrIdentifier.setInput(m_presenter);

		refreshIdentifiersHint();
	}

	/**
	 * Chooses among three states. With no rows it shows the no-entries text; with rows and more
	 * available it shows the more-identifiers text; with rows and nothing more it hides the label
	 * and excludes it from layout.
	 */
	private void refreshIdentifiersHint() {
		GridData gdIdentifiersHint = (GridData) m_lblIdentifiersHint.getLayoutData();
		// An empty table always shows the hint, whatever isContainsMore returns.
		if (m_tblVwrIdentifiers.getTable().getItemCount() == 0) {
			m_lblIdentifiersHint.setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_NoEntriesHint"));

			gdIdentifiersHint.exclude = false;
			m_lblIdentifiersHint.setVisible(true);

		} else {
			boolean bContainsMore = m_presenter.isContainsMore();

			m_lblIdentifiersHint.setText(Messages.getInstance().getStaticText("ManagedIdentifierPage_ContainsMoreIdentifiersHint"));

			// exclude and visibility change together. The parent is then laid out again with
			// changed flags, so the table moves to use the freed space or make room for the label.
			gdIdentifiersHint.exclude = !bContainsMore;
			m_lblIdentifiersHint.setVisible(bContainsMore);
		}

		// update layout
		m_lblIdentifiersHint.getParent().layout(true, true);
	}
}

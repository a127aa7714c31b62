package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.eddEditor.presenter.INamespacesPage;
import com.prironix.edp.desktop.eddEditor.presenter.NamespaceDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.NamespacesPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.NamespacesProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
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
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page listing namespace prefixes on the left and the selected namespace's details on the
 * right. It acts as the view for NamespacesPresenter, which is created in init and replaced on
 * every refresh.
 */
public class NamespacesPage extends FormPage implements INamespacesPage {

	// Constants
	private static final String FORM_ID = "NamespacesPage"; //$NON-NLS-1$

	/**
	 * Key for the sash weights in the view settings. They are read when the content is built and
	 * written back only when the owning editor closes.
	 */
	private static final String PROPKEY_SASHWEIGHTS_NAMESPACESPAGE = "SashWeights_NamespacesPage"; //$NON-NLS-1$

	// Variables
	private final Image m_ImageCreate;
	private final Image m_ImageRemove;

	private NamespacesPresenter m_NamespacesPresenter;
	private final ISsyViewSettings m_ViewSettings;

	private Shell m_Shell;

	private TableViewer m_PrefixListViewer;

	private Button m_ButtonCreate;
	private Button m_ButtonRemove;

	private Text m_TextPrefix;
	private Text m_TextURI;

	private ControlDecoration m_ControlDecorationURI;

	/**
	 * @param editor       editor owning this page
	 * @param viewSettings settings used to store the sash weights
	 */
	public NamespacesPage(FormEditor editor, ISsyViewSettings viewSettings) {

		// Call base class constructor
		super(editor, FORM_ID, EDDEditorMessages.getInstance().getStaticText("NamespacesPage_pagetitle")); //$NON-NLS-1$

		// Remember data
		m_ViewSettings = viewSettings;

		// Get required images
		final EDPImageRegistry registry = EDPImageRegistry.getInstance();
		m_ImageCreate = registry.getImage("CreateIcon"); //$NON-NLS-1$
		m_ImageRemove = registry.getImage("DeleteIcon"); //$NON-NLS-1$
	}

	/**
	 * @see INamespacesPage#refresh
	 */
	@Override
	public void refresh() {
		// Runs later on the UI thread. The presenter is always replaced, and the controls are
		// refreshed once they have been created.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Dispose old controller and re-create with refreshed EDD
				m_NamespacesPresenter.dispose();
				// The old presenter is disposed before its replacement is created, so only one
				// presenter is bound to this page at a time.
				m_NamespacesPresenter = new NamespacesPresenter(getEditorInput(), NamespacesPage.this);

				// Refresh controls if they have been created
				if (m_PrefixListViewer != null) {
					// Set input
					m_PrefixListViewer.setInput(m_NamespacesPresenter);

					// Select first element
					Object firstElement = m_PrefixListViewer.getElementAt(0);
					// An empty table yields null here, and nothing is selected.
					if (firstElement != null) {
						final IStructuredSelection selection = new StructuredSelection(firstElement);
						m_PrefixListViewer.setSelection(selection);
					}

					// Runs even without a selection, which clears and disables the detail fields.
					updateDetails();
				}
			}
		});
	}

	/**
	 * @see INamespacesPage#getPrefixListViewer
	 */
	@Override
	public TableViewer getPrefixListViewer() {
		return m_PrefixListViewer;
	}

	/**
	 * @see INamespacesPage#getNewNamespaceData
	 */
	@Override
	public NamespaceDataTransferObject getNewNamespaceData() {
		// Stays null when the wizard is cancelled.
		NamespaceDataTransferObject newNamespaceData = null;

		// create wizard instance
		final AddNamespaceWizard wizard = new AddNamespaceWizard(m_NamespacesPresenter);
		// open() returns Window.OK only when the wizard finishes. Any other result leaves the
		// data null.
		final SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		// open wizard
		if (dialog.open() == Window.OK) {
			// wizard completed successfully -> get namespace data from wizard
			newNamespaceData = wizard.getNewNamespaceData();
		}

		return newNamespaceData;
	}

	/**
	 * @see INamespacesPage#confirmRemoveNamespace
	 */
	@Override
	public boolean confirmRemoveNamespace() {
		return SsyMessageDialog.openQuestionWithCancel(m_Shell,
				EDDEditorMessages.getInstance().getStaticText("NamespacesPage_dialogtitle_deletenamespace_confirm"), //$NON-NLS-1$
				EDDEditorMessages.getInstance().getStaticText("NamespacesPage_dialogmessage_deletenamespace_confirm"), true); //$NON-NLS-1$
	}

	/**
	 * @see INamespacesPage#getNamespacePrefix
	 */
	@Override
	public String getNamespacePrefix() {
		// The prefix field is read-only, so this is the value shown for the active namespace.
		return m_TextPrefix.getText();
	}

	/**
	 * @see INamespacesPage#getNamespaceURI
	 */
	@Override
	public String getNamespaceURI() {
		// Returns the field's current text, which can differ from the stored URI while the user is
		// editing.
		return m_TextURI.getText();
	}

	/**
	 * @see FormPage#init(IEditorSite, IEditorInput)
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) {
		// Call base class method
		super.init(site, input);

		// Create controller
		m_NamespacesPresenter = new NamespacesPresenter(input, this);
	}

	/**
	 * @see FormPage#dispose()
	 */
	@Override
	public void dispose() {
		// Call base class method
		super.dispose();

		// Perform cleanup
		m_NamespacesPresenter.dispose();
	}

	/**
	 * @see FormPage#createFormContent(IManagedForm)
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		// Cached here because the presenter callbacks for the wizard, the confirmation and the
		// discard message all open their dialogs on this shell.
		m_Shell = getEditorSite().getShell();

		// Set text for form header
		final ScrolledForm form = managedForm.getForm();
		final FormToolkit toolkit = managedForm.getToolkit();
		form.setText(EDDEditorMessages.getInstance().getStaticText("NamespacesPage_formtitle")); //$NON-NLS-1$

		// Create image on form header
		toolkit.decorateFormHeading(form.getForm());
		form.getForm().getHead().setToolTipText(EDDEditorMessages.getInstance().getStaticText("NamespacesPage_formheadertitle")); //$NON-NLS-1$

		// Define layout for body
		final GridLayout formLayout = new GridLayout();
		formLayout.numColumns = 2;
		form.getBody().setLayout(formLayout);

		// Create sash section
		createSashSection(form, toolkit);

		// Update details
		updateDetails();

		// Add listeners
		listeners();
	}

	/**
	 * Builds the two-part sash and restores its weights, defaulting to 50/50 when nothing is
	 * stored.
	 */
	private void createSashSection(ScrolledForm form, FormToolkit toolkit) {
		// Create composite for sash
		final Composite sashSectionClient = toolkit.createComposite(form.getBody(), SWT.NONE);
		final GridLayout sashSectionClientLayout = new GridLayout();
		sashSectionClientLayout.marginHeight = 0;
		sashSectionClientLayout.marginWidth = 0;
		sashSectionClient.setLayout(sashSectionClientLayout);
		final GridData sashSectionClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashSectionClient.setLayoutData(sashSectionClientData);

		// Create sash
		final SashForm sashForm = new SashForm(sashSectionClient, SWT.HORIZONTAL);
		final GridData sashFormData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setLayoutData(sashFormData);
		// Set width of Sash form elements
		sashForm.SASH_WIDTH = 5;

		// Create sub-sections
		createPrefixListSection(sashForm, toolkit);
		// Creation order fixes the sash order, so the first weight belongs to the list and the
		// second to the details.
		createDetailsSection(sashForm, toolkit);

		// Set weights
		sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS_NAMESPACESPAGE, new int[] { 50, 50 }));

		// Store weights when part is closed
		getEditorSite().getPage().addPartListener(new IPartListener2() {
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				// The listener hears every part on the workbench page. Weights are saved only when
				// the closed part is this page's editor.
				if (partRef.getPart(false) == getEditor()) {
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS_NAMESPACESPAGE, sashForm.getWeights());
					getEditorSite().getPage().removePartListener(this);
				}
			}
		});

	}

	/**
	 * Builds the prefix table with the create and remove buttons beneath it. The table spans both
	 * columns, and the buttons share the row below.
	 */
	private void createPrefixListSection(SashForm sashForm, FormToolkit toolkit) {
		// Create section
		final Section prefixListSection = toolkit.createSection(sashForm, Section.TITLE_BAR);
		prefixListSection.setText(EDDEditorMessages.getInstance().getStaticText("NamespacesPage_sectiontitle_prefixlist")); //$NON-NLS-1$
		final GridData idListSectionData = new GridData(SWT.FILL, SWT.FILL, false, true);
		prefixListSection.setLayoutData(idListSectionData);

		// Create composite for prefix list
		final Composite prefixListSectionClient = toolkit.createComposite(prefixListSection, SWT.WRAP);
		// Define layout for prefix list composite
		final GridLayout prefixListSectionClientLayout = new GridLayout();
		prefixListSectionClientLayout.numColumns = 2;
		prefixListSectionClientLayout.marginHeight = 0;
		prefixListSectionClient.setLayout(prefixListSectionClientLayout);

		// Add composite to section
		prefixListSection.setClient(prefixListSectionClient);

		// Create table viewer for namespace prefixes
		final Table prefixesTable = toolkit.createTable(prefixListSectionClient, SWT.BORDER | SWT.FULL_SELECTION);
		final GridData prefixesTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		prefixesTableData.horizontalSpan = 2;
		// Initial size hints. The resize listener below sets the actual column width.
		prefixesTableData.widthHint = 100;
		prefixesTableData.heightHint = 300;
		prefixesTable.setLayoutData(prefixesTableData);
		m_PrefixListViewer = new TableViewer(prefixesTable);
		m_PrefixListViewer.setData("TEST_COMP_NAME", "eddEditor_namespaces_prefixes"); //$NON-NLS-1$ //$NON-NLS-2$
		m_PrefixListViewer.setContentProvider(new NamespacesProvider());

		// Add a TableViewer column for prefixes
		final TableViewerColumn prefixCol = new TableViewerColumn(m_PrefixListViewer, SWT.LEFT);
		// The width is driven entirely by the resize listener, so the user cannot drag the column.
		prefixCol.getColumn().setResizable(false);

		m_PrefixListViewer.setLabelProvider(new NamespacesProvider());

		// Set input
		m_PrefixListViewer.setInput(m_NamespacesPresenter);

		// Select first element
		final Object firstElement = m_PrefixListViewer.getElementAt(0);
		if (firstElement != null) {
			final IStructuredSelection selection = new StructuredSelection(firstElement);
			m_PrefixListViewer.setSelection(selection);
		}

		// create button for creating a new namespace and set image and tooltip
		m_ButtonCreate = toolkit.createButton(prefixListSectionClient, null, SWT.PUSH);
		m_ButtonCreate.setImage(m_ImageCreate);
		m_ButtonCreate.setToolTipText(EDDEditorMessages.getInstance().getStaticText("NamespacesPage_buttontooltip_createnamespace")); //$NON-NLS-1$

		// create button for removing a namespace and set image and tooltip
		m_ButtonRemove = toolkit.createButton(prefixListSectionClient, null, SWT.PUSH);
		m_ButtonRemove.setImage(m_ImageRemove);
		m_ButtonRemove.setToolTipText(EDDEditorMessages.getInstance().getStaticText("NamespacesPage_buttontooltip_deletenamespace")); //$NON-NLS-1$

		// Keeps the single column exactly as wide as the visible table area.
		prefixListSectionClient.addControlListener(new ControlAdapter() {

			/**
			 * @see ControlAdapter#controlResized(ControlEvent)
			 */
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = prefixListSectionClient.getClientArea();
				Table table = m_PrefixListViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Example: a client width of 200, a border of 1 and the default GridLayout
				// marginWidth of 5 give 200 - 2 - 10 = 188.
				int iWidth = area.width - 2 * table.getBorderWidth() - 2 * prefixListSectionClientLayout.marginWidth;
				// When the rows are taller than the area, a vertical scrollbar will appear, and
				// its width is taken off the column.
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				// Set width for column
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// Column must be resized first, otherwise migrating column and table size
					// horizontally at same time leads to display error.
					prefixCol.getColumn().setWidth(iWidth);
					table.setSize(area.width, area.height);
				} else {
					// When growing, the table is widened before the column, the reverse of the
					// shrinking case.
					table.setSize(area.width, area.height);
					prefixCol.getColumn().setWidth(iWidth);
				}
			}
		});
	}

	/**
	 * Builds the detail fields. Only the URI is editable, and its error decoration starts hidden.
	 */
	private void createDetailsSection(SashForm sashForm, FormToolkit toolkit) {
		// Create section
		final Section detailsSection = toolkit.createSection(sashForm, Section.TITLE_BAR);
		detailsSection.setText(EDDEditor.DETAILS_SECTION_TITLE);
		final GridData detailsSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		detailsSection.setLayoutData(detailsSectionData);
		// Create composite for details
		final Composite detailsSectionClient = toolkit.createComposite(detailsSection, SWT.WRAP);
		// Define layout for details composite
		final GridLayout detailsSectionClientLayout = new GridLayout();
		detailsSectionClientLayout.numColumns = 2;
		detailsSectionClientLayout.marginHeight = 0;
		detailsSectionClient.setLayout(detailsSectionClientLayout);
		// Add composite to section
		detailsSection.setClient(detailsSectionClient);

		// Set prefix
		m_TextPrefix = createText(detailsSectionClient, toolkit, EDDEditorMessages.getInstance().getStaticText("NamespacesPage_label_prefix"), SWT.SINGLE | SWT.READ_ONLY); //$NON-NLS-1$
		// The prefix is shown only and is never enabled, so a namespace's prefix cannot be changed
		// on this page.
		m_TextPrefix.setEnabled(false);
		m_TextPrefix.setData("TEST_COMP_NAME", "eddEditor_namespaces_prefix"); //$NON-NLS-1$ //$NON-NLS-2$
		// Set URI
		m_TextURI = createText(detailsSectionClient, toolkit, EDDEditorMessages.getInstance().getStaticText("NamespacesPage_label_uri"), SWT.SINGLE | SWT.BORDER); //$NON-NLS-1$
		m_TextURI.setData("TEST_COMP_NAME", "eddEditor_namespaces_uri"); //$NON-NLS-1$ //$NON-NLS-2$

		// Shown by the URI modify listener when the presenter rejects the entered URI.
		m_ControlDecorationURI = new ControlDecoration(m_TextURI, SWT.LEFT | SWT.TOP);
		m_ControlDecorationURI.setMarginWidth(1);
		final FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_ControlDecorationURI.setImage(fieldDecoration.getImage());
		m_ControlDecorationURI.hide();
	}

	private Text createText(Composite parent, FormToolkit toolkit, String strLabelName, int iStyle) {

		// Create label
		toolkit.createLabel(parent, strLabelName);

		// Create text field
		final Text text = toolkit.createText(parent, "", iStyle); //$NON-NLS-1$
		final GridData textData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		text.setLayoutData(textData);

		return text;
	}

	/**
	 * Update details based on selected namespace
	 */
	private void updateDetails() {
		// Update data
		if (m_NamespacesPresenter.getActiveNamespacePrefix() != null) {
			// With an active prefix, the stored prefix and URI are shown and removal is allowed.
			m_ButtonRemove.setEnabled(true);
			m_TextURI.setEnabled(true);
			m_TextPrefix.setText(m_NamespacesPresenter.getNamespacePrefix());
			m_TextURI.setText(m_NamespacesPresenter.getNamespaceURI());
		} else {
			// With no active prefix, removal and URI editing are disabled and both fields are
			// cleared.
			m_ButtonRemove.setEnabled(false);
			m_TextPrefix.setText(""); //$NON-NLS-1$
			m_TextURI.setEnabled(false);
			m_TextURI.setText(""); //$NON-NLS-1$
		}

		// The fields now show stored values, so any earlier error no longer applies.
		m_ControlDecorationURI.hide();
	}

	/**
	 * Check details, if set URI is valid
	 */
	private void checkDetails() {
		// A visible decoration means the last URI edit was rejected. The user is told the edit is
		// discarded, with a separate message for a blank URI and for a duplicate.
		if (m_ControlDecorationURI.isVisible()) {
			m_ControlDecorationURI.hide();

			if (m_TextURI.getText().isBlank()) {
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance().getStaticText("NamespacesPage_dialogtitle_invaliduridiscardchanges"), //$NON-NLS-1$
						EDDEditorMessages.getInstance().getStaticText("NamespacesPage_dialogmessage_emptyuridiscardchanges")); //$NON-NLS-1$
			} else {
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance().getStaticText("NamespacesPage_dialogtitle_invaliduridiscardchanges"), //$NON-NLS-1$
						EDDEditorMessages.getInstance().getStaticText("NamespacesPage_dialogmessage_urialreadyexistsdiscardchanges")); //$NON-NLS-1$
			}
		}
	}

	private void listeners() {
		// add listener to prefix table viewer to be aware of changes in selection
		m_PrefixListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Must run before updateDetails, which hides the decoration and would lose the
				// error state.
				checkDetails();
				updateDetails();
			}
		});

		// add listener to create button that creates the namespace
		m_ButtonCreate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				m_NamespacesPresenter.createNamespaceAction();
				updateDetails();
			}
		});

		// add listener to remove button that removes the namespace
		m_ButtonRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				m_NamespacesPresenter.removeNamespaceAction();
				updateDetails();
			}
		});

		// add listener to URI text component to be aware of modifications
		m_TextURI.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (m_NamespacesPresenter.getActiveNamespacePrefix() != null) {
					// Only a real change marks the editor dirty. When updateDetails writes the
					// stored URI, the texts match and the editor stays clean.
					if (!m_NamespacesPresenter.getNamespaceURI().equals(m_TextURI.getText())) {
						m_NamespacesPresenter.setDirty(true);
					}

					// The presenter signals an invalid URI by throwing IllegalArgumentException,
					// and its message becomes the decoration text.
					try {
						// Perform changes to namespaces
						m_NamespacesPresenter.setNamespaceURIAction();
						// URI is valid -> no decoration shown
						m_ControlDecorationURI.hide();
					} catch (IllegalArgumentException ex) {
						// URI is invalid -> show error decoration
						m_ControlDecorationURI.setDescriptionText(ex.getLocalizedMessage());
						m_ControlDecorationURI.show();
					}
				}
			}
		});
	}
}

/*
 * Provides the predicate page of a form editor: a filterable list of named predicates on the left,
 * and on the right the selected predicate's name, its read-only content, and a table of its
 * translations. The page is the view half of a PredicatePresenter. The presenter is created in
 * init before any widgets exist, replaced on every refresh, and calls back through the
 * IPredicatePage methods for the name, content, caret offset, confirmations and dialogs. Whether
 * the content is being edited is tracked only by the styled text's editable flag. Selection
 * changes, filtering and leaving the page all check that flag and ask before dropping unapplied
 * edits.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.desktop.common.Messages;
import com.prironix.edp.desktop.common.XmlHighlightTextStyling;
import com.prironix.edp.desktop.eddEditor.presenter.IPredicatePage;
import com.prironix.edp.desktop.eddEditor.presenter.MessagesProvider;
import com.prironix.edp.desktop.eddEditor.presenter.PredicatePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.PredicateTranslationsEditingSupport;
import com.prironix.edp.desktop.eddEditor.presenter.PredicatesProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.ui.dialogues.MessageErrorDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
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

public class PredicatePage extends FormPage implements IPredicatePage {

	/**
	 * Page id handed to FormPage in the constructor.
	 */
	private static final String FORM_ID = "PredicatePage";

	/**
	 * Key under which the list/details sash weights are stored in the view settings, read when the
	 * sash is built and written when the editor closes.
	 */
	private static final String PROPKEY_SASHWEIGHTS_PREDICATEPAGE = "SashWeights_PredicatePage";

	/**
	 * Comes from the shared image registry. This page never disposes it, neither in dispose nor
	 * anywhere else.
	 */
	private final Image m_ImageCreate;

	private final Image m_ImageRemove;

	/**
	 * Created in init, replaced by a fresh instance in refresh, and disposed in dispose. The
	 * content providers, editing support and combo contents all read from whichever instance is
	 * current.
	 */
	private PredicatePresenter m_PredicatePresenter;

	private final ISsyViewSettings m_ViewSettings;

	private Shell m_Shell;

	private TableViewer m_PredicateListViewer;

	private Button m_ButtonCreate;
	private Button m_ButtonRemove;
	private Button m_ButtonRename;
	private Button m_ButtonModifyPredicateContent;
	private Button m_ButtonApplyPredicateContent;
	private Button m_ButtonCheckPredicateContentChanges;
	private Button m_ButtonAddPredicateTest;
	private Button m_ButtonCancelModifyPredicateContent;

	/**
	 * Stack parent holding two layers, the styled-text composite and the scrolled label composite.
	 * The layer shown is chosen through m_PredicateContentLayout.topControl.
	 */
	private Composite m_CmpStackPredicateContent;

	private Composite m_PredicateContentTxtCmp;
	private StackLayout m_PredicateContentLayout;

	private Text m_TextName;

	private Text m_TextFilter;

	private StyledText m_StyledTextPredicateContent;
	private ScrolledComposite m_PredicateContentLblCmp;
	private Label m_PredicateContentLbl;

	private PredicatesProvider m_PredicatesProvider;

	/**
	 * Last predicate the page switched to. The selection listener compares a new selection against
	 * it, and discardSelectionChange re-selects it when the user keeps their edits. updateDetails
	 * does not read it; it asks the presenter instead.
	 */
	private NamedPredicateWrapper m_activePredicate;

	private Combo m_ComboLangCodes;
	private Combo m_ComboUsages;
	private TableViewer m_TranslationsViewer;
	/**
	 * Kept as a field so the translations resize listener can give this column whatever width the
	 * two fixed-width columns leave over.
	 */
	private TableViewerColumn m_TextCol;
	private PredicateTranslationsEditingSupport m_MsgEditSupport;
	/**
	 * Initializes a new instance of the PredicatePage page
	 *
	 * @param editor
	 *            The EDD editor
	 * @param viewSettings
	 *            The view settings
	 */
	public PredicatePage(FormEditor editor, ISsyViewSettings viewSettings) {
		// The page title is looked up from the editor's message bundle when the page is
		// constructed.
		super(editor, FORM_ID, EDDEditorMessages.getInstance().getStaticText(
				"PredicatePage_pagetitle"));

		m_ViewSettings = viewSettings;

		// The images are fetched once and reused for the create and remove buttons.
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		m_ImageCreate = registry.getImage("CreateIcon");
		m_ImageRemove = registry.getImage("DeleteIcon");
	}

	@Override
	public void refresh() {
		// Runs on the UI thread and blocks the caller until done. The presenter is rebuilt from
		// the current editor input and the old one disposed first. The list and details are only
		// refreshed while this page is the active one.
		getSite().getShell().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				m_PredicatePresenter.dispose();
				m_PredicatePresenter = new PredicatePresenter(getEditorInput(),
						PredicatePage.this);
				// The translations viewer exists only after createFormContent has run. A refresh
				// arriving before that only swaps the presenter. When the viewer does exist, it
				// gets new providers bound to the new presenter, because the old ones still point
				// at the disposed instance.
				if (null != m_TranslationsViewer) {
					m_TranslationsViewer.setContentProvider(new MessagesProvider(m_PredicatePresenter));
					m_TranslationsViewer.setLabelProvider(new MessagesProvider(m_PredicatePresenter));
					// Update filtering
					m_PredicatePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
				}
				if (isActive()) {
					m_PredicateListViewer.setInput(m_PredicatePresenter
							.getManager());
					// Selecting the first row fires the selection listener, so any edit-mode check
					// and discard prompt in that listener run here too. m_activePredicate is then
					// read back from the viewer so it matches the row that actually ended up
					// selected.
					Object firstElement = m_PredicateListViewer.getElementAt(0);
					if (null != firstElement) {
						StructuredSelection selection = new StructuredSelection(firstElement);
						m_PredicateListViewer.setSelection(selection);
						StructuredSelection sel = (StructuredSelection) m_PredicateListViewer
								.getSelection();
						m_activePredicate = (NamedPredicateWrapper) sel.getFirstElement();
					}
					updateDetails();
				}
			}
		});
	}

	@Override
	public boolean confirmRemovePredicate() {
		// The dialog is parented on the editor shell captured in createFormContent, so this query
		// is only usable once the form content exists. The method returns whatever answer the
		// question dialog reports.
		return SsyMessageDialog
				.openQuestionWithCancel(
						m_Shell,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"PredicatePage_dialogtitle_removepredicate_confirm"),
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"PredicatePage_dialogmessage_removepredicate_confirm"),
						true);
	}

	@Override
	public String getPredicateName() {
		return m_TextName.getText();
	}

	@Override
	public String getPredicateContent() {
		return m_StyledTextPredicateContent.getText();
	}

	@Override
	public int getOffset() {
		// The caret position is reported to the presenter so it knows where in the content the
		// user is working.
		return m_StyledTextPredicateContent.getCaretOffset();
	}

	@Override
	public void setPredicateContent(String strNewText) {
		m_StyledTextPredicateContent.setText(strNewText);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		super.init(site, input);
		// The presenter must exist before createFormContent, because the list input, the language
		// codes, the usage items and the translation providers are all read from it while the
		// widgets are built.
		m_PredicatePresenter = new PredicatePresenter(input, this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		// The presenter is released after the page's own widgets have been torn down by
		// super.dispose().
		m_PredicatePresenter.dispose();

	}

	protected void createFormContent(IManagedForm managedForm) {
		// Retrieve the shell for usage as parent for the dialogs
		this.m_Shell = this.getEditorSite().getShell();

		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();

		// Set title, orientation and a header tooltip
		form.setText(EDDEditorMessages.getInstance().getStaticText(
				"PredicatePage_formtitle"));

		// * get some styling property
		toolkit.decorateFormHeading(form.getForm());

		form.getForm()
				.getHead()
				.setToolTipText(
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"PredicatePage_formheadertooltip"));

		GridLayout formLayout = new GridLayout();
		formLayout.numColumns = 2;

		form.getBody().setLayout(formLayout);

		// Order matters: this call builds every widget and wires the button listeners.
		// updateDetails reads those widgets, and listeners() reads the list's initial selection,
		// so both must follow it.
		createSashSection(form, toolkit);

		updateDetails();

		listeners();
	}

	private void createSashSection(final ScrolledForm form, FormToolkit toolkit) {
		// create the section
		Composite sashSectionClient = toolkit.createComposite(form.getBody(),
				SWT.NONE);

		// layout composite
		GridLayout sashSectionClientLayout = new GridLayout();
		sashSectionClientLayout.marginHeight = 0;
		sashSectionClientLayout.marginWidth = 0;

		sashSectionClient.setLayout(sashSectionClientLayout);

		GridData sashSectionClientData = new GridData(GridData.FILL_BOTH);
		sashSectionClientData.grabExcessHorizontalSpace = true;
		sashSectionClientData.grabExcessVerticalSpace = true;

		sashSectionClient.setLayoutData(sashSectionClientData);

		final SashForm sashForm = new SashForm(sashSectionClient, SWT.HORIZONTAL);
		GridData sashFormData = new GridData(GridData.FILL_BOTH);
		sashFormData.grabExcessHorizontalSpace = true;
		sashFormData.grabExcessVerticalSpace = true;
		sashForm.setLayoutData(sashFormData);
		// SASH_WIDTH is a public field of SashForm that sets the width of the draggable divider in
		// pixels.
		sashForm.SASH_WIDTH = 5;

		// create the section
		createPredicateListSection(sashForm, toolkit);

		// create the section
		createDetailsSection(sashForm, toolkit);
		// Used only when the view settings hold no stored weights yet, splitting the list and
		// details halves evenly.
		int[] baseWeights = new int[] { 50, 50 };
		sashForm.setWeights(m_ViewSettings.getIntArray(
				PROPKEY_SASHWEIGHTS_PREDICATEPAGE, baseWeights));
		// Stores the current sash weights when the owning editor closes. The listener then removes
		// itself, so it saves once per editor and does not outlive it. getPart(false) compares
		// against the part without forcing it to be restored.
		getEditorSite().getPage().addPartListener(new IPartListener2() {
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				if (partRef.getPart(false) == getEditor()) {
					m_ViewSettings.putIntArray(
							PROPKEY_SASHWEIGHTS_PREDICATEPAGE,
							sashForm.getWeights());
					partRef.getPage().removePartListener(this);
				}
			}
		});
	}

	private void createDetailsSection(SashForm sashForm, FormToolkit toolkit) {

		// Details composite
		Composite cpDetailsNameContentLayout = toolkit.createComposite(
				sashForm, SWT.NONE);

		// Details layout
		GridLayout detailsNameContentLayout = new GridLayout();
		detailsNameContentLayout.marginHeight = 0;
		detailsNameContentLayout.marginWidth = 0;

		cpDetailsNameContentLayout.setLayout(detailsNameContentLayout);

		// This title-bar section only provides the "details" heading and has no client. The actual
		// detail widgets are a sibling composite added under it by createTestContentSection.
		Section detailsSection = toolkit.createSection(
				cpDetailsNameContentLayout, Section.TITLE_BAR);

		detailsSection.setText(EDDEditor.DETAILS_SECTION_TITLE);

		GridData detailsSectionData = new GridData(GridData.FILL_BOTH);
		detailsSectionData.grabExcessHorizontalSpace = true;
		detailsSectionData.grabExcessVerticalSpace = false;
		detailsSection.setLayoutData(detailsSectionData);

		createTestContentSection(cpDetailsNameContentLayout, toolkit);

	}

	/**
	 * Creates the predicate list section
	 *
	 * @param toolkit
	 *            The eclipse toolkit
	 * @param sashForm
	 *            the composite parent
	 */
	private void createPredicateListSection(SashForm sashForm, FormToolkit toolkit) {
		// section
		Section predicateListSection = toolkit.createSection(sashForm,
				Section.TITLE_BAR);

		predicateListSection.setText(EDDEditorMessages.getInstance()
				.getStaticText("PredicatePage_rules"));

		GridData idListSectionData = new GridData(GridData.FILL_BOTH);
		idListSectionData.grabExcessHorizontalSpace = false;
		idListSectionData.grabExcessVerticalSpace = true;
		predicateListSection.setLayoutData(idListSectionData);

		// composite
		final Composite predicateListSectionClient = toolkit.createComposite(
				predicateListSection, SWT.NONE);
		GridLayout prefixListSectionClientLayout = new GridLayout();
		prefixListSectionClientLayout.numColumns = 2;

		predicateListSectionClient.setLayout(prefixListSectionClientLayout);

		predicateListSection.setClient(predicateListSectionClient);

		// Filter
		toolkit.createLabel(predicateListSectionClient,
				Messages.getInstance().getStaticText("PredicatesDialog_Filter_Label"));
		// Typing here does not filter anything. The filter text is applied only on default
		// selection (Enter), by the listener in initListeners.
		m_TextFilter = toolkit.createText(predicateListSectionClient, null, SWT.SINGLE
				| SWT.BORDER | SWT.SEARCH);

		GridData gdTextFilter = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_TextFilter.setLayoutData(gdTextFilter);

		m_TextFilter.setMessage(Messages.getInstance().getStaticText(
				"PredicatesDialog_Filter_Predicate_Hint"));

		final Table predicateTable = toolkit.createTable(predicateListSectionClient, SWT.BORDER
				| SWT.FULL_SELECTION);

		GridData prefixesTableData = new GridData(GridData.FILL_BOTH);
		prefixesTableData.horizontalSpan = 2;
		prefixesTableData.widthHint = 100;
		prefixesTableData.heightHint = 300;
		predicateTable.setLayoutData(prefixesTableData);

		// One provider serves as both content and label provider for the list, and it also holds
		// the filter text that the filter listener sets.
		m_PredicatesProvider = new PredicatesProvider();

		m_PredicateListViewer = new TableViewer(predicateTable);

		m_PredicateListViewer.setContentProvider(m_PredicatesProvider);

		final TableViewerColumn prefixCol = new TableViewerColumn(
				m_PredicateListViewer, SWT.LEFT);
		// The single column is not user-resizable; its width is set entirely by the resize
		// listener below, so it always fills the table.
		prefixCol.getColumn().setResizable(false);
		m_PredicateListViewer.setLabelProvider(m_PredicatesProvider);
		m_PredicateListViewer.setInput(m_PredicatePresenter.getManager());

		// The first predicate is preselected before any selection listener exists, so this does
		// not call changeSelection. listeners() later copies this initial selection into
		// m_activePredicate.
		Object firstElement = m_PredicateListViewer.getElementAt(0);
		if (null != firstElement) {
			StructuredSelection selection = new StructuredSelection(firstElement);
			m_PredicateListViewer.setSelection(selection);
		}

		// Buttons
		m_ButtonCreate = toolkit.createButton(predicateListSectionClient, null,
				SWT.PUSH);
		m_ButtonCreate.setImage(m_ImageCreate);
		m_ButtonCreate.setToolTipText(EDDEditorMessages.getInstance()
				.getStaticText("PredicatePage_buttontooltip_createrules"));

		m_ButtonRemove = toolkit.createButton(predicateListSectionClient, null,
				SWT.PUSH);
		m_ButtonRemove.setImage(m_ImageRemove);
		m_ButtonRemove.setToolTipText(EDDEditorMessages.getInstance()
				.getStaticText("PredicatePage_buttontooltip_deleterules"));

		predicateListSectionClient.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = predicateListSectionClient.getClientArea();
				Table table = m_PredicateListViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Width available to the column: the client area minus both table borders and both
				// layout margins. For a 300-pixel-wide area with 1-pixel borders and GridLayout's
				// default 5-pixel margin, that is 300 - 2 - 10 = 288. A vertical scrollbar's width
				// is then subtracted when the table's preferred height is taller than the area.
				int iWidth = area.width - 2 * table.getBorderWidth() - 2
						* prefixListSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table is getting smaller so make the columns
					// smaller first and then the table
					prefixCol.getColumn().setWidth(iWidth);
					table.setSize(area.width, area.height);

				} else {
					// table is getting bigger so make the table
					// bigger first and then the columns
					table.setSize(area.width, area.height);
					prefixCol.getColumn().setWidth(iWidth);
				}
			}
		});
	}

	private void createTestContentSection(Composite parentComposite, FormToolkit toolkit) {

		// Details composite
		Composite detailsSection = toolkit.createComposite(parentComposite,
				SWT.NONE);

		// Details layout
		GridLayout detailsSectionClientLayout = new GridLayout(3, false);
		detailsSectionClientLayout.marginHeight = 0;
		detailsSection.setLayout(detailsSectionClientLayout);

		GridData gdDetailsSection = new GridData(GridData.FILL_BOTH);
		gdDetailsSection.grabExcessVerticalSpace = true;
		gdDetailsSection.grabExcessHorizontalSpace = true;

		detailsSection.setLayoutData(gdDetailsSection);

		toolkit.createLabel(detailsSection, EDDEditorMessages.getInstance().getStaticText(
				"PredicatePage_rulename"));

		GridData textData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_CENTER);
		textData.grabExcessHorizontalSpace = true;

		// The name field is read-only; the name changes only through the rename button and the
		// presenter.
		m_TextName = new Text(detailsSection, SWT.SINGLE | SWT.READ_ONLY);
		m_TextName.setBackground(parentComposite.getBackground());
		m_TextName.setLayoutData(textData);

		m_ButtonRename = toolkit.createButton(detailsSection,
				EDDEditorMessages.getInstance().getStaticText("PredicatePage_buttonlabel_rename"),
				SWT.NONE);

		Label lblCondition = toolkit.createLabel(detailsSection,
				EDDEditorMessages.getInstance().getStaticText("PredicatePage_label_test"));
		GridData cndLblData = new GridData(SWT.FILL, SWT.TOP, false, false);
		lblCondition.setLayoutData(cndLblData);

		// Vertical sash: the upper part holds the predicate content with its button bar, the lower
		// part holds the translations section created further down.
		SashForm sash = new SashForm(detailsSection, SWT.VERTICAL);
		GridData sashFormData = new GridData(GridData.FILL_BOTH);
		sashFormData.grabExcessHorizontalSpace = true;
		sashFormData.grabExcessVerticalSpace = true;
		sashFormData.horizontalSpan = 2;
		sash.setLayoutData(sashFormData);
		sash.SASH_WIDTH = 5;

		Composite cmpPredicateContent = toolkit.createComposite(sash, SWT.BORDER);
		GridLayout glPredicateContentLayout = new GridLayout();
		glPredicateContentLayout.marginHeight = 0;
		glPredicateContentLayout.marginWidth = 0;

		GridData gdPredicateContent = new GridData(GridData.FILL_BOTH);

		cmpPredicateContent.setLayout(glPredicateContentLayout);
		cmpPredicateContent.setLayoutData(gdPredicateContent);

		m_CmpStackPredicateContent = toolkit.createComposite(cmpPredicateContent, SWT.NONE);
		m_PredicateContentLayout = new StackLayout();
		m_CmpStackPredicateContent.setLayout(m_PredicateContentLayout);

		GridData stackPredicateContentData = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_CmpStackPredicateContent.setLayoutData(stackPredicateContentData);

		m_PredicateContentTxtCmp = toolkit.createComposite(m_CmpStackPredicateContent, SWT.NONE);
		GridLayout predicateContentTxtLayout = new GridLayout();
		predicateContentTxtLayout.marginHeight = 0;
		predicateContentTxtLayout.marginWidth = 0;
		m_PredicateContentTxtCmp.setLayout(predicateContentTxtLayout);

		m_StyledTextPredicateContent = new StyledText(m_PredicateContentTxtCmp, SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL);
		GridData predicateContentTxtData = new GridData(GridData.FILL_BOTH);
		m_StyledTextPredicateContent.setLayoutData(predicateContentTxtData);
		// The content starts read-only. Switching this flag on and off through startTestEditMode,
		// setModified and stopTestEditMode is what marks edit mode for the rest of the page.
		m_StyledTextPredicateContent.setEditable(false);
		// Styling is applied line by line by the listener as the text is drawn, so setText calls
		// need no extra highlighting step.
		m_StyledTextPredicateContent.addLineStyleListener(new XmlHighlightTextStyling());
		m_StyledTextPredicateContent.setFont(JFaceResources
				.getFont(JFaceResources.TEXT_FONT));
		m_StyledTextPredicateContent.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WIDGET_BACKGROUND));

		// A second layer of the stack, holding a scrollable label instead of the editable text.
		m_PredicateContentLblCmp = new ScrolledComposite(m_CmpStackPredicateContent, SWT.V_SCROLL
				| SWT.H_SCROLL);
		m_PredicateContentLbl = createLabel(m_PredicateContentLblCmp, SWT.NONE, null);
		m_PredicateContentLblCmp.setContent(m_PredicateContentLbl);

		// The text composite is made the visible layer of the stack.
		m_PredicateContentLayout.topControl = m_PredicateContentTxtCmp;

		// The button bar sits below the stack inside the bordered content composite; its buttons
		// are created and laid out by createButtonBar.
		Composite cmpButton = toolkit.createComposite(cmpPredicateContent, SWT.NONE);
		cmpButton.setBackground(parentComposite.getBackground());
		cmpButton.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false));

		createTranslationSection(sash, toolkit);

		createButtonBar(cmpButton);

		// Wires the content buttons, key handling and filter listener. The list-selection, rename,
		// create, remove and combo listeners are wired separately, later, by listeners().
		initListeners();
	}

	private void createTranslationSection(Composite cmpParent, FormToolkit toolkit) {
		// Translations composite
		Composite cmpTranslations = toolkit.createComposite(cmpParent, SWT.WRAP);

		// Translations layout
		final GridLayout glTranslationSectionClientLayout = new GridLayout(5, false);
		GridData gdTranslations = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpTranslations.setLayoutData(gdTranslations);
		// The GridLayout above is created with five columns and then set to four here. Four
		// columns fit the language label and combo, the usage label and combo, and the table
		// spanning all four.
		glTranslationSectionClientLayout.numColumns = 4;
		glTranslationSectionClientLayout.marginHeight = 0;
		glTranslationSectionClientLayout.marginWidth = 0;

		cmpTranslations.setLayout(glTranslationSectionClientLayout);

		// LangCode
		toolkit.createLabel(cmpTranslations, EDDEditor.COL_LANGUAGE + ":");

		this.m_ComboLangCodes = new Combo(cmpTranslations, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboLangCodes.setItems(m_PredicatePresenter.fillLangCodes());
		// Both combos start on their first item. Filtering by their values happens only when a
		// combo changes or on refresh, not here.
		m_ComboLangCodes.select(0);

		// Usage
		toolkit.createLabel(cmpTranslations, EDDEditor.COL_USAGE + ":");
		m_ComboUsages = new Combo(cmpTranslations, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboUsages.setItems(m_PredicatePresenter.getUsageTranslations());
		m_ComboUsages.select(0);
		// Message table
		final Table patternTranslationsTable = new Table(cmpTranslations, SWT.BORDER
				| SWT.FULL_SELECTION);
		patternTranslationsTable.setHeaderVisible(true);
		patternTranslationsTable.setLinesVisible(true);
		GridData patternTranslationsTableData = new GridData(GridData.FILL_BOTH);
		patternTranslationsTableData.horizontalSpan = 4;
		patternTranslationsTableData.widthHint = 300;
		patternTranslationsTableData.heightHint = 300;
		patternTranslationsTable.setLayoutData(patternTranslationsTableData);

		m_TranslationsViewer = new TableViewer(patternTranslationsTable);
		m_TranslationsViewer
		.setContentProvider(new MessagesProvider(m_PredicatePresenter));

		// Lang Code
		TableViewerColumn langCodeCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		langCodeCol.getColumn().setText(EDDEditor.COL_LANGUAGE);
		langCodeCol.getColumn().setWidth(EDDEditor.LANG_CODE_COL_WIDTH);
		langCodeCol.getColumn().setResizable(false);

		// Usage
		TableViewerColumn usageCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		usageCol.getColumn().setText(EDDEditor.COL_USAGE);
		usageCol.getColumn().setWidth(EDDEditor.USAGE_COL_WIDTH);
		usageCol.getColumn().setResizable(false);

		// Message
		m_TextCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_TextCol.getColumn().setText(EDDEditor.COL_TEXT);
		m_TextCol.getColumn().setWidth(250);
		m_TextCol.getColumn().setResizable(false);

		m_TranslationsViewer
		.setLabelProvider(new MessagesProvider(m_PredicatePresenter));

		// Only the text column is editable. Language and usage cells are shown but have no editing
		// support.
		m_MsgEditSupport = new PredicateTranslationsEditingSupport(m_TranslationsViewer,
				m_PredicatePresenter);
		m_TextCol.setEditingSupport(m_MsgEditSupport);

		cmpTranslations.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = cmpTranslations.getClientArea();
				Table table = m_TranslationsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Here the layout margins are 0, so only the table borders are subtracted. For a
				// 500-pixel-wide area with 1-pixel borders, iWidth is 498. The text column then
				// gets 498 minus the language and usage column widths, and the two fixed columns
				// keep their set widths.
				int iWidth = area.width - 2 * table.getBorderWidth() - 2
						* glTranslationSectionClientLayout.marginWidth;
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				if (oldSize.x > area.width) {
					// table is getting smaller so make the columns
					// smaller first and then the table
					m_TextCol.getColumn().setWidth(iWidth - EDDEditor.LANG_CODE_COL_WIDTH - EDDEditor.USAGE_COL_WIDTH);
					table.setSize(area.width, area.height);

				} else {
					// table is getting bigger so make the table
					// bigger first and then the columns
					table.setSize(area.width, area.height);
					m_TextCol.getColumn().setWidth(iWidth - EDDEditor.LANG_CODE_COL_WIDTH - EDDEditor.USAGE_COL_WIDTH);
				}
			}
		});
	}

	private void createButtonBar(Composite cmpButtonBar) {
		GridLayout btnGridLayout = new GridLayout();
		btnGridLayout.marginWidth = 0;
		btnGridLayout.marginHeight = 0;
		// One column per button, left to right: modify, add test, check, apply, discard.
		btnGridLayout.numColumns = 5;

		cmpButtonBar.setLayout(btnGridLayout);

		m_ButtonModifyPredicateContent = new Button(cmpButtonBar, SWT.NONE);
		m_ButtonModifyPredicateContent
				.setText(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"PredicatePage_buttonlabel_modify"));

		m_ButtonModifyPredicateContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_ButtonModifyPredicateContent.setBackground(cmpButtonBar.getBackground());
		// Every button starts disabled. updateDetails, through stopTestEditMode, enables modify
		// once a predicate is active.
		m_ButtonModifyPredicateContent.setEnabled(false);

		m_ButtonAddPredicateTest = new Button(cmpButtonBar, SWT.NONE);
		m_ButtonAddPredicateTest
				.setText(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"PredicatePage_buttonlabel_addtest"));
		m_ButtonAddPredicateTest.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_ButtonAddPredicateTest.setBackground(cmpButtonBar.getBackground());
		m_ButtonAddPredicateTest.setEnabled(false);

		m_ButtonCheckPredicateContentChanges = new Button(cmpButtonBar, SWT.NONE);
		m_ButtonCheckPredicateContentChanges
				.setText(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"PredicatePage_buttonlabel_check"));
		m_ButtonCheckPredicateContentChanges.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_ButtonCheckPredicateContentChanges.setBackground(cmpButtonBar.getBackground());
		m_ButtonCheckPredicateContentChanges.setEnabled(false);

		m_ButtonApplyPredicateContent = new Button(cmpButtonBar, SWT.NONE);
		m_ButtonApplyPredicateContent
				.setText(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"PredicatePage_buttonlabel_accept"));

		m_ButtonApplyPredicateContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		m_ButtonApplyPredicateContent.setBackground(cmpButtonBar.getBackground());
		m_ButtonApplyPredicateContent.setEnabled(false);

		m_ButtonCancelModifyPredicateContent = new Button(cmpButtonBar, SWT.NONE);
		m_ButtonCancelModifyPredicateContent.setText(EDDEditorMessages
				.getInstance().getStaticText("PredicatePage_buttonlabel_discard"));

		m_ButtonCancelModifyPredicateContent.setLayoutData(new GridData(
				SWT.FILL, SWT.FILL, true, false));

		m_ButtonCancelModifyPredicateContent.setBackground(cmpButtonBar.getBackground());
		m_ButtonCancelModifyPredicateContent.setEnabled(false);

	}

	private void initListeners() {
		m_ButtonModifyPredicateContent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				startTestEditMode();
			}
		});

		m_ButtonApplyPredicateContent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				// If applyChanges throws, the exception is swallowed and the next two steps are
				// skipped, so the page stays in edit mode with the user's text intact.
				try {
					m_PredicatePresenter.applyChanges();
					stopTestEditMode();
					updateDetails();
				} catch (Exception e) {
					// ignored
				}
			}
		});

		m_ButtonCancelModifyPredicateContent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				// Leaving edit mode and then reloading details overwrites the edited text with the
				// presenter's stored content.
				stopTestEditMode();
				updateDetails();
			}
		});

		m_ButtonCheckPredicateContentChanges.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				try {
					m_PredicatePresenter.checkChanges();
				} catch (Exception e) {
					// ignored
				}
			}
		});

		m_ButtonAddPredicateTest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				try {

					// getNewPredicateData opens the add-test dialog, and it returns null when the
					// dialog is cancelled. The caret is moved to the offset the presenter returns,
					// and the text gets focus.
					int iNewCursorPostion = m_PredicatePresenter.addPredicateTestAction(getNewPredicateData());
					m_StyledTextPredicateContent.setCaretOffset(iNewCursorPostion);
					m_StyledTextPredicateContent.setFocus();
					setModified();
				} catch (Exception e) {
					// Even when adding the test fails, the page is put into modified edit mode,
					// with the check and apply buttons enabled.
					setModified();
				}
			}
		});

		m_StyledTextPredicateContent.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				Object objSrc = evt.getSource();
				if (objSrc.equals(m_StyledTextPredicateContent)) {
					if (((evt.stateMask & SWT.MOD1) != 0) && (evt.keyCode == 97)) {
						// MOD1 + "A" -> select all
						m_StyledTextPredicateContent.setSelection(0,
								m_StyledTextPredicateContent.getText().length());
					} else if (m_StyledTextPredicateContent.getEditable()) {
						// Any other key released while editing counts as a change and enables the
						// check button. Key releases in read-only mode change nothing.
						updateResourceChangeActionStatus();
					}
				}
			}
		});

		m_PredicateContentLblCmp.addListener(SWT.Activate, new Listener() {
			@Override
			public void handleEvent(Event evt) {
				// Gives the scrolled label composite keyboard focus whenever it is activated, so
				// it can be scrolled with the keyboard.
				m_PredicateContentLblCmp.setFocus();
			}
		});

		m_TextFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// While editing, the user must confirm dropping their changes before the filter is
				// applied; answering no leaves both the filter and the edits untouched.
				if (m_StyledTextPredicateContent.getEditable() && !confirmDicardChanges()) {
					return;
				}
				m_PredicatesProvider.setFilter(m_TextFilter.getText());
				// refresh rebuilds the presenter and, when the page is active, reloads the list
				// and reselects its first row.
				refresh();
			}
		});
	}

	@Override
	public AbstractPredicate getNewPredicateData() {
		// The dialog is parented on whatever shell is active and is seeded with the presenter and
		// its current active predicate.
		AddPredicateTestDialog dia = new AddPredicateTestDialog(Display.getDefault().getActiveShell(),
				m_PredicatePresenter, m_PredicatePresenter.getActivePredicate());
		AbstractPredicate newPredicate = null;
		if (dia.open() == Window.OK) {
			newPredicate = dia.getNewPredicateTest();
		}

		return newPredicate;
	}

	private void updateResourceChangeActionStatus() {
		// Called only from the key listener, and only while the content is editable.
		m_ButtonCheckPredicateContentChanges.setEnabled(true);
	}

	/**
	 * Same state as startTestEditMode, except that the check button is enabled too, because the
	 * content has already changed.
	 */
	private void setModified() {
		m_StyledTextPredicateContent.setEditable(true);
		m_StyledTextPredicateContent.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		m_ButtonModifyPredicateContent.setEnabled(false);
		m_ButtonApplyPredicateContent.setEnabled(true);
		m_ButtonCancelModifyPredicateContent.setEnabled(true);
		m_ButtonCheckPredicateContentChanges.setEnabled(true);
		m_ButtonAddPredicateTest.setEnabled(true);
	}

	/**
	 * The check button stays disabled until a key is released in the text or a test is added, so
	 * there is nothing to check right after entering edit mode.
	 */
	private void startTestEditMode() {
		m_StyledTextPredicateContent.setEditable(true);
		m_StyledTextPredicateContent.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		m_ButtonModifyPredicateContent.setEnabled(false);
		m_ButtonApplyPredicateContent.setEnabled(true);
		m_ButtonCancelModifyPredicateContent.setEnabled(true);
		m_ButtonCheckPredicateContentChanges.setEnabled(false);
		m_ButtonAddPredicateTest.setEnabled(true);
	}

	private void stopTestEditMode() {
		// Clearing the editable flag ends edit mode everywhere, since the other listeners test
		// this flag. The widget background colour marks the text as read-only again.
		m_StyledTextPredicateContent.setEditable(false);
		m_StyledTextPredicateContent.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WIDGET_BACKGROUND));

		m_ButtonModifyPredicateContent.setEnabled(true);
		m_ButtonApplyPredicateContent.setEnabled(false);
		m_ButtonCancelModifyPredicateContent.setEnabled(false);
		m_ButtonCheckPredicateContentChanges.setEnabled(false);
		m_ButtonAddPredicateTest.setEnabled(false);
	}

	/**
	 * A null text leaves the label empty.
	 */
	private Label createLabel(Composite parent, int iStyle, String strText) {
		Label lbl;
		lbl = new Label(parent, iStyle);
		if (null != strText) {
			lbl.setText(strText);
		}

		return lbl;
	}

	private void updateDetails() {
		// Details come from the presenter's active predicate, not from m_activePredicate. Any
		// unapplied text in the editor is overwritten here.
		if (null != m_PredicatePresenter.getActivePredicate()) {
			m_TextName.setText(m_PredicatePresenter.getActivePredicateName());
			m_StyledTextPredicateContent.setText(m_PredicatePresenter.getActivePredicateContent());
			m_ButtonRemove.setEnabled(true);
			m_ButtonRename.setEnabled(true);
			// stopTestEditMode enables the modify button, so the explicit setEnabled after it must
			// stay after it. In the else branch it disables modify again when no predicate is
			// active.
			stopTestEditMode();
			m_ButtonModifyPredicateContent.setEnabled(true);
			m_TranslationsViewer.setInput(m_PredicatePresenter.getActivePredicate());
			m_ComboLangCodes.setEnabled(true);
			m_ComboUsages.setEnabled(true);
		} else {
			m_TextName.setText(""); //$NON-NLS-1$
			m_StyledTextPredicateContent.setText(""); //$NON-NLS-1$
			m_ButtonRemove.setEnabled(false);
			m_ButtonRename.setEnabled(false);
			stopTestEditMode();
			m_ButtonModifyPredicateContent.setEnabled(false);
			// With no predicate, the translations table is emptied and both filter combos are
			// disabled.
			m_TranslationsViewer.setInput(null);
			m_ComboLangCodes.setEnabled(false);
			m_ComboUsages.setEnabled(false);
		}
	}

	private void listeners() {

		m_PredicateListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection sel = (StructuredSelection) m_PredicateListViewer.getSelection();

				final NamedPredicateWrapper activedPredicate = (NamedPredicateWrapper) sel
						.getFirstElement();

				// content currently being edited?
				if (m_StyledTextPredicateContent.getEditable()) {
					// Re-selecting the same predicate, or a selection while m_activePredicate is
					// null, is ignored during editing. This also stops discardSelectionChange's
					// programmatic re-selection from prompting a second time.
					if (null != m_activePredicate && !m_activePredicate.equals(activedPredicate)) {
						if (confirmDicardChanges()) {
							changeSelection(activedPredicate);
						} else {
							// The user chose to keep editing, so the list selection is put back on
							// the previous predicate.
							discardSelectionChange();
						}
					}
				} else {
					// Outside edit mode every selection is applied directly, including an empty
					// one, which gives a null predicate and clears the details.
					changeSelection(activedPredicate);
				}
			}
		});

		m_ButtonRename.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				m_PredicatePresenter.renamePredicateAction();
				// The list is refreshed so the renamed row shows its new label, and then the
				// details are reloaded from the presenter.
				m_PredicateListViewer.refresh();
				updateDetails();
			}
		});

		m_ButtonCreate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				m_PredicatePresenter.createPredicateAction();
				updateDetails();
			}
		});

		m_ButtonRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				m_PredicatePresenter.removePredicateAction();
				updateDetails();
			}
		});

		m_ComboLangCodes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both combos filter with both current values, so changing one keeps the other's
				// choice in effect.
				m_PredicatePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
			}
		});

		m_ComboUsages.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_PredicatePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
			}
		});

		StructuredSelection sel = (StructuredSelection) m_PredicateListViewer.getSelection();

		// Picks up the row preselected in createPredicateListSection. This is null when the list
		// was empty.
		final NamedPredicateWrapper activedPredicate = (NamedPredicateWrapper) sel.getFirstElement();

		m_activePredicate = activedPredicate;
	}

	private boolean confirmDicardChanges() {
		return SsyMessageDialog.openQuestionWithCancel(
				m_Shell,
				EDDEditorMessages.getInstance().getStaticText(
						"PredicatePage_discarddialogtitle_confirm"),
				EDDEditorMessages.getInstance().getStaticText(
						"PredicatePage_discarddialogmessage_confirm"), true);
	}

	/**
	 * The edited text is saved before, and restored after, the programmatic re-selection, and edit
	 * mode is re-entered. The user's unapplied edits therefore survive whatever the re-selection
	 * triggers.
	 */
	private void discardSelectionChange() {
		String strStyledTextContent = m_StyledTextPredicateContent.getText();
		StructuredSelection selection = new StructuredSelection(m_activePredicate);
		m_PredicateListViewer.setSelection(selection);
		m_StyledTextPredicateContent.setText(strStyledTextContent);
		startTestEditMode();
	}

	private void changeSelection(final NamedPredicateWrapper activedPredicate) {
		// m_activePredicate is updated before updateDetails runs, and the busy cursor shows while
		// the details reload.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			@Override
			public void run() {
				m_activePredicate = activedPredicate;
				updateDetails();
			}
		});
	}

	@Override
	public void openErrorDialog(String strDetailedError) {
		// Display.getCurrent() is null off the UI thread, so this and showSuccessMessage must be
		// called on the UI thread. The error dialog uses the active shell's image as its icon.
		Shell activeShell = Display.getCurrent().getActiveShell();
		MessageErrorDialog msgErrorDialog = new MessageErrorDialog(
				activeShell,
				EDDEditorMessages.getInstance().getStaticText(
						"PredicatePage_errordialog_title"),
				activeShell.getImage(),
				EDDEditorMessages.getInstance().getStaticText(
						"PredicatePage_errordialog_message"),
				MessageDialog.ERROR,
				null,
				0,
				strDetailedError);
		msgErrorDialog.open();
	}

	@Override
	public void showSuccessMessage(String strTitle, String strMessage) {
		Shell activeShell = Display.getCurrent().getActiveShell();
		// A plain message dialog with no image and a single OK button, which is the default.
		SsyMessageDialog msgDialog = new SsyMessageDialog(activeShell, strTitle, null, strMessage,
				MessageDialog.NONE, new String[] { IDialogConstants.OK_LABEL }, 0);
		msgDialog.open();
	}

	@Override
	public void selectPredicate(NamedPredicateWrapper namedPredicate) {
		StructuredSelection selection = new StructuredSelection(namedPredicate);
		// Passing true also scrolls the row into view. The selection listener fires, so the
		// discard prompt can appear if content is being edited.
		m_PredicateListViewer.setSelection(selection, true);
	}

	@Override
	public void setInput(Object input) {
		// Calls that arrive before createFormContent has built the list are ignored.
		if (null != m_PredicateListViewer) {
			m_PredicateListViewer.setInput(input);
		}
	}

	@Override
	public NamedPredicateWrapper getSelectedPredicate() {
		IStructuredSelection structuredSelection =
				(IStructuredSelection) m_PredicateListViewer.getSelection();
		Object activePredicate;
		// With nothing selected, this falls back to the first row, and it returns null when the
		// list is empty.
		if (structuredSelection.size() != 0) {
			activePredicate = structuredSelection.getFirstElement();
		} else {
			activePredicate = m_PredicateListViewer.getElementAt(0);
		}

		return (NamedPredicateWrapper) activePredicate;
	}

	@Override
	public void refreshTranslations() {
		m_TranslationsViewer.refresh();
	}

	@Override
	public boolean canLeaveThePage() {
		// Called when the user tries to switch to another page of the editor. Outside edit mode
		// the switch is always allowed. While editing, confirming drops the edits and reloads the
		// stored content, and refusing keeps the user on this page.
		if (m_StyledTextPredicateContent.getEditable()) {
			if (confirmDicardChanges()) {
				stopTestEditMode();
				updateDetails();
				return true;
			}
			return false;
		}

		return true;
	}
}

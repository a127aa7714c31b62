/*
 * Builds an Eclipse forms editor page with two panes split by a horizontal sash: a filterable list
 * of document type IDs on the left, and on the right the selected type's ID field above its
 * translations table. The page acts as a passive view around a DocTypePresenter created in init.
 * Most widget listeners forward to that presenter, and the action buttons then call updateDetails
 * to redraw the right pane from the presenter's active document type. The presenter reaches back
 * through the IDocTypePage methods to read the filter and ID text, use both viewers, and ask for
 * confirmation or wizard input. The order of calls matters: init creates the presenter that
 * createFormContent needs, setActive and refresh expect the widgets to exist, and the sash weights
 * are stored in the view settings when the editor closes.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.desktop.eddEditor.presenter.DocDefPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.DocTypeDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.DocTypePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.DocTypeTranslationEditingSupport;
import com.prironix.edp.desktop.eddEditor.presenter.DocTypeTranslationsProvider;
import com.prironix.edp.desktop.eddEditor.presenter.DocTypesProvider;
import com.prironix.edp.desktop.eddEditor.presenter.IDocTypePage;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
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
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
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
 * Page for Document type IDs and translations
 *<br>
 */
public class DocTypePage extends FormPage implements IDocTypePage
{
	/**
	 * Page ID passed to FormPage when the page is registered with the editor.
	 */
	private static final String FORM_ID = "DocTypePage"; //$NON-NLS-1$

	/**
	 * Title of the page
	 */
	public static final String PAGETITLE = EDDEditorMessages.getInstance().getStaticText("DocTypePage_pagetitle"); //$NON-NLS-1$

	/**
	 * Settings key for the sash weights; createSashSection reads it with a 50/50 default and the
	 * part listener writes it on editor close.
	 */
	private static final String PROPKEY_SASHWEIGHTS_DOCTYPEPAGE = "SashWeights_DocTypePage"; //$NON-NLS-1$

	/**
	 * Editor-wide presenter: this page marks the definition dirty through it when the ID text
	 * really changes, and hands it the active type before switching pages on double-click.
	 */
	private final DocDefPresenter m_DocDefPresenter;
	/**
	 * Creates the bold font of the info title; dispose releases it together with anything else it
	 * created.
	 */
	private final BundleResourceManager m_BndlRsrcManager;

	// Images
	private final Image m_ImageCreate;
	private final Image m_ImageDuplicate;
	private final Image m_ImageRemove;
	private final Image m_ImageGenerateTemplType;
	private final Image m_ImageInfo;

	private boolean m_bIsDirty;
	/**
	 * Created in init and replaced by refresh(true), which disposes the old instance first, so it
	 * is null before init runs.
	 */
	private DocTypePresenter m_DocTypePresenter;
	/**
	 * Persistent store that supplies the sash weights at creation and receives them when the
	 * editor closes.
	 */
	private final ISsyViewSettings m_ViewSettings;
	/**
	 * Set in createFormContent and used as the parent of the wizard and question dialogs, so those
	 * callbacks need the form content to exist.
	 */
	private Shell m_Shell;

	// SWT Components
	private Text m_TextFilter;
	/**
	 * Left table; its input is the presenter itself, and a DocTypesProvider supplies both the rows
	 * and the labels.
	 */
	private TableViewer m_IDListViewer;
	private Button m_ButtonCreate;
	private Button m_ButtonDuplicate;
	private Button m_ButtonRemove;
	private Button m_ButtonGenerateTmplType;
	/**
	 * Written by updateDetails and read by the presenter through getNewDocTypeID; its modify
	 * listener pushes every edit to the presenter.
	 */
	private Text m_TextID;
	private Combo m_ComboLangCodes;
	private Combo m_ComboUsages;
	private TableViewer m_TranslationsViewer;
	/**
	 * Cell editor of the text column, kept so the F2 key handler can start editing
	 * programmatically.
	 */
	private DocTypeTranslationEditingSupport m_DocTypeTransEditSupport;
	private TableViewerColumn m_TextCol;
	/**
	 * Error marker on the ID text, shown with the presenter's exception message when an ID is
	 * rejected and hidden by updateDetails or an accepted edit.
	 */
	private ControlDecoration m_ControlDecorationID;

	/**
	  * Create the Doc type page
	  * @param editor Doc type page editor
	  * @param docDefPresenter Instance of the doc definition presenter
	  * @param viewSettings Settings for view
	  */
	public DocTypePage(FormEditor editor, final DocDefPresenter docDefPresenter, ISsyViewSettings viewSettings)
	{
		// Registers the page under FORM_ID with the localized title.
		super(editor, FORM_ID, PAGETITLE);
		m_DocDefPresenter = docDefPresenter;
		m_ViewSettings = viewSettings;

		// Each icon is looked up by key once, here, and reused for the lifetime of the page.
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		m_ImageCreate = registry.getImage("CreateIcon"); //$NON-NLS-1$
		m_ImageDuplicate = registry.getImage("DuplicateIcon"); //$NON-NLS-1$
		m_ImageRemove = registry.getImage("DeleteIcon"); //$NON-NLS-1$
		m_ImageGenerateTemplType = registry.getImage("GenerateTemaplateType"); //$NON-NLS-1$
		m_ImageInfo = registry.getImage("InfoIcon"); //$NON-NLS-1$

		// Bound to the core plug-in's bundle; dispose releases it.
		m_BndlRsrcManager = new BundleResourceManager("com.prironix.edp.desktop.core"); //$NON-NLS-1$
	}

	@Override
	public void refresh(boolean bForce)
	{
		// A forced refresh throws away the presenter and builds a new one over the current editor
		// input, so everything it had cached is reloaded from the input.
		if(bForce)
		{
			m_DocTypePresenter.dispose();
			m_DocTypePresenter = new DocTypePresenter(getEditorInput(), this);
		}
		// Widgets are built lazily by createFormContent; before that only the presenter is
		// replaced and there is nothing to repaint.
		if(m_IDListViewer != null)
		{
			// asyncExec runs the viewer update later on the display thread, after the current
			// event has finished, so the caller need not be on the UI thread.
			getSite().getShell().getDisplay().asyncExec(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Fresh providers are needed because the old ones still hold the previous
					// presenter after a forced refresh.
					m_TranslationsViewer.setContentProvider(new DocTypeTranslationsProvider(m_DocTypePresenter));
					m_TranslationsViewer.setLabelProvider(new DocTypeTranslationsProvider(m_DocTypePresenter));
					// Applies the current language and usage choices to the (possibly new)
					// presenter before the list is reloaded.
					m_DocTypePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
					m_IDListViewer.setInput(m_DocTypePresenter);
					// getElementAt(0) is null for an empty list, so nothing gets selected and
					// updateDetails disables the details.
					Object firstElement = m_IDListViewer.getElementAt(0);
					if(firstElement != null)
					{
						StructuredSelection selection = new StructuredSelection(firstElement);
						m_IDListViewer.setSelection(selection);
					}
					// Called directly so the details are also refreshed when the list is empty and
					// no selection event fires.
					updateDetails();
				}
			});
		}
	}

	@Override
	public String getFilterText()
	{
		// The presenter reads this when filtering; valid only after createFormContent has built
		// the filter text.
		return m_TextFilter.getText();
	}

	@Override
	public TableViewer getIDListViewer()
	{
		return m_IDListViewer;
	}

	@Override
	public TableViewer getTranslationsViewer()
	{
		return m_TranslationsViewer;
	}

	@Override
	public DocTypeDataTransferObject getNewDocTypeData(DocumentDefinition srcDocDef)
	{
		// Stays null when the user cancels the wizard, so callers must handle a null result.
		DocTypeDataTransferObject newDocTypeData = null;
		AddDocTypeWizard wizard = new AddDocTypeWizard(m_DocTypePresenter, srcDocDef);
		SSYWizardDialog createDocTypeDialog = new SSYWizardDialog(m_Shell, wizard);
		// Only the OK button yields data; Cancel or closing the dialog returns null.
		if(createDocTypeDialog.open() == Window.OK)
		{
			newDocTypeData = wizard.getNewDocTypeData();
		}
		return newDocTypeData;
	}

	@Override
	public boolean confirmDuplicateDocType()
	{
		// Duplication goes ahead without asking the user.
		return true;
	}

	@Override
	public boolean confirmRemoveDocType()
	{
		// Passes the user's answer to the question dialog straight back to the presenter.
		return SsyMessageDialog.openQuestionWithCancel(m_Shell,
				EDDEditorMessages.getInstance().getStaticText("DocTypePage_dialogtitle_deletedoctype_confirm"), //$NON-NLS-1$
				EDDEditorMessages.getInstance().getStaticText("DocTypePage_dialogmessage_deletedoctype_confirm"), true); //$NON-NLS-1$
	}

	@Override
	public String getNewDocTypeID()
	{
		// Returns the raw text as typed; the modify listener learns whether it is accepted from
		// setDocTypeIDAction.
		return m_TextID.getText();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
	{
		super.init(site, input);
		// Created here, before createFormContent, because building the widgets fills the combos
		// and sets the table input from this presenter.
		m_DocTypePresenter = new DocTypePresenter(input, this);
	}

	@Override
	public void setActive(boolean bActive)
	{
		// Runs on both activation and deactivation, and uses the combos, so the form content must
		// already exist.
		super.setActive(bActive);
		// Reloads the language codes on every activation, so codes added on other pages show up,
		// and resets the choice to the first code.
		m_ComboLangCodes.setItems(m_DocTypePresenter.fillLangCodes());
		// SWT ignores select(0) on an empty combo, which then reports "" as its text for the
		// filter below.
		m_ComboLangCodes.select(0);
		m_DocTypePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
		// Keeps the presenter and repopulates both viewers on the next event loop pass.
		refresh(false);
	}

	/**	
	 * Is the document definition dirty?
	 * @return <code>true</code> if the document definition is dirty, otherwise <code>false</code>.
	 */
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	@Override
	public void dispose()
	{
		// Releases the page's own font resources and the presenter after the FormPage cleanup.
		super.dispose();
		m_BndlRsrcManager.dispose();
		m_DocTypePresenter.dispose();
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) 
	{
		// Cached for the dialogs the presenter may open through this page.
		m_Shell = getEditorSite().getShell();
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_formtitle")); //$NON-NLS-1$
		// Styles the form header before its tooltip is set on the head.
		toolkit.decorateFormHeading(form.getForm());
		form.getForm().getHead().setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_formheadertooltip")); //$NON-NLS-1$
		GridLayout formLayout = new GridLayout();
		formLayout.numColumns = 2;
		form.getBody().setLayout(formLayout);
		// Widgets are built first so updateDetails can read them, and listeners are attached last,
		// so the initial selection made during construction triggers no handler and updateDetails
		// runs explicitly instead.
		createSashSection(form, toolkit);
		updateDetails();
		listeners();
	}

	private void createSashSection(final ScrolledForm form, final FormToolkit toolkit) 
	{
		Composite sashSectionClient = toolkit.createComposite(form.getBody(),SWT.NONE);

		GridLayout sashSectionClientLayout = new GridLayout();
		// Zero margins make the sash fill the form body up to its edges.
		sashSectionClientLayout.marginHeight = 0;
		sashSectionClientLayout.marginWidth = 0;
		sashSectionClient.setLayout(sashSectionClientLayout);
		GridData sashSectionClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashSectionClient.setLayoutData(sashSectionClientData);

		final SashForm sashForm = new SashForm(sashSectionClient, SWT.HORIZONTAL);
		GridData sashFormData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setLayoutData(sashFormData);
		// SASH_WIDTH is a public SashForm field; this gives a 5-pixel divider.
		sashForm.SASH_WIDTH = 5;

		createIDListSection(sashForm, toolkit);
		createDetailsTranslationClient(sashForm, toolkit);

		// Must follow the creation of both panes: SashForm needs one weight per child, here two,
		// and uses 50/50 when nothing is stored.
		sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS_DOCTYPEPAGE, new int[]{50, 50}));
		// The page gets no close event of its own, so it listens on the workbench page for its
		// editor being closed.
		getEditorSite().getPage().addPartListener(new IPartListener2()
		{
			@Override
			public void partClosed(IWorkbenchPartReference partRef) 
			{
				// getPart(false) does not restore the part; only the close of this editor stores
				// the weights, so other parts closing are ignored.
				if(partRef.getPart(false) == getEditor())
				{
					// Editor has been closed. Store the sash weights.
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS_DOCTYPEPAGE, sashForm.getWeights()); 
					// The listener removes itself so it does not outlive the editor.
					partRef.getPage().removePartListener(this);
				}
			}
		});
	}

	private void createIDListSection(final SashForm sashForm, final FormToolkit toolkit)
	{
		// Left pane of the sash.
		Section idListSection = toolkit.createSection(sashForm, Section.TITLE_BAR);
		idListSection.setText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_sectiontitle_doctypeslist")); //$NON-NLS-1$
		GridData idListSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		idListSection.setLayoutData(idListSectionData);

		Composite idListSectionClient = toolkit.createComposite(idListSection, SWT.WRAP);
		GridLayout idListSectionClientLayout = new GridLayout();
		// Four columns so the four buttons sit in one row; the filter row, table and info box each
		// span all four.
		idListSectionClientLayout.numColumns = 4;
		idListSectionClientLayout.marginHeight = 0;
		idListSectionClient.setLayout(idListSectionClientLayout);
		idListSection.setClient(idListSectionClient);

		// Filter
		Composite cmpFilterClient = toolkit.createComposite(idListSectionClient, SWT.NONE);
		GridData filterData = new GridData(SWT.FILL, SWT.FILL, true, false);
		filterData.horizontalSpan = 4;
		cmpFilterClient.setLayoutData(filterData);

		GridLayout filterLayout = new GridLayout(2, false);
		filterLayout.marginHeight = 0;
		filterLayout.marginWidth = 0;
		cmpFilterClient.setLayout(filterLayout);
		toolkit.createLabel(cmpFilterClient, EDDEditorMessages.getInstance().getStaticText("DocTypePage_label_filter")); //$NON-NLS-1$
		// SWT.SEARCH styles the field as a search box; pressing Enter fires widgetDefaultSelected,
		// which listeners() maps to the presenter's filter action.
		m_TextFilter = toolkit.createText(cmpFilterClient, null, SWT.BORDER | SWT.SEARCH | SWT.SINGLE);
		m_TextFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_TextFilter.setMessage(EDDEditorMessages.getInstance().getStaticText("DocTypePage_textmessage_enterfilter")); //$NON-NLS-1$

		// Table
		final Table idsTable = toolkit.createTable(idListSectionClient, SWT.FULL_SELECTION | SWT.BORDER);
		idsTable.setHeaderVisible(true);
		GridData idsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		idsTableData.horizontalSpan = 4;
		// Small size hints keep the preferred size low, so the table takes its size from the fill
		// layout rather than widening or lengthening the form for long lists.
		idsTableData.widthHint = 100;
		idsTableData.heightHint = 100;
		idsTable.setLayoutData(idsTableData);
		m_IDListViewer = new TableViewer(idsTable);
		// Content provider first; the label provider is set once all three columns exist.
		m_IDListViewer.setContentProvider(new DocTypesProvider());

		TableViewerColumn idCol = new TableViewerColumn(m_IDListViewer, SWT.LEFT);
		idCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_columntitle_id")); //$NON-NLS-1$
		idCol.getColumn().setWidth(125);
		idCol.getColumn().setResizable(true);

		TableViewerColumn mergeDocsCol = new TableViewerColumn(m_IDListViewer, SWT.LEFT);
		mergeDocsCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_columntitle_mergedocuments")); //$NON-NLS-1$
		mergeDocsCol.getColumn().setWidth(175);
		mergeDocsCol.getColumn().setResizable(true);

		TableViewerColumn templateCol = new TableViewerColumn(m_IDListViewer, SWT.LEFT);
		templateCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_columntitle_template")); //$NON-NLS-1$
		// The template column is not resizable because resizeIDListTable sets its width to
		// whatever the first two columns leave.
		templateCol.getColumn().setResizable(false);

		m_IDListViewer.setLabelProvider(new DocTypesProvider());
		// The content provider extracts the rows from the presenter given as input.
		m_IDListViewer.setInput(m_DocTypePresenter);
		// Preselects the first row; listeners are not attached yet, so no selection handler runs
		// here.
		Object firstElement = m_IDListViewer.getElementAt(0);
		if(firstElement != null)
		{
			StructuredSelection selection = new StructuredSelection(firstElement);
			m_IDListViewer.setSelection(selection);
		}

		// Buttons
		m_ButtonCreate = toolkit.createButton(idListSectionClient, null, SWT.PUSH);
		m_ButtonCreate.setImage(m_ImageCreate);
		m_ButtonCreate.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_buttontooltip_createdoctype")); //$NON-NLS-1$

		m_ButtonDuplicate = toolkit.createButton(idListSectionClient, null, SWT.PUSH);
		m_ButtonDuplicate.setImage(m_ImageDuplicate);
		m_ButtonDuplicate.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_buttontooltip_duplicatedoctype")); //$NON-NLS-1$
		// updateDetails enables this only when the presenter reports duplication as possible.
		m_ButtonDuplicate.setEnabled(false);

		m_ButtonRemove = toolkit.createButton(idListSectionClient, null, SWT.PUSH);
		m_ButtonRemove.setImage(m_ImageRemove);
		m_ButtonRemove.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_buttontooltip_deletedoctype")); //$NON-NLS-1$
		m_ButtonRemove.setEnabled(false);

		m_ButtonGenerateTmplType = toolkit.createButton(idListSectionClient, null, SWT.PUSH);
		m_ButtonGenerateTmplType.setImage(m_ImageGenerateTemplType);
		m_ButtonGenerateTmplType.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocTypePage_buttontooltip_generatetemplatedoctype")); //$NON-NLS-1$
		m_ButtonGenerateTmplType.setEnabled(false);

		// Information
		Composite cmpInfoClient = toolkit.createComposite(idListSectionClient, SWT.NONE);
		// The info box uses the system tooltip background; each label copies it so they blend in.
		cmpInfoClient.setBackground(idListSectionClient.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		GridData infoClientData = new GridData(SWT.FILL, SWT.FILL, true, false);
		infoClientData.horizontalSpan = 4;
		cmpInfoClient.setLayoutData(infoClientData);
		GridLayout infoClientLayout = new GridLayout(2, false);
		cmpInfoClient.setLayout(infoClientLayout);

		// Information Title
		Label lblInfoIcon = toolkit.createLabel(cmpInfoClient, ""); //$NON-NLS-1$
		lblInfoIcon.setImage(m_ImageInfo);
		lblInfoIcon.setBackground(cmpInfoClient.getBackground());
		Label lblInfoTitle = toolkit.createLabel(cmpInfoClient, EDDEditorMessages.getInstance().getStaticText("DocTypePage_title_info")); //$NON-NLS-1$
		lblInfoTitle.setBackground(cmpInfoClient.getBackground());
		// The bold font comes from the bundle resource manager and is freed along with it in
		// dispose.
		lblInfoTitle.setFont(m_BndlRsrcManager.createFont(SWT.BOLD));

		// Information Message
		toolkit.createLabel(cmpInfoClient, ""); //$NON-NLS-1$
		Label lblInfoMsg = toolkit.createLabel(cmpInfoClient, EDDEditorMessages.getInstance().getStaticText("DocTypePage_message_info"), SWT.WRAP); //$NON-NLS-1$
		lblInfoMsg.setBackground(cmpInfoClient.getBackground());
		GridData infoMsgData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// A small width hint with SWT.WRAP lets the message wrap to the available width instead of
		// widening the left pane.
		infoMsgData.widthHint = 100;
		lblInfoMsg.setLayoutData(infoMsgData);

		// Resizing the table or either of the first two columns recomputes the width of the last
		// column.
		idsTable.addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent e)
			{
				resizeIDListTable();
			}
		});

		idCol.getColumn().addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent e)
			{
				resizeIDListTable();
			}
		});

		mergeDocsCol.getColumn().addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent e)
			{
				resizeIDListTable();
			}
		});
	}

	/**
	 * Stretches the last column of the ID list over the remaining table width
	 */
	private void resizeIDListTable()
	{
		// Client area excludes borders and scroll bars; the preferred size is the height all rows
		// would need.
		Rectangle area = m_IDListViewer.getTable().getClientArea();
		Point preferredSize = m_IDListViewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		TableColumn[] colums = m_IDListViewer.getTable().getColumns();
		// With the three columns built here this is 2, the template column.
		int iLastIndex = colums.length - 1;

		int iRestColumsWidth = 0;
		// Sums the widths of every column before the last one.
		for(int iIndex = 0; iIndex < iLastIndex; iIndex++)
		{
			iRestColumsWidth += colums[iIndex].getWidth();
		}

		// If the table's preferred height exceeds client area plus header, rows overflow and a
		// vertical scroll bar takes width. Example: client width 400 with the other columns at 125
		// + 175 gives 100 for the last column, or 83 with a 17-pixel bar.
		if(preferredSize.y > area.height + m_IDListViewer.getTable().getHeaderHeight()) 
		{
			Point vBarSize = m_IDListViewer.getTable().getVerticalBar().getSize();
			colums[iLastIndex].setWidth(area.width - iRestColumsWidth - vBarSize.x);
		}
		else
		{
			// No vertical scroll bar, so the last column gets all of the remaining width.
			colums[iLastIndex].setWidth(area.width - iRestColumsWidth);
		}
	}

	private void createDetailsTranslationClient(SashForm sashForm, FormToolkit toolkit)
	{
		// Right pane of the sash, stacking the details above the translations.
		Composite detailsTranslationClient = toolkit.createComposite(sashForm, SWT.NONE);
		GridLayout detailsTranslateClientLayout = new GridLayout();
		detailsTranslateClientLayout.marginHeight = 0;
		detailsTranslateClientLayout.marginWidth = 0;
		detailsTranslationClient.setLayout(detailsTranslateClientLayout);
		createDetailsSection(detailsTranslationClient, toolkit);
		createTranslationSection(detailsTranslationClient, toolkit);
	}

	/**
	 * Creates the details section
	 * @param detailsTranslationClient parent composite
	 * @param toolkit form toolkit
	 */
	private void createDetailsSection(Composite detailsTranslationClient,final FormToolkit toolkit)
	{
		// Section
		Section detailsSection = toolkit.createSection(detailsTranslationClient, Section.TITLE_BAR);
		detailsSection.setText(EDDEditor.DETAILS_SECTION_TITLE);
		// Details grab only horizontal space while the translation section also grabs vertical
		// space, so extra height goes to the translations table.
		GridData detailsSectionData = new GridData(SWT.FILL,SWT.FILL, true, false);
		detailsSection.setLayoutData(detailsSectionData);

		Composite detailsSectionClient = toolkit.createComposite(detailsSection, SWT.WRAP);
		GridLayout detailsSectionClientLayout = new GridLayout();
		detailsSectionClientLayout.numColumns = 2;
		detailsSectionClientLayout.marginHeight = 0;
		detailsSectionClient.setLayout(detailsSectionClientLayout);
		detailsSection.setClient(detailsSectionClient);

		// Labels and Texts
		toolkit.createLabel(detailsSectionClient, EDDEditorMessages.getInstance().getStaticText("DocTypePage_label_doctypeid")); //$NON-NLS-1$
		GridData textData = new GridData(SWT.FILL,SWT.FILL, true, false);
		textData.horizontalIndent = 5;
		m_TextID = toolkit.createText(detailsSectionClient, "", SWT.BORDER); //$NON-NLS-1$
		m_TextID.setLayoutData(textData);
		// Top-left decoration with the standard error image, hidden until an ID is rejected.
		m_ControlDecorationID = new ControlDecoration(m_TextID, SWT.LEFT | SWT.TOP);
		m_ControlDecorationID.setMarginWidth(1);
		m_ControlDecorationID.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
		m_ControlDecorationID.hide();
	}

	/**
	 * Creates the translation section
	 * @param detailsTranslationClient parent composite
	 * @param toolkit form toolkit
	 */
	private void createTranslationSection(Composite detailsTranslationClient,final FormToolkit toolkit)
	{
		Section translationSection = toolkit.createSection(detailsTranslationClient, Section.TITLE_BAR);
		translationSection.setText(EDDEditor.TRANSLATE_SECTION_TITLE);
		GridData translationSectionData = new GridData(SWT.FILL,SWT.FILL, true, true);
		translationSection.setLayoutData(translationSectionData);
		Composite translationSectionClient = toolkit.createComposite(translationSection, SWT.WRAP);
		GridLayout translateSectionClientLayout = new GridLayout();
		// Four columns hold label, language combo, label, usage combo; the table below spans all
		// four.
		translateSectionClientLayout.numColumns = 4;
		translateSectionClientLayout.marginHeight = 0;
		translationSectionClient.setLayout(translateSectionClientLayout);
		translationSection.setClient(translationSectionClient);

		// Language code selection
		toolkit.createLabel(translationSectionClient, EDDEditor.COL_LANGUAGE + ":"); //$NON-NLS-1$
		// READ_ONLY limits the value to the presenter's codes, so the text is always one of the
		// items or "".
		m_ComboLangCodes = new Combo(translationSectionClient, SWT.DROP_DOWN|SWT.READ_ONLY);
		// Relies on the presenter created in init.
		m_ComboLangCodes.setItems(m_DocTypePresenter.fillLangCodes());
		m_ComboLangCodes.select(0);

		// Usages selection
		toolkit.createLabel(translationSectionClient, EDDEditor.COL_USAGE + ":"); //$NON-NLS-1$
		m_ComboUsages = new Combo(translationSectionClient, SWT.DROP_DOWN|SWT.READ_ONLY);
		m_ComboUsages.setItems(m_DocTypePresenter.getUsageTranslations());
		m_ComboUsages.select(0);

		// Translations table
		Composite tableComp = new Composite(translationSectionClient, SWT.NONE);
		GridData translationsTableCompData = new GridData(SWT.FILL,SWT.FILL, true, true);
		translationsTableCompData.horizontalSpan = 4;
		translationsTableCompData.widthHint = 300;
		translationsTableCompData.heightHint = 300;
		tableComp.setLayoutData(translationsTableCompData);
		
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComp.setLayout(tableColumnLayout);
		m_TranslationsViewer = new TableViewer(tableComp, SWT.BORDER | SWT.FULL_SELECTION);
		Table translationsTable = m_TranslationsViewer.getTable();
		translationsTable.setHeaderVisible(true);
		translationsTable.setLinesVisible(true);
		
		TableViewerColumn langCodeCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		langCodeCol.getColumn().setText(EDDEditor.COL_LANGUAGE);
		langCodeCol.getColumn().setResizable(true);
		// Column weights 20/20/60 share the width proportionally, so the text column gets three
		// fifths; true keeps the columns resizable.
		tableColumnLayout.setColumnData(langCodeCol.getColumn(),new ColumnWeightData(20, true));
		
		TableViewerColumn usageCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		usageCol.getColumn().setText(EDDEditor.COL_USAGE);
		usageCol.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(usageCol.getColumn(),new ColumnWeightData(20, true));
		
		m_TextCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_TextCol.getColumn().setText(EDDEditor.COL_TEXT);
		m_TextCol.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(m_TextCol.getColumn(),new ColumnWeightData(60, true));
		
		// The same provider class serves as both content and label provider, each as a separate
		// instance.
		m_TranslationsViewer.setContentProvider(new DocTypeTranslationsProvider(m_DocTypePresenter));
		m_TranslationsViewer.setLabelProvider(new DocTypeTranslationsProvider(m_DocTypePresenter));

		// Support cell editing
		m_DocTypeTransEditSupport = new DocTypeTranslationEditingSupport(m_TranslationsViewer, m_DocTypePresenter);
		m_TextCol.setEditingSupport(m_DocTypeTransEditSupport);
	}

	/**
	 * Update the details section from the active document type
	 */
	private void updateDetails() 
	{
		// Every enabled state in the right pane follows from whether the presenter has an active
		// document type.
		if(m_DocTypePresenter.getActiveDocType() != null)
		{
			// setText resets the caret, so the selection is saved and restored; typing in the ID
			// field that ends in updateDetails keeps the cursor in place.
			Point ptTextIDSelection = m_TextID.getSelection();
			String strID = m_DocTypePresenter.getDocTypeID();
			m_TextID.setEnabled(true);
			m_ComboLangCodes.setEnabled(true);
			m_ComboUsages.setEnabled(true);
			m_ButtonDuplicate.setEnabled(m_DocTypePresenter.isDuplicateEnabled());
			m_ButtonRemove.setEnabled(true);
			m_ButtonGenerateTmplType.setEnabled(m_DocTypePresenter.isGenerateTemplateActionEnabled());
			// This fires the ID modify listener, but since the text then equals the presenter's
			// ID, it neither marks the definition dirty nor calls updateDetails again.
			m_TextID.setText(strID);
			m_TranslationsViewer.setInput(m_DocTypePresenter.getActiveDocType());
			// Restores only positions that still fit, e.g. a caret at 8 is dropped when the new ID
			// has 5 characters.
			if(ptTextIDSelection.x <= strID.length() && ptTextIDSelection.y <= strID.length())
			{
				m_TextID.setSelection(ptTextIDSelection);
			}
		}
		else
		{
			m_TextID.setEnabled(false);
			m_ComboLangCodes.setEnabled(false);
			m_ComboUsages.setEnabled(false);
			m_ButtonDuplicate.setEnabled(false);
			m_ButtonRemove.setEnabled(false);
			m_ButtonGenerateTmplType.setEnabled(false);
			m_TextID.setText(""); //$NON-NLS-1$
			// A null input empties the translations table.
			m_TranslationsViewer.setInput(null);
		}
		// Each redraw clears any earlier error marker.
		m_ControlDecorationID.hide();
	}

	private void listeners() 
	{
		m_TextFilter.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent event) 
			{
				// Filtering runs on Enter only, not on every keystroke.
				m_DocTypePresenter.filterAction();
			}
		});
		m_IDListViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				// A visible marker means the last ID edit was rejected; on leaving that type the
				// user is told, with one message for blank text and another for any other rejected
				// text.
				if(m_ControlDecorationID.isVisible())
				{
					m_ControlDecorationID.hide();
					if(m_TextID.getText().isBlank())
					{
						SsyMessageDialog.openInformation(m_Shell, 
								EDDEditorMessages.getInstance().getStaticText("DocTypePage_dialogtitle_invalididdiscardchanges"), //$NON-NLS-1$
								EDDEditorMessages.getInstance().getStaticText("DocTypePage_dialogmessage_emptyiddiscardchanges")); //$NON-NLS-1$
					}
					else
					{
						SsyMessageDialog.openInformation(m_Shell, 
								EDDEditorMessages.getInstance().getStaticText("DocTypePage_dialogtitle_invalididdiscardchanges"), //$NON-NLS-1$
								EDDEditorMessages.getInstance().getStaticText("DocTypePage_dialogmessage_idalreadyexistsdiscardchanges")); //$NON-NLS-1$
					}
				}
				// Reloads the details from the newly selected type, replacing any rejected text in
				// the ID field.
				updateDetails();
			}
		});
		m_IDListViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event) 
			{
				// Switch into Doc Structure page
				m_DocDefPresenter.setDocDefID(m_DocTypePresenter.getActiveDocType());
				getEditor().setActivePage("DocStructurePage"); //$NON-NLS-1$
			}
		});
		m_ButtonCreate.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				m_DocTypePresenter.createDocTypeAction();
				// Redraws the details afterwards, since the action may change the active type.
				updateDetails();
			}
		});
		m_ButtonDuplicate.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				m_DocTypePresenter.duplicateDocTypeAction();
				updateDetails();
			}
		});
		m_ButtonRemove.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				// When removal is refused, an error dialog on the active shell is shown and
				// nothing changes.
				if (m_DocTypePresenter.canRemoveDocType()) 
				{
					m_DocTypePresenter.removeDocTypeAction();
					updateDetails();
				} 
				else 
				{
					SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
							EDDEditorMessages.getInstance().getStaticText("DocTypePage_DeleteDocType_Error_Title"), //$NON-NLS-1$
							EDDEditorMessages.getInstance().getStaticText("DocTypePage_DeleteDocType_Error_Message")); //$NON-NLS-1$
				}
			}
		});
		// The generate button is enabled only when the presenter allows the action for the active
		// type.
		m_ButtonGenerateTmplType.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				m_DocTypePresenter.generateTemplateTypeAction();
				updateDetails();
			}
		});
		m_TextID.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e) 
			{
				// Ignores edits while no type is active, which includes updateDetails clearing the
				// field to "".
				if(m_DocTypePresenter.getActiveDocType() != null)
				{
					boolean bUpdate = false;
					// Only a real change marks the whole definition dirty and triggers a redraw;
					// text equal to the presenter's ID skips both.
					if(!m_DocTypePresenter.getDocTypeID().equals(m_TextID.getText()))
					{
						bUpdate = true;
						m_DocDefPresenter.setDirty(true);
					}
					try
					{
						// A rejected ID arrives as IllegalArgumentException, whose localized
						// message becomes the decoration's hover text while the field keeps the
						// rejected value.
						m_DocTypePresenter.setDocTypeIDAction();
						m_ControlDecorationID.hide();
						if(bUpdate)
						{
							// Its setText writes the accepted ID back, which fires this listener
							// again with equal values, so the loop stops after one pass.
							updateDetails();
						}
					}
					catch(IllegalArgumentException ex)
					{
						m_ControlDecorationID.setDescriptionText(ex.getLocalizedMessage());
						m_ControlDecorationID.show();
					}
				}
			}
		});
		m_ComboLangCodes.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Both combos filter on the current values of both, so changing either keeps the
				// other's choice.
				m_DocTypePresenter.filterBy(m_ComboLangCodes.getText(),m_ComboUsages.getText() );
			}
		});
		m_ComboUsages.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				m_DocTypePresenter.filterBy(m_ComboLangCodes.getText(),m_ComboUsages.getText() );
			}
		});
		m_TranslationsViewer.getTable().addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection)m_TranslationsViewer.getSelection();
				// F2 starts editing the text cell of the first selected row; without a selection
				// the key is ignored.
				if ((structuredSelection.size() > 0) && (e.keyCode == SWT.F2)) 
				{
					m_DocTypeTransEditSupport.editElement(structuredSelection.getFirstElement());
				}
			}
		});
	}
}

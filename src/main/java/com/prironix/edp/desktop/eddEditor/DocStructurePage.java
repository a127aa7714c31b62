/*
 * Builds and drives an editor form page for a document definition. A vertical sash holds the node
 * tree with its toolbar and search row, and below it a tab folder with properties,
 * access-protection predicates, translations, meta data, help text and advanced options. The page
 * implements IDocStructurePage: DocStructurePresenter reads widget values through the getters and
 * pushes values back through the setters, while the listeners installed in listeners() turn user
 * input into presenter actions. The required order is constructor, then init (creates the
 * presenter), then createFormContent (builds widgets, runs updateDetails once, then attaches
 * listeners); setActive and refresh later re-sync. updateDetails is the central step that rebuilds
 * every detail control from the presenter's active node each time the tree selection changes.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.common.PredicatesDialog;
import com.prironix.edp.desktop.common.XmlHighlightTextStyling;
import com.prironix.edp.desktop.eddEditor.presenter.DocDefPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.ElementMetaTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.HelpTextLanguangesProvider;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import com.prironix.edp.desktop.eddEditor.presenter.MetasProvider;
import com.prironix.edp.desktop.eddEditor.presenter.NodeDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.NodeProvider;
import com.prironix.edp.desktop.eddEditor.presenter.NodeTranslationEditingSupport;
import com.prironix.edp.desktop.eddEditor.presenter.NodeTranslationsProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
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
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Form page that shows the document structure editor, its detail controls,
 * predicate fields, translations, meta data and help text.
 */
public class DocStructurePage extends FormPage implements IDocStructurePage {

	/**
	 * Delayed update of the help text status
	 */
	private class HelpTextDelayHandler implements IDelayedEventHandler {

		/**
		 * Posts the status update to the display thread with asyncExec, so the widget access in
		 * updateHelpTextStatus happens there whichever thread fires the delayed event.
		 */
		@Override
		public void handleEvent() {
			Display.getDefault().asyncExec(() -> updateHelpTextStatus());
		}
	}
	/**
	 * Page id handed to the FormPage constructor together with the localized page title.
	 */
	public static final String FORM_ID = "DocStructurePage";//$NON-NLS-1$
	/**
	 * Same key string that widget creation passes literally to setData to give controls their
	 * names for GUI automation.
	 */
	private static final String JUBULA_TEST_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	/**
	 * Same string that createSashFormSection and its part listener use literally as the
	 * view-settings key for the stored sash weights.
	 */
	private static final String PROPKEY_SASHWEIGHTS_DOCSTRUCTUREPAGE = "SashWeights_DocStructurePage"; //$NON-NLS-1$
	/**
	 * Same text as the suffix that getDbSpecificViewSettingsDocTypeKey appends to the server host
	 * to build the per-server key for the last selected document type.
	 */
	private static final String PROPKEY_DOCTYPE_DOCSTRUCTUREPAGE = "DocType_DocStructurePage"; //$NON-NLS-1$
	// presenter
	private final DocDefPresenter m_DocDefPresenter;

	/**
	 * Not final: init creates it, and refresh(true) disposes it and creates a new one; refresh
	 * then re-creates the translation providers so that they use the current instance.
	 */
	private DocStructurePresenter m_DocStructurePresenter;
  
  /** view settings. */
  private final ISsyViewSettings m_ViewSettings;
	// shell
	private Shell m_Shell;
	// images
	private final Image m_ImageCreate;

	/**
	 * Images are fetched from the shared EDPImageRegistry in the constructor and only referenced
	 * here; dispose releases the presenter and the resource manager but not these images.
	 */
	private final Image m_ImageRemove;
	private final Image m_ImageLeft;
	private final Image m_ImageRight;
	private final Image m_ImageUp;
	private final Image m_ImageDown;
	private final Image m_ImageFirst;
	private final Image m_ImageLast;
	/**
	 * Shown in the help-text status label for empty, invalid or non-editable help text and for
	 * parser messages.
	 */
	private final Image m_ImageWarn;
	/**
	 * Shown in the help-text status label when the text parsed without an exception or is marked
	 * editable.
	 */
	private final Image m_ImageSuccess;
	private final Image m_ImageSearchNext;
	private final Image m_ImageSearchPrevious;

  /**
   * Each key press in the help text calls event() on this controller, and HelpTextDelayHandler
   * then revalidates the text using the 500 ms delay configured in the constructor.
   */
  private final DelayedEventController m_HelpTextDelayEvtController;
	/*
	 * subform - doc structure
	 */    
	private final DocumentBuilderFactory m_DocBuilderFactory;
  
  /** select version. */
  private Combo m_ComboDocTypes;

    // structure section
    private TreeViewer  m_DocStructureViewer;
	/**
	 * Enablement of Create and Remove is recomputed by updateDetails on every tree selection
	 * change.
	 */
	private Button m_ButtonCreate;
	private Button m_ButtonRemove;

  // node movement
  private Button m_ButtonLeft;
	private Button m_ButtonRight;
	private Button m_ButtonUp;
	private Button m_ButtonDown;
	/**
	 * First and Last take over the enablement of Up and Down in updateDetails instead of asking
	 * the presenter separately.
	 */
	private Button m_ButtonFirst;
	private Button m_ButtonLast;

  // search field
  private Text m_TextSearch;
	/**
	 * Both buttons call handleSearch, Previous with bBackward true; Enter in the search field does
	 * the same, and Shift+Enter searches backward.
	 */
	private Button m_ButtonSearchNext;
	private Button m_ButtonSearchPrevious;

  // node details
  private Text m_TextMin;
  
  /** max. */
  private Text m_TextMax;
  
  /** max-level. */
  private Label m_LabelLevel;
  
  /** max-level. */
  private Text m_TextLevel;

    // details section with dynamic stack of subpage clients
    private Composite       m_StackClient;
  
  /** layout für client for "Eigenschaften" and "Referenz". */
  private StackLayout m_StackClientLayout;
  
  /** client for "Eigenschaften". */
  private Composite m_DocDefNodeClient;
  
  /** namespacePrefix - Dropdown. */
  private Combo m_ComboNamespacePrefixes;
  
  /** Fachlicher Name. */
  private Text m_TextLocalName;
  
  /** datatype - Dropdown. */
  private Combo m_ComboDataTypes;
  
  /** flow - Dropdown. */
  private Combo m_ComboFlows;
  
  /** label title - CheckBox. */
  private Button m_CheckUseInTitel;
  
  /** UseInSummary - CheckBox. */
  private Button m_CheckUseInSummary;
  
  /** UseInOutline - CheckBox. */
  private Button m_CheckUseInOutline;
  
  /** "Datail-Editoren" Combo. */
  private Combo m_ComboDetailEditors;
  
  /** combo viewer for default attachment action. */
  private ComboViewer m_cvDefaultAttachmentAction;
  
  /** "Defaultwert" text field. */
  private Text m_TextDefaultValue;

  // predicates
  private Button m_ButtonOnePredicateForAllOperations;
	/**
	 * In one-for-all mode this text is copied into the four operation fields and, for attachment
	 * nodes, into the three attachment fields.
	 */
	private Text m_TextOnePredicateForAllOperations;
	/**
	 * The "..." button calls the presenter's all-operations action with null; the clear button
	 * empties this field and the four operation fields.
	 */
	private Button m_ButtonPredicateForAllOperations;
	private Button m_ButtonPredicateForAllOperationsClearValue;
	/**
	 * Radio button paired with m_ButtonOnePredicateForAllOperations; both share
	 * PredicateOperationsRadioButtonSelectionAdapter.
	 */
	private Button m_ButtonSingleOperationsForPredicate;
	
	/**
	 * Each operation has the same group of widgets: a text field, a "..." button that calls the
	 * matching presenter action with null, a clear button and an error decoration.
	 */
	private Text m_TextVisibleForPredicate;
	private Button m_ButtonVisibleForPredicate;
	private Button m_ButtonVisibleForPredicateClearValue;
	private Text m_TextCreatableForPredicate;
	private Button m_ButtonCreatableForPredicate;
	private Button m_ButtonCreatableForPredicateClearValue;
	private Text m_TextEditableForPredicate;
	private Button m_ButtonEditableForPredicate;
	private Button m_ButtonEditableForPredicateClearValue;
	private Text m_TextDeletableForPredicate;
	private Button m_ButtonDeletableForPredicate;
	private Button m_ButtonDeletableForPredicateClearValue;
	/**
	 * The three attachment groups are enabled only when single-operation mode is on and
	 * isActiveAttachmentNode reports an ATTACHMENT data type; otherwise their texts are forced to
	 * "" or to the all-operations text.
	 */
	private Text m_TextAttachAttachmentForPredicate;
	private Button m_ButtonAttachAttachmentForPredicate;
	private Button m_ButtonAttachAttachmentForPredicateClearValue;
	private Text m_TextReadExternalAttachmentForPredicate;
	private Button m_ButtonReadExternalAttachmentForPredicate;
	private Button m_ButtonReadExternalAttachmentForPredicateClearValue;
	private Text m_TextEditExternalAttachmentForPredicate;
	private Button m_ButtonEditExternalAttachmentForPredicate;
	private Button m_ButtonEditExternalAttachmentForPredicateClearValue;
	/**
	 * Listener references are kept so removePredicateTextModifyListernes can detach exactly these
	 * instances; a null field means the listener is currently detached, and
	 * addPredicateTextModifyListener adds only where the field is null.
	 */
	private OnePredicateForAllOperationsModifyListener m_OnePredicateForAllOperationsModifyListener;
	private VisibleForPredicateModifyListener m_VisibleForPredicateModifyListener;
	private CreatableForPredicateModifyListener m_CreatableForPredicateModifyListener;
	private ModifiableForPredicateModifyListener m_ModifiableForPredicateModifyListener;
	private DeletableForPredicateModifyListener m_DeletableForPredicateModifyListener;
	private AttachAttachmentForPredicateModifyListener m_AttachAttachmentForPredicateModifyListener;
	private ReadExternalAttachmentForPredicateModifyListener m_ReadExternalAttachmentForPredicateModifyListener;
	private EditExternalAttachmentForPredicateModifyListener m_EditExternalAttachmentForPredicateModifyListener;
	/**
	 * Enabled from isApplyPredicateRulesEnabled in resetPredicateTextValues; clicking it shows how
	 * many descendants the presenter updated.
	 */
	private Button m_ButtonApplyPredicatesForChildren;
  
  /** "Erzeugung im Verdichtungsmodus" Combo. */
  private Combo m_ComboExcerptMode;
  
  /** "Enthaltener Wert" checkbox. */
  private Button m_CheckExcerptValue;
  
  /** apply indexing/exctracion settings for complete sub tree button. */
  private Button m_ButtonApplyMetadataSettingForChildren;
  
  /** label: primary identifier manual editable. */
  private Label m_LabelPrimaryIdentifierManualEditable;
  
  /** button: primary identifier manual editable. */
  private Button m_ButtonPrimaryIdentifierManualEditable;
  
  /** client for "Referenz". */
  private Composite m_DocRefClient;

  /**
   * Its text switches in updateDetails between the document-type label for template references and
   * the docref label for other references.
   */
  private Label m_LabelDocRef;
  
  /** docRef - Dropdown. */
  private Combo m_ComboDocRefs;

  // node translations
  private Combo m_ComboLangCodes;
	/**
	 * Together with m_ComboLangCodes its text is passed to the presenter's filterBy whenever
	 * either selection changes.
	 */
	private Combo m_ComboUsages;
	/**
	 * Its providers are re-created in refresh so that they are bound to the current presenter
	 * instance.
	 */
	private TableViewer m_TranslationsViewer;
	/**
	 * Kept in a field so the F2 key listener on the table can start editing the selected row
	 * directly.
	 */
	private NodeTranslationEditingSupport m_NodeTransEditSupport;
	/**
	 * Only this column has editing support; language and usage columns are read-only.
	 */
	private TableViewerColumn m_TextCol;

  // meta info
  private TableViewer m_MetaViewer;
	/**
	 * Remove is enabled by updateDetails only when the meta table has a first row, and disabled
	 * again after removal empties the table.
	 */
	private Button m_ButtonCreateMeta;
	private Button m_ButtonRemoveMeta;

  // HelpText
  private ComboViewer m_ComboViewerHelpText;
	/**
	 * Help text is shown with XML highlighting and parsed by updateHelpTextStatus to report
	 * whether it is well-formed.
	 */
	private StyledText m_TextHelpTxt;
	/**
	 * Status line under the help text; its image and message are set by updateHelpTextStatus and
	 * by CustomErrorHandler.
	 */
	private CLabel m_LabelHelpTxtStatus;

	/**
	 * Depth-first list rebuilt by collectAllNodes at the start of every search; its order is the
	 * order in which handleSearch visits nodes.
	 */
	private List<IEDDNode> m_AllNodes;
	/**
	 * Cleared at the start of each search and set to the not-found message only when no node
	 * matches.
	 */
	private Label m_LabelNoResultsFound;
	/**
	 * setHelpTextButton switches its label between the "modify" and "default" texts depending on
	 * whether the help text equals DEFAULT_HELP_TEXT.
	 */
	private Button m_ButtonEnableHelpText;

	/*
	 * Common fields:
	 */
	private final BundleResourceManager m_BundleResourceManager;
  
  /** Control decoration for {@link #m_TextLocalName}. */
  private ControlDecoration m_localNameControlDecoration;
  /**
   * Error decoration on the min field; checkMinLeveltoHigh changes its description between
   * INVALID_LEVEL and MIN_LEVEL_HIGHER.
   */
  private ControlDecoration m_minLevelControlDecoration;

  /** Control decoration for {@link #m_TextMax}. */
  private ControlDecoration m_maxLevelControlDecoration;
  
  /** Control decoration for {@link #m_TextLevel}. */
  private ControlDecoration m_allowedLevelControlDecoration;
	/**
	 * One decoration per predicate field; each carries UNKNOWN_PREDICATE and is shown only while
	 * its field is enabled and holds a name that isPredicateExisting rejects.
	 */
	private ControlDecoration m_AllOperationsForPredicateControlDecoration;
	private ControlDecoration m_CreatableForPredicateControlDecoration;
	private ControlDecoration m_VisibleForPredicateControlDecoration;
	private ControlDecoration m_EditableForPredicateControlDecoration;
	private ControlDecoration m_DeleteableForPredicateControlDecoration;
	private ControlDecoration m_AttachAttachmentForPredicateControlDecoration;
	private ControlDecoration m_ReadExternalAttachmentForPredicateControlDecoration;
	private ControlDecoration m_EditExternalAttachmentForPredicateControlDecoration;

	/**
	 * Folder for the detail tabs; the property tab is created first and is the only tab never
	 * disposed by updateDetails.
	 */
	private CTabFolder m_tabFolder;
	
    /**
     * These five items are disposed when a reference node is shown and re-created by the
     * create...TabItem methods for regular nodes; the controls they show are kept in the composite
     * fields below.
     */
    private CTabItem m_AccessProtectionTabItem;
    
    private CTabItem m_TranslationTabItem;
    
    private CTabItem m_MetaTabItem;
    
    private CTabItem m_HelpTextTabItem;
    
    /**
     * Re-created last in updateDetails, so the tab order after a reference node matches the order
     * of first creation.
     */
    private CTabItem m_AdvancedTabItem;
    
    // Secondary ScrolledComposites:
    private ScrolledComposite m_AccessProtectionScrolledComp;

    // Composite - Decorations: Define document translation
    private Composite m_translationSectionComposite;

    // Composite - Decorations: Metadata
    private Composite m_metaSectionComposite;

    // Composite - Decorations: Help Text
    private Composite m_helpTextComposite;

    // Composite - Decorations: Advanced options
    private ScrolledComposite m_AdvancedComposite;

    /** Part listener registered on the workbench page; removed in dispose. */
    private IPartListener2 m_PartListener;
    
	/*
	 * Common STATICS:
	 */
	private static final String EMPTY_LOCAL_NAME = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_localNameEmpty"); //$NON-NLS-1$
	/**
	 * Default description of the local-name decoration; setNodeName restores it after a successful
	 * rename.
	 */
	private static final String INVALID_LOCAL_NAME_ROOT = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_rootLocalNameInvalid"); //$NON-NLS-1$
  
  /** The error message for an invalid level. */
  private static final String INVALID_LEVEL = EDDEditorMessages.getInstance().getStaticText(
                                                                                            "DocStructurePage_decoration_levelInvalid"); //$NON-NLS-1$
	/**
	 * Used by setNodeName when the presenter rejects a non-empty local name.
	 */
	private static final String INVALID_LOCAL_NAME = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_localNameInvalid"); //$NON-NLS-1$
	/**
	 * Set by checkMinLeveltoHigh as the min decoration text when both values parse and min is
	 * greater than max.
	 */
	protected static final String MIN_LEVEL_HIGHER = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_minLevelHigher");

	
	//////////////////////////////////////////////////////////////////////////////
	// Strings //
	/////////////
	protected static final String UNKNOWN_PREDICATE = EDDEditorMessages
			.getInstance().getStaticText(
					"DocStructurePage_decoration_predicateUnknown"); //$NON-NLS-1$
	/**
	 * Constructor
	 * @param editor - owning form editor
	 * @param docDefPresenter - presenter of the document definition
	 * @param viewSettings - persisted view settings
	 */
	public DocStructurePage(final FormEditor editor, final DocDefPresenter docDefPresenter,
			final ISsyViewSettings viewSettings) {

		// Registers the page with FORM_ID and a localized title; no widgets exist yet.
		super(editor, FORM_ID, EDDEditorMessages.getInstance().getStaticText("DocStructurePage_pagetitle")); //$NON-NLS-1$

		// Presenter of the whole definition, used for document-type ids and the shared set of
		// faulty document-type ids.
		m_DocDefPresenter = docDefPresenter;
		m_ViewSettings = viewSettings;

		// images
		// on structure page
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		// Toolbar icons for node creation, removal and the six move buttons; m_ImageRemove is also
		// reused for every predicate clear button.
		m_ImageCreate = registry.getImage("CreateIcon"); 
		m_ImageRemove = registry.getImage("DeleteIcon");
		m_ImageLeft = registry.getImage("ArrowLeftIcon");
		m_ImageRight = registry.getImage("ArrowRightIcon"); 
		m_ImageUp = registry.getImage("ArrowUpIcon");
		m_ImageDown = registry.getImage("ArrowDownIcon"); 	
		m_ImageFirst = registry.getImage("ArrowFirstIcon");
		m_ImageLast = registry.getImage("ArrowLastIcon"); 
		// on search field results and validation
		m_ImageWarn = registry.getImage("WarnIcon");
		m_ImageSuccess = registry.getImage("SuccessIcon"); 
		m_ImageSearchNext = registry.getImage("search_next"); 
		m_ImageSearchPrevious = registry.getImage("search_previous"); 
		
		// Help-text validation is bound to this controller once, in the constructor, so key
		// presses only have to call event().
		m_HelpTextDelayEvtController = new DelayedEventController(new HelpTextDelayHandler());
		// 500 ms delay between the key event and the revalidation run by HelpTextDelayHandler.
		m_HelpTextDelayEvtController.setDelay(500L);
		
		// One factory is shared by every help-text validation; updateHelpTextStatus creates a new
		// DocumentBuilder from it on each call.
		m_DocBuilderFactory = DocumentBuilderFactory.newInstance();
		// Namespace-aware parsing, so prefixed elements in help text are resolved against their
		// declared namespaces.
		m_DocBuilderFactory.setNamespaceAware(true);
		m_DocBuilderFactory.setIgnoringElementContentWhitespace(false);
		// Parser-specific attribute that turns off deferred DOM node expansion; with the JAXP API,
		// setAttribute throws IllegalArgumentException if the underlying implementation does not
		// recognise the name.
		m_DocBuilderFactory.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", Boolean.FALSE);
		// Validating parse; problems are reported to the CustomErrorHandler installed in
		// updateHelpTextStatus.
		m_DocBuilderFactory.setValidating(true);
		
		// Creates the normal and italic fonts for the help text in updateHelpTextStatus; disposed
		// in dispose.
		m_BundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core");
	}
	
	/**
	 * Precondition: init has run, because the forced branch disposes the existing presenter
	 * without a null check.
	 */
	@Override
	public void refresh(final boolean bForce) {

		// Recreate presenter on force
		if (bForce) {
			
			// Dispose old presenter
			m_DocStructurePresenter.dispose();
			// Create new
			m_DocStructurePresenter = new DocStructurePresenter(this.getEditorInput(), this);
		}
			
		// m_ComboDocTypes is null until createFormContent has built the widgets, so before that
		// only the presenter swap happens.
		if (m_ComboDocTypes != null) {
			
			// The widget refresh is deferred to the display thread's queue, so it runs after the
			// current event and can also be requested from non-UI code.
			getSite().getShell().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {

					// Refresh
					m_TranslationsViewer.setContentProvider(new NodeTranslationsProvider(m_DocStructurePresenter));
					m_TranslationsViewer.setLabelProvider(new NodeTranslationsProvider(m_DocStructurePresenter));
					// Re-applies the current language and usage filter to the presenter.
					m_DocStructurePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
					// Refills the type list; this also restores the type stored for the active
					// server before the presenter's id overrides it below.
					fillComboDocumentTypes();
					final String strID = m_DocDefPresenter.getDocDefID();
					// Example: items ["A","B"] and id "C" give indexOf -1, so the first item "A"
					// is selected; with a null id the selection from fillComboDocumentTypes stays.
					if (strID != null) {
						// Update combo
						int iDocTypeIndex = m_ComboDocTypes.indexOf(strID);
						// -1 if not found
						if (iDocTypeIndex == -1) {
							// Set to first
							iDocTypeIndex = 0;
						}
						m_ComboDocTypes.select(iDocTypeIndex);
					}
					// The root is wrapped in a RootInputShell; collectAllNodes later unwraps it
					// with getElement to build the search list.
					m_DocStructureViewer.setInput(new RootInputShell(m_DocStructurePresenter.getDocRoot()));
					// Re-syncs every detail control with the presenter's active node after the
					// tree input changed.
					updateDetails();
				}
			});
		}
	}
	
	@Override
	public TreeViewer getDocStructureViewer() {
		return m_DocStructureViewer;
	}
	
	@Override
	public TableViewer getTranslationsViewer() {
		return m_TranslationsViewer;
	}
	
	/**
	 * Also read by the part listener when the editor closes, to store the selected type for the
	 * active server.
	 */
	@Override
	public String getDocType() {
		return m_ComboDocTypes.getText();
	}

	@Override
	public TableViewer getMetaViewer() {
		return m_MetaViewer;
	}
	
	/**
	 * Uses the first selected tree item as context, or the first top-level item when nothing is
	 * selected, so the tree must contain at least one item.
	 */
	@Override
	public NodeDataTransferObject getNewNodeData() {
		// Local
		NodeDataTransferObject newNodeData = null;
		// Select node
		TreeItem selectedItem;
		if (m_DocStructureViewer.getTree().getSelectionCount() > 0) {
			selectedItem = m_DocStructureViewer.getTree().getSelection()[0];
		} else {
			selectedItem = m_DocStructureViewer.getTree().getItem(0);
		}
		// Create & add dialog
		final AddNodeDialog dia = new AddNodeDialog(
				Display.getDefault().getActiveShell(), 
				m_DocStructurePresenter,
				selectedItem.getData());
		// Returns null on any dialog result other than OK, so callers must treat null as "no node
		// to add".
		if (dia.open() == Window.OK) {
			newNodeData = dia.getNodeData();
		}
		return newNodeData;
	}
	
	/**
	 * Modal question on the editor shell with an extra cancel option; the boolean answer goes back
	 * to the caller.
	 */
	@Override
	public boolean confirmRemoveNode() {
		return SsyMessageDialog.openQuestionWithCancel(
				m_Shell, 
				EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_deletenode_confirm"), //$NON-NLS-1$
				EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogmessage_deletenode_confirm"), //$NON-NLS-1$
				true);
	}
	
	/**
	 * The wizard receives the active node, so the new meta entry is created for the node selected
	 * in the tree; null on cancel.
	 */
	@Override
	public ElementMetaTransferObject getNewElementMetaData() {
		// Local
		ElementMetaTransferObject newElementMetaData = null;
		// Create wizard
		final AddMetaWizard wizard = new AddMetaWizard(m_DocStructurePresenter, m_DocStructurePresenter.getActiveNode());
		SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		if (dialog.open() == Window.OK) {
			newElementMetaData = wizard.getNewElementMetaData();
		}
		return newElementMetaData;
	}

	@Override
	public boolean confirmClearHelp() {

		return SsyMessageDialog.openQuestionWithCancel(
				m_Shell,
				EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_resethelptext_confirm"), //$NON-NLS-1$
				EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogmessage_resethelptext_confirm"), //$NON-NLS-1$
				true);
	}

	/**
	 * Three buttons, Yes, No and Cancel, with Cancel (index 2) as default; only index 0, Yes,
	 * returns true, and every other result returns false.
	 */
	@Override
	public boolean confirmRemoveElementMeta() {

		final String[] buttonLabels = new String[] {
				IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
		final SsyMessageDialog confirmDialog = new SsyMessageDialog(
				Display.getDefault().getActiveShell(),
				EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_deletemetainfo_confirm"), //$NON-NLS-1$
				null, 
				EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogmessage_deletemetainfo_confirm"), //$NON-NLS-1$
				MessageDialog.WARNING, 
				buttonLabels, 
				2);
		if (confirmDialog.open() == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getDocTypeID() {
		return m_ComboDocTypes.getText();
	}

	/**
	 * Raw field text, not parsed here; the presenter's set...Action methods read it and throw
	 * IllegalArgumentException on invalid values.
	 */
	@Override
	public String getMin() {
		return m_TextMin.getText();
	}
	
	@Override
	public String getMax() {
		return m_TextMax.getText();
	}

	@Override
	public String getLevel() {
		return m_TextLevel.getText();
	}

	@Override
	public String getNamespacePrefix() {
		return m_ComboNamespacePrefixes.getText();
	}

	@Override
	public String getLocalName() {
		return m_TextLocalName.getText();
	}

	@Override
	public String getDataTypeID() {
		return m_ComboDataTypes.getText();	
	}

	/**
	 * Combo.getSelectionIndex returns -1 when nothing is selected, for example after updateDetails
	 * cleared the flows.
	 */
	@Override
	public int getFlowIndex() {
		return m_ComboFlows.getSelectionIndex();
	}

	@Override
	public boolean isUseInTitle() {
		return m_CheckUseInTitel.getSelection();
	}

	@Override
	public boolean isUseInSummary() {
		return m_CheckUseInSummary.getSelection();
	}

	@Override
	public boolean isUseInOutline() {
		return m_CheckUseInOutline.getSelection();
	}

	/**
	 * Also -1 when no detail editor is selected.
	 */
	@Override
	public int getDetailEditorIndex() {
		return m_ComboDetailEditors.getSelectionIndex();
	}

	/**
	 * Returns null when the viewer selection is empty or its first element is not a
	 * DefaultAttachmentAction.
	 */
	@Override
	public DefaultAttachmentAction getDefaultAttachmentAction() {	
		final IStructuredSelection curSelection = m_cvDefaultAttachmentAction.getStructuredSelection();
		final Object objSelection = curSelection.getFirstElement();
		if (objSelection instanceof DefaultAttachmentAction) {
			return (DefaultAttachmentAction) objSelection;
		}
		return null;
	}

	@Override
	public String getDefaultValue() {
		return m_TextDefaultValue.getText();
	}

	/**
	 * These getters return the field text even when the field is disabled; in one-for-all mode it
	 * is the all-operations text copied in by setPredicateNameForAll.
	 */
	@Override
	public String getVisibilityPredicate() {
		return m_TextVisibleForPredicate.getText();
	}

	@Override
	public String getCreatabilityPredicate() {
		return m_TextCreatableForPredicate.getText();
	}

	@Override
	public String getEditabilityPredicate() {
		return m_TextEditableForPredicate.getText();
	}

	@Override
	public String getDeletablilityPredicate() {
		return m_TextDeletableForPredicate.getText();
	}

	@Override
	public String getAttachAttachmentPredicate() {
		return m_TextAttachAttachmentForPredicate.getText();
	}

	@Override
	public String getReadExternalAttachmentPredicate() {
		return m_TextReadExternalAttachmentForPredicate.getText();
	}

	@Override
	public String getEditExternalAttachmentPredicate() {
		return m_TextEditExternalAttachmentForPredicate.getText();
	}

	@Override
	public int getExcerptModeIndex() {
		return m_ComboExcerptMode.getSelectionIndex();
	}

	@Override
	public boolean isExcerptValue() {
		return m_CheckExcerptValue.getSelection();
	}

	/**
	 * Reads the checkbox even when hidden; hidePrimaryIdentifierManualEditableOption clears it
	 * first, so a hidden option reads false.
	 */
	@Override
	public boolean isPrimaryIdentifierManualEditable() {
		return m_ButtonPrimaryIdentifierManualEditable.getSelection();
	}

	/**
	 * Holds a document-type id for template references and a docref id for other references,
	 * depending on what updateDetails loaded.
	 */
	@Override
	public String getDocRefID() {	
		return m_ComboDocRefs.getText();
	}

	/**
	 * Same wizard dialog flow as getNewElementMetaData, but without passing a node; null on
	 * cancel.
	 */
	@Override
	public ElementMetaTransferObject getEditElementMetaData() {
		// Local
		ElementMetaTransferObject editElementMetaData = null;
		// Wizard
		final EditMetaWizard wizard = new EditMetaWizard(m_DocStructurePresenter);
		SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		if (dialog.open() == Window.OK) {
			editElementMetaData = wizard.getNewElementMetaData();
		}
		return editElementMetaData;
	}

	/**
	 * The dialog opens with strCurrentPredicate preselected and uses the presenter to offer
	 * predicate names.
	 */
	@Override
	public String getUserChoosenPredicate(final String strCurrentPredicate) {
		// local
		String strPredicate = null;
		// create dialog
		final PredicatesDialog dialog = new PredicatesDialog(m_Shell, strCurrentPredicate, m_DocStructurePresenter, null);
		// On any result but OK the method returns null, so callers must keep the current predicate
		// in that case.
		if (dialog.open() == Window.OK) {
			strPredicate = dialog.getSelectedPredicateName();
		}

		return strPredicate;
	}

	/**
	 * Combo text, which is empty when no language is selected; setActive relies on that to detect
	 * a lost selection.
	 */
	@Override
	public String getHelpTextLanguageCode() {

		return m_ComboViewerHelpText.getCombo().getText();
	}

	@Override
	public String getHelpText() {

		return m_TextHelpTxt.getText();
	}

    /**
     * Sets the visibility predicate field; null is ignored.
     * 
     * @param strVisibilityPredicate String containing the predicate expression.
     */
    @Override
	public void setVisibilityPredicate(final String strVisibilityPredicate) {

    	if (strVisibilityPredicate != null) {
    		// setText fires VisibleForPredicateModifyListener when attached, which forwards the
    		// value to the presenter only if it names an existing predicate and the field is
    		// enabled.
    		m_TextVisibleForPredicate.setText(strVisibilityPredicate);
    	}
    }

    /**
     * Sets the creatability predicate field; null is ignored.
     *
     * @param strCreatabilityPredicate String containing the predicate expression.
     */
    @Override
	public void setCreatabilityPredicate(final String strCreatabilityPredicate) {

    	if (strCreatabilityPredicate != null) {
    		// Same flow as the visibility setter: the attached listener decides whether the value
    		// reaches the presenter.
    		m_TextCreatableForPredicate.setText(strCreatabilityPredicate);
    	}
    }

    /**
     * Sets the editability predicate field; null is ignored.
     *
     * @param strEditabilityPredicate String containing the predicate expression.
     */
    @Override
	public void setEditabilityPredicate(final String strEditabilityPredicate) {

    	if (strEditabilityPredicate != null) {
    		// Same flow as the visibility setter, through ModifiableForPredicateModifyListener.
    		m_TextEditableForPredicate.setText(strEditabilityPredicate);
    	}
    }

    /**
     * Sets the deletability predicate field; null is ignored.
     *
     * @param strDeletabilityPredicate String containing the predicate expression.
     */
    @Override
	public void setDeletabilityPredicate(final String strDeletabilityPredicate) {

    	if (strDeletabilityPredicate != null) {
    		// Same flow as the visibility setter, through DeletableForPredicateModifyListener.
    		m_TextDeletableForPredicate.setText(strDeletabilityPredicate);
    	}
    }

	/**
	 * Drag source for the tree: it publishes the viewer's current selection through
	 * LocalSelectionTransfer, which DocumentStructureDropListenener reads back in performDrop.
	 */
	private static class DocumentStructureDragListenener extends DragSourceAdapter {
		
		private final ISelectionProvider m_SelectionProvider;
		
		public DocumentStructureDragListenener(ISelectionProvider selectionProvider) {
			m_SelectionProvider = selectionProvider;
		}
		
		/**
		 * Method declared on DragSourceListener
		 */
		@Override
		public void dragSetData(DragSourceEvent event) {			
			// LocalSelectionTransfer passes the selection object itself within the running
			// application instead of serialized data.
			final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
			// Only the local-selection type is served; for any other requested type doit is set to
			// false so no data is delivered.
			if (transfer.isSupportedType(event.dataType)) {
				event.doit = true;				
				transfer.setSelection(m_SelectionProvider.getSelection());
			} else {
				event.doit = false;
			}
		}
	}

  /**
   * In one-for-all mode the field is disabled and mirrors the all-operations text for attachment
   * nodes or is empty otherwise; in single mode it shows the given value, null as "", and is
   * enabled only for attachment nodes.
   */
  @Override
  public void setAttachAttachmentPredicate(String strAttachAttachmentPredicate)
  {
    boolean bEnabled = false;

    if (m_ButtonOnePredicateForAllOperations.getSelection())
    {
      bEnabled = false;
      if (isActiveAttachmentNode())
      {
        m_TextAttachAttachmentForPredicate.setText(m_TextOnePredicateForAllOperations.getText());
      }
      else
      {
        m_TextAttachAttachmentForPredicate.setText("");
      }
    }
    else
    {
      // Example: an attachment node with single mode and value "P" shows "P" enabled; a
      // non-attachment node shows the value but all three controls stay disabled.
      bEnabled = isActiveAttachmentNode() ? true : false;
      if (strAttachAttachmentPredicate == null)
      {
        m_TextAttachAttachmentForPredicate.setText("");
      }
      else
      {
        m_TextAttachAttachmentForPredicate.setText(strAttachAttachmentPredicate);
      }
    }

    // Text, "..." button and clear button always share one enabled state.
    m_ButtonAttachAttachmentForPredicate.setEnabled(bEnabled);
    m_ButtonAttachAttachmentForPredicateClearValue.setEnabled(bEnabled);
    m_TextAttachAttachmentForPredicate.setEnabled(bEnabled);
  }

  /**
   * Same rules as setAttachAttachmentPredicate, applied to the read-external-attachment group.
   */
  @Override
  public void setReadExternalAttachmentPredicate(String strReadExternalAttachmentPredicate)
  {
    boolean bEnabled = false;

    if (m_ButtonOnePredicateForAllOperations.getSelection())
    {
      bEnabled = false;
      if (isActiveAttachmentNode())
      {
        m_TextReadExternalAttachmentForPredicate.setText(m_TextOnePredicateForAllOperations.getText());
      }
      else
      {
        m_TextReadExternalAttachmentForPredicate.setText("");
      }
    }
    else
    {
      bEnabled = isActiveAttachmentNode() ? true : false;
      if (strReadExternalAttachmentPredicate == null)
      {
        m_TextReadExternalAttachmentForPredicate.setText("");
      }
      else
      {
        m_TextReadExternalAttachmentForPredicate.setText(strReadExternalAttachmentPredicate);
      }
    }

    m_ButtonReadExternalAttachmentForPredicate.setEnabled(bEnabled);
    m_ButtonReadExternalAttachmentForPredicateClearValue.setEnabled(bEnabled);
    m_TextReadExternalAttachmentForPredicate.setEnabled(bEnabled);
  }

  /**
   * Same rules as setAttachAttachmentPredicate, applied to the edit-external-attachment group.
   */
  @Override
  public void setEditExternalAttachmentPredicate(String strEditExternalAttachmentPredicate)
  {
    boolean bEnabled = false;

    if (m_ButtonOnePredicateForAllOperations.getSelection())
    {
      bEnabled = false;
      if (isActiveAttachmentNode())
      {
        m_TextEditExternalAttachmentForPredicate.setText(m_TextOnePredicateForAllOperations.getText());
      }
      else
      {
        m_TextEditExternalAttachmentForPredicate.setText("");
      }
    }
    else
    {
      bEnabled = isActiveAttachmentNode() ? true : false;
      if (strEditExternalAttachmentPredicate == null)
      {
        m_TextEditExternalAttachmentForPredicate.setText("");
      }
      else
      {
        m_TextEditExternalAttachmentForPredicate.setText(strEditExternalAttachmentPredicate);
      }
    }

    m_ButtonEditExternalAttachmentForPredicate.setEnabled(bEnabled);
    m_ButtonEditExternalAttachmentForPredicateClearValue.setEnabled(bEnabled);
    m_TextEditExternalAttachmentForPredicate.setEnabled(bEnabled);
  }

  /**
   * Copies a non-null value into the all-operations field and the four operation fields but not
   * into the attachment fields; each setText fires the listener attached to that field.
   */
  @Override
  public void setAllOperationsPredicate(String strAllOperationsPredicate)
  {
    if (strAllOperationsPredicate != null)
    {
      m_TextOnePredicateForAllOperations.setText(strAllOperationsPredicate);
      m_TextVisibleForPredicate.setText(strAllOperationsPredicate);
      m_TextCreatableForPredicate.setText(strAllOperationsPredicate);
      m_TextEditableForPredicate.setText(strAllOperationsPredicate);
      m_TextDeletableForPredicate.setText(strAllOperationsPredicate);
    }
  }

  /**
   * Only toggles enablement; the checkbox value itself is set by updateDetails.
   */
  @Override
  public void setExcerptVauleEnabled(boolean bEnabled)
  {
    m_CheckExcerptValue.setEnabled(bEnabled);
  }

  /**
   * Visibility is driven by GridData.exclude as well as setVisible, so a hidden label and checkbox
   * also give up their grid space.
   */
  @Override
  public void refreshPrimaryIdentifierManualEditable()
  {
    boolean bPrimaryIdentifierManualEditableVisible = m_DocStructurePresenter.isPrimaryIdentifierManualEditableVisible();
    GridData gdLabelPrimaryIdentifierManualEditable = (GridData) m_LabelPrimaryIdentifierManualEditable.getLayoutData();
    GridData gdButtonPrimaryIdentifierManualEditable = (GridData) m_ButtonPrimaryIdentifierManualEditable.getLayoutData();
    // The value is loaded before the visibility change, so a checkbox that becomes visible already
    // shows the presenter's state.
    m_ButtonPrimaryIdentifierManualEditable.setSelection(m_DocStructurePresenter.isPrimaryIdentifierManualEditable());

    m_LabelPrimaryIdentifierManualEditable.setVisible(bPrimaryIdentifierManualEditableVisible);
    gdLabelPrimaryIdentifierManualEditable.exclude = !bPrimaryIdentifierManualEditableVisible;

    m_ButtonPrimaryIdentifierManualEditable.setVisible(bPrimaryIdentifierManualEditableVisible);
    gdButtonPrimaryIdentifierManualEditable.exclude = !bPrimaryIdentifierManualEditableVisible;

    // layout(true, true) recomputes the parent and its children so excluded controls drop out of
    // the grid at once.
    m_LabelPrimaryIdentifierManualEditable.getParent().layout(true, true);
  }

  /**
   * The presenter must exist before createFormContent, because widget creation already reads
   * language codes, usages, excerpt modes and document types from it.
   */
  @Override
  public void init(IEditorSite site, IEditorInput input)
  {
    super.init(site, input);
    m_DocStructurePresenter = new DocStructurePresenter(input, this);
  }

  /**
   * Runs on activation and deactivation alike, and reloads language codes and the help-text
   * languages from the presenter.
   */
  @Override
  public void setActive(boolean active)
  {
    super.setActive(active);
    // The current help-text language is captured before the combo's input is replaced, so it can
    // be reselected afterwards.
    String strHelpTextLangCode = getHelpTextLanguageCode();
    m_ComboLangCodes.setItems(m_DocStructurePresenter.fillLangCodes());
    m_ComboLangCodes.select(0);
    m_DocStructurePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
    m_ComboViewerHelpText.setInput(m_DocStructurePresenter);
    m_ComboViewerHelpText.setSelection(new StructuredSelection(strHelpTextLangCode), true);
    // If the old language is not among the new items the combo text is empty, so the default
    // locale language is used in upper case, for example "de" becomes "DE".
    if (getHelpTextLanguageCode().isEmpty())
    {
      m_ComboViewerHelpText
          .setSelection(new StructuredSelection(Locale.getDefault().getLanguage().toUpperCase()), true);
    }

    // Non-forced refresh keeps the presenter and only re-syncs widgets asynchronously.
    refresh(false);
  }

  @Override
  public void dispose()
  {
    // The part listener is removed first, while the editor site and its page are still reachable;
    // the null check makes a second dispose harmless.
    if (m_PartListener != null)
    {
      getEditorSite().getPage().removePartListener(m_PartListener);
      m_PartListener = null;
    }
    super.dispose();
    // Presenter and resource manager are released after the widgets, in that order.
    m_DocStructurePresenter.dispose();
    m_BundleResourceManager.dispose();
  }

  /**
   * Builds the widgets, runs updateDetails once for the initial enablement, and attaches listeners
   * last so that the initial setText calls do not trigger them.
   */
  @Override
  protected void createFormContent(IManagedForm managedForm)
  {
    m_Shell = getEditorSite().getShell();
    ScrolledForm form = managedForm.getForm();
    FormToolkit toolkit = managedForm.getToolkit();

    form.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_formtitle"));
    // Applies the toolkit's heading style to the form head.
    toolkit.decorateFormHeading(form.getForm());
    form.getForm().getHead()
        .setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_formheadertooltip"));

    GridLayout formLayout = new GridLayout();
    form.getBody().setLayout(formLayout);

    createSashFormSection(form, toolkit);

    updateDetails();
    listeners();
  }

  /**
   * Places the node section above the tab folder in one vertical SashForm that fills the form
   * body.
   */
  private void createSashFormSection(ScrolledForm form, FormToolkit toolkit)
  {
    // split form into 2 sections (structure editor, tab folders)
    Composite sashSectionClient = toolkit.createComposite(form.getBody(), SWT.NONE);
    GridLayout sashSectionClientLayout = new GridLayout();
    sashSectionClientLayout.marginHeight = 0;
    sashSectionClientLayout.marginWidth = 0;
    sashSectionClient.setLayout(sashSectionClientLayout);
    GridData sashSectionClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
    sashSectionClient.setLayoutData(sashSectionClientData);

    final SashForm sashForm = new SashForm(sashSectionClient, SWT.VERTICAL);
    GridData sashFormData = new GridData(SWT.FILL, SWT.FILL, true, true);
    sashForm.setLayoutData(sashFormData);
    // SASH_WIDTH is a public field of SashForm, set directly to a 5-pixel divider.
    sashForm.SASH_WIDTH = 5;

    createNodeSection(sashForm, toolkit);

    createTabFolderSection(sashForm, toolkit);

    // Used when no weights are stored; weights are relative, so a stored {30, 70} gives the tree
    // 30 % of the height.
    int[] dftWeights = new int[] { 50, 50 };
    // Stored weights must have one entry per sash child, which here are the node section and the
    // tab folder.
    sashForm.setWeights(m_ViewSettings.getIntArray("SashWeights_DocStructurePage", dftWeights));

    // Saves the sash weights and the selected document type when the owning editor closes; events
    // for other parts are ignored by the identity check.
    m_PartListener = new IPartListener2()
    {
      @Override
      public void partClosed(IWorkbenchPartReference partRef)
      {
        // getPart(false) does not restore a part that was never instantiated, so checking identity
        // here never creates one.
        if (partRef.getPart(false) == getEditor())
        {
          m_ViewSettings.putIntArray("SashWeights_DocStructurePage", sashForm.getWeights());

          // remember the selected document type
          m_ViewSettings.putString(getDbSpecificViewSettingsDocTypeKey(), getDocType());
        }
      }
    };
    // Registered on the workbench page of this editor; dispose removes it again.
    getEditorSite().getPage().addPartListener(m_PartListener);
  }

  /**
   * Builds the document-type row and the node tree with a toolbar row of 13 cells: eight action
   * buttons, a search label, the search field, two search buttons and the not-found label.
   */
  private void createNodeSection(Composite parent, FormToolkit toolkit)
  {
    // 1 section
    Composite parentSection = toolkit.createComposite(parent, SWT.WRAP);
    GridLayout parentSectionLayout = new GridLayout();
    parentSectionLayout.marginWidth = 0;
    parentSectionLayout.marginWidth = 0;
    parentSection.setLayout(parentSectionLayout);

    // -- doctypes section
    final Section docTypesSection = toolkit.createSection(parentSection, Section.TITLE_BAR);
    docTypesSection.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_sectiontitle_doctypes"));
    GridData docTypesSectionData = new GridData(SWT.FILL, SWT.FILL, true, false);
    docTypesSection.setLayoutData(docTypesSectionData);
    Composite docTypesSectionClient = toolkit.createComposite(docTypesSection, SWT.WRAP);
    GridLayout docTypesSectionClientLayout = new GridLayout();
    docTypesSectionClientLayout.marginWidth = 0;
    docTypesSectionClientLayout.marginHeight = 0;
    docTypesSectionClientLayout.numColumns = 2;

    docTypesSection.setClient(docTypesSectionClient);
    docTypesSectionClient.setLayout(docTypesSectionClientLayout);
    // Label text reuses the title of the document type page.
    toolkit.createLabel(docTypesSectionClient, DocTypePage.PAGETITLE + ": ");

    // Read-only drop-down, so users can pick only listed ids; fillComboDocumentTypes requires the
    // presenter created in init.
    m_ComboDocTypes = new Combo(docTypesSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
    GridData comboDocTypesData = new GridData();
    comboDocTypesData.widthHint = 333;
    m_ComboDocTypes.setLayoutData(comboDocTypesData);
    m_ComboDocTypes.setData("TEST_COMP_NAME", "CBC_DocStructurePage_Doctypes");
    fillComboDocumentTypes();

    // -- node section
    final Section nodeSection = toolkit.createSection(parentSection, Section.TITLE_BAR);
    nodeSection.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_sectiontitle_nodes"));
    GridData nodeSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
    nodeSection.setLayoutData(nodeSectionData);
    Composite nodeSectionClient = toolkit.createComposite(nodeSection, SWT.WRAP);
    GridLayout nodeSectionClientLayout = new GridLayout();
    nodeSectionClientLayout.numColumns = 13;
    nodeSectionClientLayout.marginWidth = 0;
    nodeSectionClientLayout.marginHeight = 0;

    nodeSection.setClient(nodeSectionClient);
    nodeSectionClient.setLayout(nodeSectionClientLayout);

    // Drag and drop allow move only and use the local selection transfer on both sides.
    m_DocStructureViewer = new TreeViewer(nodeSectionClient, SWT.BORDER | SWT.FULL_SELECTION);
    m_DocStructureViewer.addDragSupport(DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
        new DocumentStructureDragListenener(m_DocStructureViewer));
    m_DocStructureViewer.addDropSupport(DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
        new DocumentStructureDropListenener(m_DocStructureViewer));

    GridData viewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Spans all 13 columns so the toolbar row below lines up under the full tree width.
    viewerData.horizontalSpan = 13;
    viewerData.heightHint = 300;
    viewerData.widthHint = 300;
    m_DocStructureViewer.getTree().setHeaderVisible(true);
    m_DocStructureViewer.getTree().setLayoutData(viewerData);
    m_DocStructureViewer.getTree().setData("TEST_COMP_NAME", "TRE_DocStructurePage_DocStructure_Tree");
    // The content provider is set before the columns exist; the label provider follows after the
    // last column.
    m_DocStructureViewer.setContentProvider(new NodeProvider(m_DocStructurePresenter));

    // document struture columns
    TreeViewerColumn nodeTypeCol = new TreeViewerColumn(m_DocStructureViewer, SWT.LEFT);
    nodeTypeCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_columntitle_nodelocalname"));
    nodeTypeCol.getColumn().setWidth(250);

    TreeViewerColumn nodeTranslationCol = new TreeViewerColumn(m_DocStructureViewer, SWT.LEFT);
    nodeTranslationCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_columntitle_translation"));
    nodeTranslationCol.getColumn().setWidth(250);

    TreeViewerColumn typeCol = new TreeViewerColumn(m_DocStructureViewer, SWT.BORDER);
    typeCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_columntitle_nodetype"));
    typeCol.getColumn().setWidth(100);

    TreeViewerColumn dataTypeCol = new TreeViewerColumn(m_DocStructureViewer, SWT.LEFT);
    dataTypeCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_columntitle_datatype"));
    dataTypeCol.getColumn().setWidth(100);

    TreeViewerColumn propertyCol = new TreeViewerColumn(m_DocStructureViewer, SWT.LEFT);
    propertyCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_columntitle_properties"));
    propertyCol.getColumn().setWidth(256);
    // The last column has a fixed width.
    propertyCol.getColumn().setResizable(false);

    // label provider is set after all columns have been added
    m_DocStructureViewer.setLabelProvider(new NodeProvider(m_DocStructurePresenter));

    // buttons for document struture manipulation
    m_ButtonCreate = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonCreate.setImage(m_ImageCreate);
    m_ButtonCreate.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_buttontooltip_createnode"));
    m_ButtonCreate.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Add");

    m_ButtonRemove = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonRemove.setImage(m_ImageRemove);
    m_ButtonRemove.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_buttontooltip_deletenode"));
    m_ButtonRemove.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Delete");

    m_ButtonLeft = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonLeft.setImage(m_ImageLeft);
    m_ButtonLeft.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_buttontooltip_movenodeleft"));
    m_ButtonLeft.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Left");

    m_ButtonRight = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonRight.setImage(m_ImageRight);
    m_ButtonRight.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_buttontooltip_movenoderight"));
    m_ButtonRight.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Right");

    m_ButtonUp = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonUp.setImage(m_ImageUp);
    m_ButtonUp.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_buttontooltip_movenodeup"));
    m_ButtonUp.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Up");

    m_ButtonDown = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonDown.setImage(m_ImageDown);
    m_ButtonDown.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_buttontooltip_movenodedown"));
    m_ButtonDown.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Down");

    m_ButtonFirst = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonFirst.setImage(m_ImageFirst);
    m_ButtonFirst.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_buttontooltip_movenodetop"));
    m_ButtonFirst.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Head");

    m_ButtonLast = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonLast.setImage(m_ImageLast);
    m_ButtonLast.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_buttontooltip_movenodebottom"));
    m_ButtonLast.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Bottom");

    toolkit.createLabel(nodeSectionClient,
        EDDEditorMessages.getInstance().getStaticText("DocStructurePage_search_label"));

    m_TextSearch = toolkit.createText(nodeSectionClient, null);
    m_TextSearch.setMessage(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_search_enterTerm"));
    GridData searchData = new GridData(SWT.LEFT, SWT.FILL, false, false);
    searchData.widthHint = 200;
    m_TextSearch.setLayoutData(searchData);

    m_ButtonSearchPrevious = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonSearchPrevious.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
    m_ButtonSearchPrevious.setImage(m_ImageSearchPrevious);
    m_ButtonSearchPrevious
        .setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_search_previous"));

    m_ButtonSearchNext = toolkit.createButton(nodeSectionClient, null, SWT.PUSH);
    m_ButtonSearchNext.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
    m_ButtonSearchNext.setImage(m_ImageSearchNext);
    m_ButtonSearchNext.setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_search_next"));

    // Takes the remaining width of the row so longer not-found messages fit.
    m_LabelNoResultsFound = toolkit.createLabel(nodeSectionClient, "");
    m_LabelNoResultsFound.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  } //$NON-NLS-1$

  /**
   * fills the content of the combo box for selecting document types with content.
   */
  private void fillComboDocumentTypes() {
    // Items come from the presenter; selection prefers the type stored for the active server and
    // falls back to index 0.
    m_ComboDocTypes.setItems(m_DocStructurePresenter.getDocRefIDs());
    if (m_ComboDocTypes.getItemCount() > 0) {
      // get name of initial node type from view settings
      int iInitialSelectionIndex = 0;
      
      final String strInitialDocType = m_ViewSettings.getString(
        getDbSpecificViewSettingsDocTypeKey(), null);
      if (strInitialDocType != null) {
        // Example: stored "B" with items ["A","B"] selects index 1; a stored id missing from the
        // list keeps index 0.
        final int iSelectionIndex = m_ComboDocTypes.indexOf(strInitialDocType);
        if (iSelectionIndex != -1) {
          iInitialSelectionIndex = iSelectionIndex;
        }
     }
      m_ComboDocTypes.select(iInitialSelectionIndex);
    }
    // Enabled only when there is a choice: zero or one item leaves the combo disabled.
    m_ComboDocTypes.setEnabled(m_ComboDocTypes.getItemCount() > 1);
  }  
 
  /**
   * create the tab folder section.
   * 
   * @param parent
   *          The parent composite. Must not be <code>null</code>.
   * @param toolkit
   *          The form toolkit. Must not be <code>null</code>.
   */
  private void createTabFolderSection(Composite parent, FormToolkit toolkit) {
    // Creates the tab folder and all tab pages; their creation order defines the initial tab
    // order, properties first.
    final Composite tabFolderClient = toolkit.createComposite(parent, SWT.NULL);
    final GridLayout tabFolderClientLayout = new GridLayout();
    tabFolderClient.setLayout(tabFolderClientLayout);
    final GridData tabFolderSectionClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
    tabFolderClient.setLayoutData(tabFolderSectionClientData);
    
    m_tabFolder = new CTabFolder(tabFolderClient, SWT.BORDER);
    final GridData tabFolderData = new GridData(SWT.FILL, SWT.FILL, true, true);
    m_tabFolder.setLayoutData(tabFolderData);
    m_tabFolder.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    // Uses the list background so the tab folder matches the form colours.
    m_tabFolder.setData("TEST_COMP_NAME", "TBC_DocStructurePage_Details"); //$NON-NLS-1$ //$NON-NLS-2$
    
    createPropertySection(toolkit);
    createAccessProtectionSection(toolkit);
    createTranslationSection(toolkit);
    createMetaSection(toolkit);
    createHelpTextSection(toolkit);
    createAdvancedSection(toolkit);
    
    // Shows the properties tab first; pack sizes the folder to its content.
    m_tabFolder.setSelection(0);
    m_tabFolder.pack();
  }

  /**
   * create the property section.
   * 
   * @param toolkit
   *          The {@link FormToolkit} to user when creating new widgets.
   */
  private void createPropertySection(FormToolkit toolkit) {
    // create tab item with scroll support
    final CTabItem tabItem = new CTabItem(m_tabFolder, SWT.NULL);
    tabItem.setText(EDDEditor.DETAILS_SECTION_TITLE);
    final ScrolledComposite scrolledComp = new ScrolledComposite(m_tabFolder, SWT.V_SCROLL
                                                                               | SWT.H_SCROLL);
    scrolledComp.setExpandHorizontal(true);
    scrolledComp.setExpandVertical(true);

    // add property section to scroll composite
    final Composite propertySection = toolkit.createComposite(scrolledComp, SWT.NULL);
    final GridLayout propertySectionLayout = new GridLayout();
    // Four columns: the two-column client with min, max and level takes one cell, and the stack
    // spans the other three.
    propertySectionLayout.numColumns = 4;
    propertySection.setLayout(propertySectionLayout);

    final Composite propertySectionClient = toolkit.createComposite(propertySection, SWT.NULL);
    final GridLayout propertySectionClientLayout = new GridLayout();
    propertySectionClientLayout.marginLeft = 0;
    propertySectionClientLayout.marginRight = 0;
    propertySectionClientLayout.marginHeight = 0;
    propertySectionClientLayout.numColumns = 2;
    propertySectionClient.setLayout(propertySectionClientLayout);
    final GridData propertySectionClientData = new GridData(SWT.FILL, SWT.FILL, false, true);
    propertySectionClient.setLayoutData(propertySectionClientData);
    
    // min
    final Label labelMin = toolkit.createLabel(propertySectionClient, EDDEditorMessages
                                                                          .getInstance()
                                                                          .getStaticText(
                                                                                         "DocStructurePage_label_min")); //$NON-NLS-1$
    final GridData minLabelData = new GridData();
    labelMin.setLayoutData(minLabelData);
    m_TextMin = toolkit.createText(propertySectionClient, "", SWT.BORDER); //$NON-NLS-1$
    final GridData minTextData = new GridData();
    minTextData.horizontalIndent = 5;
    // Narrow fields, as min, max and level hold short numeric values or "*".
    minTextData.widthHint = 20;
    m_TextMin.setLayoutData(minTextData);
    m_TextMin.setData("TEST_COMP_NAME", "CTI_DocStructurePage_PropertiesMin"); //$NON-NLS-1$ //$NON-NLS-2$
    // Error decoration with INVALID_LEVEL as its first description, hidden until a modify listener
    // reports a rejected value.
    m_minLevelControlDecoration = new ControlDecoration(m_TextMin, SWT.LEFT | SWT.TOP);
    m_minLevelControlDecoration.setDescriptionText(INVALID_LEVEL);
    final FieldDecoration minLevelFieldDecoration = FieldDecorationRegistry.getDefault()
                                                                           .getFieldDecoration(
                                                                                               FieldDecorationRegistry.DEC_ERROR);
    m_minLevelControlDecoration.setImage(minLevelFieldDecoration.getImage());
    m_minLevelControlDecoration.hide();

    // max
    final Label labelMax = toolkit.createLabel(propertySectionClient, EDDEditorMessages
                                                                          .getInstance()
                                                                          .getStaticText(
                                                                                         "DocStructurePage_label_max")); //$NON-NLS-1$
    final GridData maxLabelData = new GridData();
    labelMax.setLayoutData(maxLabelData);
    m_TextMax = toolkit.createText(propertySectionClient, "", SWT.BORDER); //$NON-NLS-1$
    final GridData maxTextData = new GridData();
    maxTextData.horizontalIndent = 5;
    maxTextData.widthHint = 20;
    m_TextMax.setLayoutData(maxTextData);
    m_TextMax.setData("TEST_COMP_NAME", "CTI_DocStructurePage_PropertiesMax"); //$NON-NLS-1$ //$NON-NLS-2$
    m_maxLevelControlDecoration = new ControlDecoration(m_TextMax, SWT.LEFT | SWT.TOP);
    m_maxLevelControlDecoration.setDescriptionText(INVALID_LEVEL);
    final FieldDecoration maxLevelFieldDecoration = FieldDecorationRegistry.getDefault()
                                                                           .getFieldDecoration(
                                                                                               FieldDecorationRegistry.DEC_ERROR);
    m_maxLevelControlDecoration.setImage(maxLevelFieldDecoration.getImage());
    m_maxLevelControlDecoration.hide();

    // maxLevel
    m_LabelLevel = toolkit.createLabel(propertySectionClient, EDDEditorMessages.getInstance()
                                                                                .getStaticText(
                                                                                               "DocStructurePage_label_maxlevel")); //$NON-NLS-1$
    // The label text switches in updateDetails between "allowed level" for nodes and "max level"
    // for references.
    final GridData levelLabelData = new GridData();
    levelLabelData.widthHint = 100;
    m_LabelLevel.setLayoutData(levelLabelData);
    m_TextLevel = toolkit.createText(propertySectionClient, "", SWT.BORDER); //$NON-NLS-1$
    final GridData levelTextData = new GridData();
    levelTextData.horizontalIndent = 5;
    levelTextData.widthHint = 20;
    m_TextLevel.setLayoutData(levelTextData);
    m_TextLevel.setData("TEST_COMP_NAME", "CTI_DocStructurePage_PropertiesLevel"); //$NON-NLS-1$ //$NON-NLS-2$
    m_allowedLevelControlDecoration = new ControlDecoration(m_TextLevel, SWT.LEFT | SWT.TOP);
    m_allowedLevelControlDecoration.setDescriptionText(INVALID_LEVEL);
    final FieldDecoration allowedLevelFieldDecoration = FieldDecorationRegistry.getDefault()
                                                                                .getFieldDecoration(
                                                                                                    FieldDecorationRegistry.DEC_ERROR);
    m_allowedLevelControlDecoration.setImage(allowedLevelFieldDecoration.getImage());
    m_allowedLevelControlDecoration.hide();

    // add stack layout for sub composite "Eigenschaften" and "Referenz"
    m_StackClient = toolkit.createComposite(propertySection, SWT.NULL);
    // updateDetails chooses the stack's topControl; until then it is null and the stack shows
    // neither child.
    m_StackClientLayout = new StackLayout();
    m_StackClientLayout.marginHeight = 0;
    m_StackClient.setLayout(m_StackClientLayout);
    final GridData stackClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Spans the three remaining columns of the property section.
    stackClientData.horizontalSpan = 3;
    m_StackClient.setLayoutData(stackClientData);

    // add sub compoistes
    createDocDefNodeComposite(toolkit);
    createDocRefComposite(toolkit);

    // The scroll minimum is computed once from the fully built content, so scrollbars appear when
    // the tab is smaller than that.
    scrolledComp.setMinSize(propertySection.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    scrolledComp.setContent(propertySection);

    tabItem.setControl(scrolledComp);
  }

  /**
   * Creates the sub composite "Eigenschaften".
   * 
   * @param toolkit
   *          The {@link FormToolkit} to user when creating new widgets.
   */
  private void createDocDefNodeComposite(FormToolkit toolkit) {
    // Builds the node-properties child of the stack: labelled combos, text fields and checkboxes
    // in a two-column grid on the left.
    m_DocDefNodeClient = toolkit.createComposite(m_StackClient, SWT.NULL);
    final GridLayout docDefNodeClientLayout = new GridLayout();
    docDefNodeClientLayout.numColumns = 2;
    docDefNodeClientLayout.marginHeight = 0;
    docDefNodeClientLayout.marginWidth = 0;
    m_DocDefNodeClient.setLayout(docDefNodeClientLayout);
    GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
    // create() returns a new GridData on each call, which is needed because SWT controls must not
    // share one layout data object.
    final GridDataFactory gdfCombo = GridDataFactory.createFrom(comboData);
    
    // create composite with grid layout for left side
    final Composite compLeft = toolkit.createComposite(m_DocDefNodeClient, SWT.NULL);
    final GridLayout leftLayout = new GridLayout();
    leftLayout.numColumns = 2;
    leftLayout.marginHeight = 0;
    leftLayout.marginLeft = 0;
    leftLayout.marginRight = 5;
    final GridData leftData = new GridData(SWT.FILL, SWT.FILL, true, true);
    compLeft.setLayout(leftLayout);
    compLeft.setLayoutData(leftData);
    
    // namespaceprefix
    toolkit.createLabel(compLeft, EDDEditorMessages.getInstance().getStaticText(
                                                                        "DocStructurePage_label_namespaceprefix")); //$NON-NLS-1$
    
    m_ComboNamespacePrefixes = new Combo(compLeft, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_ComboNamespacePrefixes.setLayoutData(gdfCombo.create());
    m_ComboNamespacePrefixes.setData("TEST_COMP_NAME", "CBC_DocStructurePage_PropertiesNamespacePrefix"); //$NON-NLS-1$ //$NON-NLS-2$
    // local name
    m_TextLocalName = setTextWithLabelAndHint(compLeft, toolkit, EDDEditorMessages.getInstance()
                                                                                  .getStaticText(
                                                                                                 "DocStructurePage_label_localname")); //$NON-NLS-1$
    m_TextLocalName.setData("TEST_COMP_NAME", "CTI_DocStructurePage_PropertiesName"); //$NON-NLS-1$ //$NON-NLS-2$
    m_localNameControlDecoration = new ControlDecoration(m_TextLocalName, SWT.LEFT | SWT.TOP);
    // Starts with the root-specific message; setNodeName swaps in the empty or invalid name
    // messages when a rename fails.
    m_localNameControlDecoration.setDescriptionText(INVALID_LOCAL_NAME_ROOT);
    final FieldDecoration localNameFieldDecoration = FieldDecorationRegistry.getDefault()
                                                                             .getFieldDecoration(
                                                                                                 FieldDecorationRegistry.DEC_ERROR);
    m_localNameControlDecoration.setImage(localNameFieldDecoration.getImage());
    m_localNameControlDecoration.hide();
    // datatype
    toolkit.createLabel(compLeft, EDDEditorMessages.getInstance()
                                                   .getStaticText(
                                                                  "DocStructurePage_label_datatype")); //$NON-NLS-1$
    
    m_ComboDataTypes = new Combo(compLeft, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_ComboDataTypes.setLayoutData(gdfCombo.create());
    m_ComboDataTypes.setData("TEST_COMP_NAME", "CBC_DocStructurePage_PropertiesDataType"); //$NON-NLS-1$ //$NON-NLS-2$
    // detail editors
    toolkit.createLabel(compLeft, EDDEditorMessages.getInstance()
                                                   .getStaticText(
                                                                  "DocStructurePage_label_detaileditor")); //$NON-NLS-1$
    
    m_ComboDetailEditors = new Combo(compLeft, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_ComboDetailEditors.setLayoutData(gdfCombo.create());
    // default attachment action
    toolkit.createLabel(compLeft, EDDEditorMessages.getInstance()
                                                   .getStaticText(
                                                                  "DocStructurePage_label_defaultAttachmentAction")); //$NON-NLS-1$   
    final Combo cDefaultAttachmentAction = new Combo(compLeft, SWT.DROP_DOWN | SWT.READ_ONLY);
    // The viewer's input is set later by initDefaultAttachmentActions, so the combo stays empty
    // until updateDetails runs for a regular node.
    m_cvDefaultAttachmentAction = new ComboViewer(cDefaultAttachmentAction);
    final DefaultAttachmentActionContentProvider cp = new DefaultAttachmentActionContentProvider();
    m_cvDefaultAttachmentAction.setContentProvider(cp);
    m_cvDefaultAttachmentAction.setLabelProvider(new DefaultAttachmentActionLabelProvider());
    cDefaultAttachmentAction.setLayoutData(gdfCombo.create());
    cDefaultAttachmentAction.setData("TEST_COMP_NAME", "CBC_DocStructurePage_Default_Attachment-Action"); //$NON-NLS-1$ //$NON-NLS-2$
    // default value
    m_TextDefaultValue = setTextWithLabelAndHint(compLeft, toolkit, EDDEditorMessages.getInstance()
                                                                                     .getStaticText(
                                                                                                    "DocStructurePage_label_defaultvalue")); //$NON-NLS-1$
    // flow
    toolkit.createLabel(compLeft, EDDEditorMessages.getInstance()
                                                   .getStaticText("DocStructurePage_label_flow")); //$NON-NLS-1$
    
    m_ComboFlows = new Combo(compLeft, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_ComboFlows.setLayoutData(gdfCombo.create());
    m_ComboFlows.setData("TEST_COMP_NAME", "CBC_DocStructurePage_Flow"); //$NON-NLS-1$ //$NON-NLS-2$
    // use in title
    toolkit.createLabel(compLeft, EDDEditorMessages.getInstance()
                                                   .getStaticText(
                                                                  "DocStructurePage_label_useintitle")); //$NON-NLS-1$
    m_CheckUseInTitel = toolkit.createButton(compLeft, null, SWT.CHECK);
    m_CheckUseInTitel.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Title"); //$NON-NLS-1$ //$NON-NLS-2$
    // use in summary
    toolkit.createLabel(compLeft, EDDEditorMessages.getInstance()
                                                   .getStaticText(
                                                                  "DocStructurePage_label_useinsummary")); //$NON-NLS-1$
    m_CheckUseInSummary = toolkit.createButton(compLeft, null, SWT.CHECK);
    m_CheckUseInSummary.setData("TEST_COMP_NAME", "BTC_DocStructurePage_Summary"); //$NON-NLS-1$ //$NON-NLS-2$
    // use in outline
    toolkit.createLabel(compLeft, EDDEditorMessages.getInstance()
                                                   .getStaticText(
                                                                  "DocStructurePage_label_useinoutline")); //$NON-NLS-1$
    m_CheckUseInOutline = toolkit.createButton(compLeft, null, SWT.CHECK);
  }

  /**
   * Creates the sub composite "Referenz".
   * 
   * @param toolkit
   *          The {@link FormToolkit} to user when creating new widgets.
   */
  private void createDocRefComposite(FormToolkit toolkit) {
    // Builds the reference child of the stack: a label and one combo whose items depend on the
    // reference kind.
    m_DocRefClient = toolkit.createComposite(m_StackClient, SWT.WRAP);
    final GridLayout docRefClientLayout = new GridLayout();
    docRefClientLayout.numColumns = 2;
    docRefClientLayout.marginHeight = 0;
    docRefClientLayout.marginLeft = 0;
    docRefClientLayout.marginRight = 5;
    m_DocRefClient.setLayout(docRefClientLayout);
    
    // docRef
    m_LabelDocRef = toolkit.createLabel(m_DocRefClient, EDDEditorMessages.getInstance()
                                                                          .getStaticText(
                                                                                         "DocStructurePage_label_docref_id")); //$NON-NLS-1$
    GridData verticalAlignBeginning = new GridData();
    // Fixed label width so the combo starts at the same position for both label texts.
    verticalAlignBeginning.widthHint = 175;
    m_LabelDocRef.setLayoutData(verticalAlignBeginning);
    m_ComboDocRefs = new Combo(m_DocRefClient, SWT.DROP_DOWN | SWT.READ_ONLY);
    final GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
    m_ComboDocRefs.setLayoutData(comboData);
    m_ComboDocRefs.setData("TEST_COMP_NAME", "CBC_DocStructurePage_PropertiesReference"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * create the advanced section.
   * 
   * @param toolkit
   *          The {@link FormToolkit} to user when creating new widgets.
   */
  private void createAdvancedSection(FormToolkit toolkit) {
    // create scroll composite
    m_AdvancedComposite = new ScrolledComposite(m_tabFolder, SWT.V_SCROLL | SWT.H_SCROLL);
    m_AdvancedComposite.setExpandHorizontal(true);
    m_AdvancedComposite.setExpandVertical(true);
    
    // add advanced section to scroll composite
    final Composite advancedSection = toolkit.createComposite(m_AdvancedComposite, SWT.NULL);
    final GridLayout advancedSectionLayout = new GridLayout();
    advancedSectionLayout.numColumns = 2;
    advancedSectionLayout.verticalSpacing = 12;
    advancedSection.setLayout(advancedSectionLayout);
   
    // Erzeugung im Verdichtungsmodus
    toolkit.createLabel(advancedSection,
                        EDDEditorMessages.getInstance()
                                         .getStaticText(
                                                        "DocStructurePage_label_metadata_excerptmode")); //$NON-NLS-1$
    final GridData comboRightData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    m_ComboExcerptMode = new Combo(advancedSection, SWT.DROP_DOWN | SWT.READ_ONLY);
    // Excerpt-mode items are loaded once here; updateDetails only changes the selected index per
    // node.
    m_ComboExcerptMode.setItems(m_DocStructurePresenter.getExcerptModes());
    m_ComboExcerptMode.setLayoutData(comboRightData);
    m_ComboExcerptMode.setData("TEST_COMP_NAME", "CBC_DocStructurePage_Meta"); //$NON-NLS-1$ //$NON-NLS-2$
    // Enthaltener Wert
    toolkit.createLabel(advancedSection, EDDEditorMessages.getInstance()
                                                          .getStaticText(
                                                              "DocStructurePage_label_metadata_includevalue")); //$NON-NLS-1$
    m_CheckExcerptValue = toolkit.createButton(advancedSection, null, SWT.CHECK);

    // apply indexing/exctracion settings for complete sub tree button
    toolkit.createLabel(advancedSection, ""); //$NON-NLS-1$
    m_ButtonApplyMetadataSettingForChildren = toolkit
      .createButton(
                    advancedSection,
                    EDDEditorMessages.getInstance().getStaticText(
                                                                  "DocStructurePage_pushbuttonlabel_metasettingsapplyfordescendants"), //$NON-NLS-1$
                    SWT.PUSH);
    final GridData metasettingsForChildernData = new GridData();
    metasettingsForChildernData.horizontalAlignment = SWT.BEGINNING;
    metasettingsForChildernData.grabExcessHorizontalSpace = false;
    m_ButtonApplyMetadataSettingForChildren.setLayoutData(metasettingsForChildernData);

    // label: primary identifier manual editable
    m_LabelPrimaryIdentifierManualEditable = toolkit
      .createLabel(
                   advancedSection,
                   EDDEditorMessages.getInstance().getStaticText(
                                                                 "DocStructurePage_label_identifier_primarymanualeditable")); //$NON-NLS-1$
    // A GridData is required here, because the show and hide methods cast getLayoutData() to
    // GridData and set its exclude flag.
    m_LabelPrimaryIdentifierManualEditable.setLayoutData(new GridData(SWT.NONE));
    
    // button: primary identifier manual editable
    m_ButtonPrimaryIdentifierManualEditable = toolkit.createButton(advancedSection, null, SWT.CHECK);
    // Also a GridData for the same cast in refreshPrimaryIdentifierManualEditable and
    // hidePrimaryIdentifierManualEditableOption.
    m_ButtonPrimaryIdentifierManualEditable.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    m_ButtonPrimaryIdentifierManualEditable.setData("TEST_COMP_NAME", //$NON-NLS-1$
                                                      "BTC_Docstructurepage_Primary_ID_Manual_Edit"); //$NON-NLS-1$
    
    // Computed after all children exist so the scroll minimum covers the whole section.
    m_AdvancedComposite.setMinSize(advancedSection.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    m_AdvancedComposite.setContent(advancedSection);

    createAdvancedSectionTabItem();
  }

	/**
	 * Builds the predicate tab in an eight-column grid where each operation takes four cells
	 * (label, text, "..." button, clear button), so two operations share a row.
	 */
	private void createAccessProtectionSection(FormToolkit toolkit) {
		// scrolled composite
		m_AccessProtectionScrolledComp = new ScrolledComposite(m_tabFolder,
				SWT.V_SCROLL | SWT.H_SCROLL);
		m_AccessProtectionScrolledComp.setExpandHorizontal(true);
		m_AccessProtectionScrolledComp.setExpandVertical(true);

		// create composite
		final Composite accessProtectionSection = toolkit.createComposite(
				m_AccessProtectionScrolledComp, SWT.NONE);

		// add layout
		GridLayout accessProtectionLayout = new GridLayout(8, false);
		accessProtectionSection.setLayout(accessProtectionLayout);

		// one rule for all operations
		m_ButtonOnePredicateForAllOperations = toolkit.createButton(
				accessProtectionSection, EDDEditorMessages.getInstance()
						.getStaticText(
								"DocStructurePage_label_accessprotection_oneruleforall"),
				SWT.RADIO);
		m_ButtonOnePredicateForAllOperations
				.setToolTipText(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_label_accessprotection_oneruleforalltooltip"));

		GridData gdButtonOnePredicateForAllOperations = new GridData(
				SWT.FILL, SWT.CENTER, false, false);
		gdButtonOnePredicateForAllOperations.horizontalSpan = 8;
		m_ButtonOnePredicateForAllOperations
				.setLayoutData(gdButtonOnePredicateForAllOperations);
		m_ButtonOnePredicateForAllOperations.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_OnePredicateForAllOperations");

		// rule for all operations
		final Label ruleLabel = toolkit.createLabel(accessProtectionSection,
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_rule"));
		GridData gdRuleLabel = new GridData();
		// Only labels in the first column are indented by 20, which sets them apart from the radio
		// buttons above.
		gdRuleLabel.horizontalIndent = 20;
		ruleLabel.setLayoutData(gdRuleLabel);

		// text field
		m_TextOnePredicateForAllOperations = toolkit.createText(
				accessProtectionSection, "", SWT.BORDER);
		m_TextOnePredicateForAllOperations
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_onesingleruleforeach_norestrictions"));					
		// Initial enablement only; enableControlsForOneForAllPredicate sets the real state once a
		// node is shown.
		m_TextOnePredicateForAllOperations
				.setEnabled(true);

		GridData gdTextOnePredicateForAllOperations = new GridData(
				SWT.FILL, SWT.CENTER, true, false);
		gdTextOnePredicateForAllOperations.horizontalIndent = 3;
		m_TextOnePredicateForAllOperations
				.setLayoutData(gdTextOnePredicateForAllOperations);
		m_TextOnePredicateForAllOperations.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_OnePredicateForAllOperations");
		
		// Button (...)
		m_ButtonPredicateForAllOperations = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonPredicateForAllOperations.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_PredicateForAllOperations");

		// delete button
		m_ButtonPredicateForAllOperationsClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonPredicateForAllOperationsClearValue.setImage(m_ImageRemove);
		m_ButtonPredicateForAllOperationsClearValue
				.setData("TEST_COMP_NAME",
						"BTC_DocStructurePage_ClearPredicateForAllOperations");

		// decoration for predicate
		m_AllOperationsForPredicateControlDecoration = new ControlDecoration(
				m_TextOnePredicateForAllOperations, SWT.LEFT | SWT.TOP);
		m_AllOperationsForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateAllOperationsForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_AllOperationsForPredicateControlDecoration
				.setImage(unknownPredicateAllOperationsForPredicateFieldDecoration.getImage());
		m_AllOperationsForPredicateControlDecoration.hide();

		// single rules per operation
		m_ButtonSingleOperationsForPredicate = toolkit
				.createButton(accessProtectionSection, EDDEditorMessages
						.getInstance().getStaticText(
								"DocStructurePage_label_accessprotection_onesingleruleforeachoperation"), SWT.RADIO);
		m_ButtonSingleOperationsForPredicate
				.setToolTipText(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_label_accessprotection_onesingleruleforeachoperationtooltip"));

		GridData gdButtonSingleOperationsForPredicate = new GridData(
				SWT.FILL, SWT.FILL, true, false);
		gdButtonSingleOperationsForPredicate.horizontalSpan = 9;
		m_ButtonSingleOperationsForPredicate
				.setLayoutData(gdButtonSingleOperationsForPredicate);
		m_ButtonSingleOperationsForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_SingleOperationsForPredicate");

		// read (visible)
		final Label readLabel = toolkit.createLabel(accessProtectionSection,
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_visibility"));
		GridData gdReadLabel = new GridData();
		gdReadLabel.horizontalIndent = 20;
		readLabel.setLayoutData(gdReadLabel);

		// text field
		m_TextVisibleForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextVisibleForPredicate
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_visibility_norestrictions"));
		m_TextVisibleForPredicate
				.setEnabled(true);

		GridData gdTextVisibleForPredicate = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdTextVisibleForPredicate.horizontalIndent = 3;
		m_TextVisibleForPredicate.setLayoutData(gdTextVisibleForPredicate);
		m_TextVisibleForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_VisibleForPredicate");

		// Button (...)
		m_ButtonVisibleForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonVisibleForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_VisibleForPredicate");

		// delete button
		m_ButtonVisibleForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonVisibleForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonVisibleForPredicateClearValue.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ClearVisibleForPredicate");

		// decoration for predicate
		m_VisibleForPredicateControlDecoration = new ControlDecoration(
				m_TextVisibleForPredicate, SWT.LEFT | SWT.TOP);
		m_VisibleForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateVisibleForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_VisibleForPredicateControlDecoration
				.setImage(unknownPredicateVisibleForPredicateFieldDecoration.getImage());
		m_VisibleForPredicateControlDecoration.hide();

		// create (creatable)
		toolkit.createLabel(
				accessProtectionSection,
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_creatability"));
		// Layout data for a second-column field: fills horizontally and is centred vertically.
		GridData gdPredicateCreatableData = new GridData(
				GridData.VERTICAL_ALIGN_CENTER | GridData.FILL_HORIZONTAL);
		gdPredicateCreatableData.horizontalIndent = 3;
		// text field
		m_TextCreatableForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextCreatableForPredicate
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_creatability_norestrictions"));
		
		m_TextCreatableForPredicate
				.setEnabled(true);

		m_TextCreatableForPredicate.setLayoutData(gdPredicateCreatableData);
		m_TextCreatableForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_CreatableForPredicate");

		// Button (...)
		m_ButtonCreatableForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonCreatableForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_CreatableForPredicate");

		// delete button
		m_ButtonCreatableForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonCreatableForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonCreatableForPredicateClearValue.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ClearCreatableForPredicate");

		// decoration for predicate
		m_CreatableForPredicateControlDecoration = new ControlDecoration(
				m_TextCreatableForPredicate, SWT.LEFT | SWT.TOP);
		m_CreatableForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateCreatableForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_CreatableForPredicateControlDecoration
				.setImage(unknownPredicateCreatableForPredicateFieldDecoration.getImage());
		m_CreatableForPredicateControlDecoration.hide();

		// change (editable)
		final Label createLabel = toolkit
				.createLabel(
						accessProtectionSection,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"DocStructurePage_label_accessprotection_modifiability"));
		GridData gdCreateLabel = new GridData();
		gdCreateLabel.horizontalIndent = 20;
		createLabel.setLayoutData(gdCreateLabel);

		GridData gdPredicateModifiabilityData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateModifiabilityData.horizontalIndent = 3;
		m_TextEditableForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextEditableForPredicate
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_modifiability_norestrictions"));
		m_TextEditableForPredicate
				.setEnabled(true);
		m_TextEditableForPredicate
				.setLayoutData(gdPredicateModifiabilityData);
		m_TextEditableForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_EditableForPredicate");

		// Button (...)
		m_ButtonEditableForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonEditableForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_EditableForPredicate");

		// delete button
		m_ButtonEditableForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonEditableForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonEditableForPredicateClearValue.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ClearEditableForPredicate");

		// decoration for predicate
		m_EditableForPredicateControlDecoration = new ControlDecoration(
				m_TextEditableForPredicate, SWT.LEFT | SWT.TOP);
		m_EditableForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateEditableForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_EditableForPredicateControlDecoration
				.setImage(unknownPredicateEditableForPredicateFieldDecoration.getImage());
		m_EditableForPredicateControlDecoration.hide();

		// delete (deletable)
		toolkit.createLabel(accessProtectionSection, EDDEditorMessages
				.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_deletability"));
		GridData gdPredicateDeleteabilityData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateDeleteabilityData.horizontalIndent = 3;
		m_TextDeletableForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextDeletableForPredicate
				.setMessage(EDDEditorMessages
						.getInstance()
						.getStaticText(
								"DocStructurePage_message_accessprotection_deletability_norestrictions"));
		m_TextDeletableForPredicate
				.setEnabled(true);
		m_TextDeletableForPredicate
				.setLayoutData(gdPredicateDeleteabilityData);
		m_TextDeletableForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_DeletableForPredicate");

		// Button (...)
		m_ButtonDeletableForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonDeletableForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_DeletableForPredicate");

		// delete button
		m_ButtonDeletableForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonDeletableForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonDeletableForPredicateClearValue.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ClearDeletableForPredicate");

		// decoration for predicate
		m_DeleteableForPredicateControlDecoration = new ControlDecoration(
				m_TextDeletableForPredicate, SWT.LEFT | SWT.TOP);
		m_DeleteableForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknownPredicateDeletableForPredicateFieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_DeleteableForPredicateControlDecoration
				.setImage(unknownPredicateDeletableForPredicateFieldDecoration.getImage());
		m_DeleteableForPredicateControlDecoration.hide();

		// add attachment (attach attachment)
		final Label attachAttachmentLabel = toolkit
				.createLabel(
						accessProtectionSection,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"DocStructurePage_label_accessprotection_attachattachment"));
		GridData gdAttachAttachmentLabel = new GridData();
		gdAttachAttachmentLabel.horizontalIndent = 20;
		attachAttachmentLabel.setLayoutData(gdAttachAttachmentLabel);

		GridData gdPredicateAttachAttachmentData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateAttachAttachmentData.horizontalIndent = 3;
		m_TextAttachAttachmentForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextAttachAttachmentForPredicate.setMessage(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_accessprotection_attachattachment_norestrictions"));
		m_TextAttachAttachmentForPredicate
				.setEnabled(true);
		m_TextAttachAttachmentForPredicate
				.setLayoutData(gdPredicateAttachAttachmentData);
		m_TextAttachAttachmentForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_AttachAttachmentForPredicate");

		// Button (...)
		m_ButtonAttachAttachmentForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonAttachAttachmentForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_AttachAttachmentForPredicate");

		// delete button
		m_ButtonAttachAttachmentForPredicateClearValue = toolkit.createButton(
				accessProtectionSection, null, SWT.PUSH);
		m_ButtonAttachAttachmentForPredicateClearValue.setImage(m_ImageRemove);
		m_ButtonAttachAttachmentForPredicateClearValue
				.setData("TEST_COMP_NAME",
						"BTC_DocStructurePage_ClearAttachAttachmentForPredicate");

		// decoration for predicate
		m_AttachAttachmentForPredicateControlDecoration = new ControlDecoration(
				m_TextAttachAttachmentForPredicate, SWT.LEFT | SWT.TOP);
		m_AttachAttachmentForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknowPredicateAttachAttachmentForPredicateFiledDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_AttachAttachmentForPredicateControlDecoration
				.setImage(unknowPredicateAttachAttachmentForPredicateFiledDecoration.getImage());
		m_AttachAttachmentForPredicateControlDecoration.hide();

		// read external attachment
		toolkit.createLabel(accessProtectionSection, EDDEditorMessages
				.getInstance().getStaticText(
						"DocStructurePage_label_accessprotection_readexternalattachment"));
		GridData gdPredicateReadExternalAttachmentData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateReadExternalAttachmentData.horizontalIndent = 3;
		m_TextReadExternalAttachmentForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextReadExternalAttachmentForPredicate.setMessage(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_accessprotection_readexternalchattachment_norestrictions"));
		m_TextReadExternalAttachmentForPredicate
				.setEnabled(true);
		m_TextReadExternalAttachmentForPredicate
				.setLayoutData(gdPredicateReadExternalAttachmentData);
		m_TextReadExternalAttachmentForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_ReadExternalAttachmentForPredicate");

		// Button (...)
		m_ButtonReadExternalAttachmentForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonReadExternalAttachmentForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ReadExternalAttachmentForPredicate");

		// delete button
		m_ButtonReadExternalAttachmentForPredicateClearValue = toolkit
				.createButton(accessProtectionSection, null, SWT.PUSH);
		m_ButtonReadExternalAttachmentForPredicateClearValue
				.setImage(m_ImageRemove);
		m_ButtonReadExternalAttachmentForPredicateClearValue
				.setData("TEST_COMP_NAME",
						"BTC_DocStructurePage_ClearReadExternalAttachmentForPredicate");

		// decoration for predicate
		m_ReadExternalAttachmentForPredicateControlDecoration = new ControlDecoration(
				m_TextReadExternalAttachmentForPredicate, SWT.LEFT | SWT.TOP);
		m_ReadExternalAttachmentForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknowPredicateReadExternalAttachmentForPredicateFiledDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_ReadExternalAttachmentForPredicateControlDecoration
				.setImage(unknowPredicateReadExternalAttachmentForPredicateFiledDecoration.getImage());
		m_ReadExternalAttachmentForPredicateControlDecoration.hide();

		// edit external attachment
		final Label editExternalAttachmentLabel = toolkit
				.createLabel(
						accessProtectionSection,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"DocStructurePage_label_accessprotection_editexternalattachment"));
		GridData gdEditExternalAttachmentLabel = new GridData();
		gdEditExternalAttachmentLabel.horizontalIndent = 20;
		editExternalAttachmentLabel.setLayoutData(gdEditExternalAttachmentLabel);

		GridData gdPredicateEditExternalAttachmentData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		gdPredicateEditExternalAttachmentData.horizontalIndent = 3;
		m_TextEditExternalAttachmentForPredicate = toolkit.createText(accessProtectionSection,
				"", SWT.BORDER);
		m_TextEditExternalAttachmentForPredicate.setMessage(EDDEditorMessages
				.getInstance().getStaticText("DocStructurePage_message_accessprotection_editexternalchattachment_norestrictions"));
		m_TextEditExternalAttachmentForPredicate
				.setEnabled(true);
		m_TextEditExternalAttachmentForPredicate
				.setLayoutData(gdPredicateEditExternalAttachmentData);
		m_TextEditExternalAttachmentForPredicate.setData("TEST_COMP_NAME",
				"CTI_DocStructurePage_EditExternalAttachmentForPredicate");

		// Button (...)
		m_ButtonEditExternalAttachmentForPredicate = toolkit.createButton(
				accessProtectionSection, "...", SWT.PUSH);
		m_ButtonEditExternalAttachmentForPredicate.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_EditExternalAttachmentForPredicate");

		// delete button
		m_ButtonEditExternalAttachmentForPredicateClearValue = toolkit
				.createButton(accessProtectionSection, null, SWT.PUSH);
		m_ButtonEditExternalAttachmentForPredicateClearValue
				.setImage(m_ImageRemove);
		m_ButtonEditExternalAttachmentForPredicateClearValue
				.setData("TEST_COMP_NAME",
						"BTC_DocStructurePage_ClearEditExternalAttachmentForPredicate");

		// decoration for predicate
		m_EditExternalAttachmentForPredicateControlDecoration = new ControlDecoration(
				m_TextEditExternalAttachmentForPredicate, SWT.LEFT | SWT.TOP);
		m_EditExternalAttachmentForPredicateControlDecoration
				.setDescriptionText(UNKNOWN_PREDICATE);
		FieldDecoration unknowPredicateEditExternalAttachmentForPredicateFiledDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		m_EditExternalAttachmentForPredicateControlDecoration
				.setImage(unknowPredicateEditExternalAttachmentForPredicateFiledDecoration.getImage());
		m_EditExternalAttachmentForPredicateControlDecoration.hide();

		// apply for all descendants button
		m_ButtonApplyPredicatesForChildren = toolkit
				.createButton(
						accessProtectionSection,
						EDDEditorMessages
								.getInstance()
								.getStaticText(
										"DocStructurePage_pushbuttonlabel_applyfordescendants"),
						SWT.PUSH);
		GridData gdButtonApplyForChildren = new GridData(SWT.RIGHT, SWT.CENTER,
				false, false);
		// Spans all eight columns and aligns right, below the last operation row.
		gdButtonApplyForChildren.horizontalSpan = 8;
		m_ButtonApplyPredicatesForChildren
				.setLayoutData(gdButtonApplyForChildren);
		m_ButtonApplyPredicatesForChildren.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_ApplyForChildren");

		// init
		m_AccessProtectionScrolledComp.setMinSize(accessProtectionSection
				.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		m_AccessProtectionScrolledComp.setContent(accessProtectionSection);
		
		// Must run after m_AccessProtectionScrolledComp is filled, because the tab item shows that
		// composite.
		createAccessProtectionTabItem();
	}

	/**
	 * Title: Translation section <br>
	 * Creates the translation language and usage combo boxes and the table of
	 * translations.
	 */
	private void createTranslationSection(FormToolkit toolkit) {
		// Create the client for the section
		m_translationSectionComposite = toolkit.createComposite(m_tabFolder, Section.EXPANDED);

		// Create and set the layout for the section client
		GridLayout translationSectionClientLayout = new GridLayout();
		translationSectionClientLayout.numColumns = 4;
		m_translationSectionComposite.setLayout(translationSectionClientLayout);

		///////////////////////
		// Translation language
		///////////////////////
		// Create label for translation language
		toolkit.createLabel(m_translationSectionComposite, EDDEditor.COL_LANGUAGE + ":");

		// Create Combobox for translation language
		m_ComboLangCodes = new Combo(m_translationSectionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Fill the language codes combo box
		m_ComboLangCodes.setItems(m_DocStructurePresenter.fillLangCodes());
		// Preselects the first language code; Combo.select ignores an out-of-range index, so an
		// empty list leaves nothing selected.
		m_ComboLangCodes.select(0);
		// Set custom data for GUI automation test
		m_ComboLangCodes.setData("TEST_COMP_NAME",
				"CBC_DocStructurePage_TranslationLanguage");

		////////////////////////////
		// "Translation usage"-field
		////////////////////////////
		// Create label for translation usage
		toolkit.createLabel(m_translationSectionComposite, EDDEditor.COL_USAGE + ":");

		// Create Combobox for translation usage
		m_ComboUsages = new Combo(m_translationSectionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Fill the usages combo box
		m_ComboUsages.setItems(m_DocStructurePresenter.getUsageTranslations());
		m_ComboUsages.select(0);
		// Set custom data for GUI automation test
		m_ComboUsages.setData("TEST_COMP_NAME",
				"CBC_DocStructurePage_TranslationUsage");

		////////////////////////////////////
		// Creation of the table with values
		////////////////////////////////////
		// Create the composite for the columns
		Composite tableComp = new Composite(m_translationSectionComposite, SWT.NONE);

		// Create and set the layout data for the composite
		GridData translationsTableCompData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The table spans all four columns of the filter row.
		translationsTableCompData.horizontalSpan = 4;
		translationsTableCompData.widthHint = 300;
		translationsTableCompData.heightHint = 300;

		tableComp.setLayoutData(translationsTableCompData);

		// Create and set column layout
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComp.setLayout(tableColumnLayout);

		// Create the TableViewer for the columns
		m_TranslationsViewer = new TableViewer(tableComp, SWT.FULL_SELECTION | SWT.BORDER);
		Table translationsTable = m_TranslationsViewer.getTable();
		translationsTable.setHeaderVisible(true);
		translationsTable.setLinesVisible(true);
		// Set custom data for GUI automation test
		translationsTable.setData("TEST_COMP_NAME",
				"TBL_DocStructurePage_Translations");

		// Now define the columns for the table
		// First: language code
		TableViewerColumn langCodeCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		langCodeCol.getColumn().setText(EDDEditor.COL_LANGUAGE);
		langCodeCol.getColumn().setResizable(true);

		// Weights 20, 20 and 60 split the width proportionally; a 500-pixel table gives 100, 100
		// and 300 pixels.
		tableColumnLayout.setColumnData(langCodeCol.getColumn(), new ColumnWeightData(20, true));

		// Second: usage
		TableViewerColumn usageCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		usageCol.getColumn().setText(EDDEditor.COL_USAGE);
		usageCol.getColumn().setResizable(true);

		tableColumnLayout.setColumnData(usageCol.getColumn(), new ColumnWeightData(20, true));

		// Third: the translation text
		m_TextCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_TextCol.getColumn().setText(EDDEditor.COL_TEXT);
		m_TextCol.getColumn().setResizable(true);

		tableColumnLayout.setColumnData(m_TextCol.getColumn(), new ColumnWeightData(60, true));

		// The same provider class serves as content and label provider, each as a separate
		// instance bound to the presenter.
		m_TranslationsViewer.setContentProvider(new NodeTranslationsProvider(m_DocStructurePresenter));
		m_TranslationsViewer.setLabelProvider(new NodeTranslationsProvider(m_DocStructurePresenter));

		m_NodeTransEditSupport = new NodeTranslationEditingSupport(m_TranslationsViewer,
				m_DocStructurePresenter);
		// Only the translation text column can be edited; the F2 key listener uses the same
		// editing support.
		m_TextCol.setEditingSupport(m_NodeTransEditSupport);

		createTranslationTabItem();
	}

	/**
	 * Title: Meta Information<br>
	 * a table of name-value pairs is displayed <br>
	 * Buttons allow to add new entries or delete entries.
	 */
	private void createMetaSection(FormToolkit toolkit) {
		// Create the client for the section
		m_metaSectionComposite = toolkit.createComposite(m_tabFolder, Section.EXPANDED);

		// Create and set the layout for the section client
		GridLayout metaSectionClientLayout = new GridLayout();
		metaSectionClientLayout.numColumns = 2;
		m_metaSectionComposite.setLayout(metaSectionClientLayout);

		// Create the Table for the columns
		Table metaTable = toolkit.createTable(m_metaSectionComposite, SWT.FULL_SELECTION | SWT.BORDER);
		metaTable.setHeaderVisible(true);
		metaTable.setLinesVisible(true);
		// Create and set the layout for the table which occupies 2 columns
		GridData metaTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		metaTableData.horizontalSpan = 2;
		metaTable.setLayoutData(metaTableData);
		// Set custom data for GUI automation test
		metaTable.setData("TEST_COMP_NAME", "TBL_DocStructurePage_MetaInformation");

		// Create the TableViewer for the columns
		m_MetaViewer = new TableViewer(metaTable);
		m_MetaViewer.setContentProvider(new MetasProvider());

		// Now define the columns for the table
		// First: key
		TableViewerColumn keyCol = new TableViewerColumn(m_MetaViewer, SWT.LEFT);
		keyCol.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_columntitle_metainfo_key"));
		keyCol.getColumn().setWidth(256);
		keyCol.getColumn().setResizable(true);

		// Second: value
		TableViewerColumn valueCol = new TableViewerColumn(m_MetaViewer, SWT.LEFT);
		valueCol.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText(
						"DocStructurePage_columntitle_metainfo_value"));
		valueCol.getColumn().setWidth(256);
		valueCol.getColumn().setResizable(true);

		// The label provider is set after both columns exist, the same order as in the structure
		// tree.
		m_MetaViewer.setLabelProvider(new MetasProvider());

		// Now define the buttons "+" and "-"
		// First: "+" - Button
		m_ButtonCreateMeta = toolkit.createButton(m_metaSectionComposite, null, SWT.PUSH);
		m_ButtonCreateMeta.setImage(m_ImageCreate);
		m_ButtonCreateMeta.setToolTipText(EDDEditorMessages.getInstance().getStaticText(
				"DocStructurePage_pushbuttontooltip_metainfo_add"));
		// Set custom data for GUI automation test
		m_ButtonCreateMeta.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_AddMeta");

		// Second: "-" -Button
		m_ButtonRemoveMeta = toolkit.createButton(m_metaSectionComposite, null, SWT.PUSH);
		m_ButtonRemoveMeta.setImage(m_ImageRemove);
		m_ButtonRemoveMeta.setToolTipText(EDDEditorMessages.getInstance().getStaticText(
				"DocStructurePage_pushbuttontooltip_metainfo_delete"));
		// Set custom data for GUI automation test
		m_ButtonRemoveMeta.setData("TEST_COMP_NAME",
				"BTC_DocStructurePage_DeleteMeta");

		createMetaSectionTabItem();
	}

	/**
	 * Title: Help text <br>
	 * A combo box to select the language for the help text. <br>
	 * Button to allow edit the dedicated help text
	 */
	private void createHelpTextSection(FormToolkit toolkit) {
		m_helpTextComposite = toolkit.createComposite(m_tabFolder, SWT.NONE);

		// Create and set layout for the section client
		GridLayout helpTextSectionClientLayout = new GridLayout();
		helpTextSectionClientLayout.verticalSpacing = 0;

		Composite langClient = toolkit.createComposite(m_helpTextComposite, SWT.NONE);
		GridData langData = new GridData(SWT.FILL, SWT.FILL, true, false);
		langClient.setLayoutData(langData);

		GridLayout langLayout = new GridLayout(3, false);
		langLayout.marginTop = 0;
		langLayout.marginWidth = 0;
		langClient.setLayout(langLayout);

		toolkit.createLabel(langClient, EDDEditorMessages.getInstance().getStaticText("DocStructurePage_helptext_label_language"));

		// Create the combo box of available languages for the help text
		m_ComboViewerHelpText = new ComboViewer(langClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboViewerHelpText.setContentProvider(new HelpTextLanguangesProvider());
		m_ComboViewerHelpText.setLabelProvider(new HelpTextLanguangesProvider());

		// The presenter is the viewer input, so HelpTextLanguangesProvider derives the language
		// list from it.
		m_ComboViewerHelpText.setInput(m_DocStructurePresenter);

		// selection by default = default language
		m_ComboViewerHelpText.setSelection(new StructuredSelection(Locale.getDefault().getLanguage().toUpperCase()));

		m_ButtonEnableHelpText = toolkit.createButton(langClient, null, SWT.PUSH);
		m_ButtonEnableHelpText.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_pushbuttonlabel_helpbuttonmodify"));

		// Create StyledText for syntax highlighting
		m_TextHelpTxt = new StyledText(m_helpTextComposite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// Highlighting runs per line through the line-style listener and does not change the text.
		m_TextHelpTxt.addLineStyleListener(new XmlHighlightTextStyling());
		GridData helpTxtData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Uses the layout's default single column, so the text spans the full width.
		helpTxtData.horizontalSpan = helpTextSectionClientLayout.numColumns;
		m_TextHelpTxt.setLayoutData(helpTxtData);

		m_helpTextComposite.setLayout(helpTextSectionClientLayout);

		// Add label with icon to show information about the help text
		m_LabelHelpTxtStatus = new CLabel(m_helpTextComposite, SWT.NONE);
		// Initial state is the empty-help-text warning until updateHelpTextStatus runs.
		m_LabelHelpTxtStatus.setImage(m_ImageWarn);
		m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_emptyhelptext"));
		m_LabelHelpTxtStatus.setBackground((m_helpTextComposite.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND)));
		GridData helpTxtStatusData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_LabelHelpTxtStatus.setLayoutData(helpTxtStatusData);

		createHelpTextSectionTabItem();
	}

	/*******************************************************************
	 * Create the tab items of the tab folder. <br>
	 * Each tab item is only created if it does not exist yet or has been
	 * disposed.
	 *******************************************************************/
	private void createAccessProtectionTabItem() {
		// Creates the item only when missing or disposed, so calling it for every regular node
		// adds no duplicates; new items are appended at the end of the folder.
		if (m_AccessProtectionTabItem == null || m_AccessProtectionTabItem.isDisposed()) {
			m_AccessProtectionTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_AccessProtectionTabItem.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_tabitemtitle_accessprotection"));
			m_AccessProtectionTabItem.setControl(m_AccessProtectionScrolledComp);
		}
	}

	private void createTranslationTabItem() {
		// Same guard as for the access-protection item, reattaching the kept translation
		// composite.
		if (m_TranslationTabItem == null || m_TranslationTabItem.isDisposed()) {
			m_TranslationTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_TranslationTabItem.setText(EDDEditor.TRANSLATE_SECTION_TITLE);
			m_TranslationTabItem.setControl(m_translationSectionComposite);
		}
	}

	private void createMetaSectionTabItem() {
		// Same guard, reattaching the kept meta composite.
		if (m_MetaTabItem == null || m_MetaTabItem.isDisposed()) {
			m_MetaTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_MetaTabItem.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_tabitemtitle_metainformation"));
			m_MetaTabItem.setControl(m_metaSectionComposite);
		}
	}

	private void createHelpTextSectionTabItem() {
		// Same guard, reattaching the kept help-text composite.
		if (m_HelpTextTabItem == null || m_HelpTextTabItem.isDisposed()) {
			m_HelpTextTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_HelpTextTabItem.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_tabitemtitle_helptext"));
			m_HelpTextTabItem.setControl(m_helpTextComposite);
		}
	}

	private void createAdvancedSectionTabItem() {
		// Same guard, reattaching the kept advanced scrolled composite.
		if (m_AdvancedTabItem == null || m_AdvancedTabItem.isDisposed()) {
			m_AdvancedTabItem = new CTabItem(m_tabFolder, SWT.NONE);
			m_AdvancedTabItem.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_tabitemtitle_advanced"));
			m_AdvancedTabItem.setControl(m_AdvancedComposite);
		}
	}

	/**
	 * Create a text field with preceding label.
	 *
	 * @param parent
	 *            - Composite as parent container for the label and text field
	 * @param toolkit
	 *            - FormToolkit for widget creation
	 * @param strLabelName
	 *            - String, which represent the label text of the label
	 * @return the created text field
	 */
	private Text setTextWithLabelAndHint(Composite parent, FormToolkit toolkit,
			String strLabelName) {
		// Label and text go into two consecutive grid cells, so the parent needs a two-column
		// GridLayout for them to pair up.
		Label label = toolkit.createLabel(parent, strLabelName);

		// Create dedicated layout data for the label
		GridData labelData = new GridData();
		label.setLayoutData(labelData);

		// Create text field in the parent widget with style SWT.BORDER
		Text text = toolkit.createText(parent, "", SWT.BORDER);

		// Create dedicated layout data for the text field
		GridData textData = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(textData);

		return text;
	}

    /**
     * Rebuilds every detail control from the presenter's active node: enablement, values, the
     * stack page and the tab set; it ends with a help-text status update on both branches.
     */
    private void updateDetails() {
        if (    m_DocStructurePresenter.getActiveNode() != null) {
            // structure
            m_TextLocalName.setEnabled(true);
            m_CheckUseInTitel.setEnabled(true);
            m_CheckUseInSummary.setEnabled(true);

            // translation Buttons
            m_ComboLangCodes.setEnabled(true);
            m_ComboUsages.setEnabled(true);

            m_ButtonCreate.setEnabled(m_DocStructurePresenter.isButtonCreateNodeEnabled());
            // Remove is always enabled for an active node; refused removals surface as
            // IllegalArgumentException in the button listener.
            m_ButtonRemove.setEnabled(true);
            m_ButtonLeft.setEnabled(m_DocStructurePresenter.isButtonModeNodeLeftEnabled());
            m_ButtonRight.setEnabled(m_DocStructurePresenter.isButtonModeNodeRightEnabled());
            m_ButtonUp.setEnabled(m_DocStructurePresenter.isButtonModeNodeUpEnabled());
            m_ButtonDown.setEnabled(m_DocStructurePresenter.isButtonModeNodeDownEnabled());
            // A node that can move up can also move to the top, and likewise down and bottom.
            m_ButtonFirst.setEnabled(m_ButtonUp.isEnabled());
            m_ButtonLast.setEnabled(m_ButtonDown.isEnabled());

            // meta
            m_ButtonCreateMeta.setEnabled(m_DocStructurePresenter.isButtonCreateMetaEnabled());
            m_ButtonRemoveMeta.setEnabled(true);

            Object docRoot = m_DocStructurePresenter.getDocRoot();
            m_TextLevel.setEnabled(m_DocStructurePresenter.isLevelEnabled());
            // Root branch: setExpandedElements collapses every element not listed, so when the
            // root is expandable only the root stays expanded.
            if      (m_DocStructurePresenter.getActiveNode().equals(docRoot)) {
                // preserve expanded elements
                Object[] elements = m_DocStructureViewer.getExpandedElements();
                // re-apply the current expansion state
                m_DocStructureViewer.setExpandedElements(elements);
                // if doc root is expandable -> set it to expanded
                if (m_DocStructureViewer.isExpandable(docRoot)) {
                    elements = new Object[1];
                    elements[0] = docRoot;
                    m_DocStructureViewer.setExpandedElements(elements);
                }

                // structure
                m_TextMin.setEnabled(false);
                m_TextMax.setEnabled(false);
                m_TextLevel.setEnabled(false);

                // decorate docTypeId if wrong value
                boolean bIsLocalNameValid = m_DocDefPresenter.isLocalNameValid(getDocTypeID());
                if      (bIsLocalNameValid) {
                    m_localNameControlDecoration.hide();
                    m_DocDefPresenter.getFaultyDocumentTypeIDs().remove(getDocTypeID());
                }
                else if (m_DocDefPresenter.getFaultyDocumentTypeIDs().contains(getDocTypeID())) {
                    m_localNameControlDecoration.show();
                }
                else {
                    // this is currently not yet validated -> don't show errors
                    m_localNameControlDecoration.hide();
                }
            }
            else 																{
                // structure
                m_TextMin.setEnabled(m_DocStructurePresenter.isMinEnabled());
                m_TextMax.setEnabled(m_DocStructurePresenter.isMaxEnabled());
                m_TextLevel.setEnabled(m_DocStructurePresenter.isLevelEnabled());
                m_localNameControlDecoration.hide();
            }

            // fill values
            m_TextMin.setText(m_DocStructurePresenter.getNodeMin());
            m_TextMax.setText(m_DocStructurePresenter.getNodeMax());
            m_TextLevel.setText(m_DocStructurePresenter.getNodeLevel());
            // Composite kind 0 is a regular node, 1 is a reference; any other value keeps the
            // current stack page and tabs.
            switch (m_DocStructurePresenter.getNodeComposite())	{
            case 0	: { // node
                // Restores tabs that a previously shown reference disposed; the fixed order keeps
                // the tab order stable.
                createAccessProtectionTabItem();
                createTranslationTabItem();
                createMetaSectionTabItem();
                createHelpTextSectionTabItem();
                createAdvancedSectionTabItem();

                m_StackClientLayout.topControl = m_DocDefNodeClient;
                m_LabelLevel.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_label_allowedlevel"));

                m_ComboNamespacePrefixes.setItems(m_DocStructurePresenter.getNodeNamespacePrefixes());
                boolean bIsDocumentRootSelected = m_DocStructurePresenter.getActiveNode().
                        equals(m_DocStructurePresenter.getDocRoot()
                                );

                // Prefixes can be chosen only for non-root nodes that offer at least one.
                if      (m_ComboNamespacePrefixes.getItemCount() > 0 && !bIsDocumentRootSelected) {
                    m_ComboNamespacePrefixes.setEnabled(true);
                    m_ComboNamespacePrefixes.select (m_DocStructurePresenter.getNodeNamespacePrefixIndex());
                }
                else                                                                               	{
                    m_ComboNamespacePrefixes.setEnabled(false);
                }

                m_TextLocalName.setText(m_DocStructurePresenter.getNodeLocalName());

                m_ComboDataTypes.setItems(m_DocStructurePresenter.fillDocDefDataTypeIDs());
                m_ComboDataTypes.setEnabled(true);
                // On a read-only combo setText selects the matching item; with no match the
                // current selection stays.
                m_ComboDataTypes.setText(m_DocStructurePresenter.getNodeDataTypeID());

                m_ComboFlows.setItems(m_DocStructurePresenter.getNodeFlows());
                if      (m_ComboFlows.getItemCount() > 0)	{
                    m_ComboFlows.setEnabled(true);
                    // The flow index comes from the presenter only when flows exist; otherwise the
                    // combo is disabled.
                    m_ComboFlows.select(m_DocStructurePresenter.getNodeFlowIndex());
                }
                else												{
                    m_ComboFlows.setEnabled(false);
                }

                m_CheckUseInTitel.setSelection(m_DocStructurePresenter.isUseInTitle());

                m_CheckUseInSummary.setSelection(m_DocStructurePresenter.isUseInSummary());

                // Title and summary checkboxes were enabled above; only the outline checkbox is
                // enabled per node.
                m_CheckUseInOutline.setEnabled(m_DocStructurePresenter.isUseInOutlineEnabled());
                m_CheckUseInOutline.setSelection(m_DocStructurePresenter.isUseInOutline());

                m_ComboDetailEditors.setItems(m_DocStructurePresenter.getDetailEditors());
                m_ComboDetailEditors.select(m_DocStructurePresenter.getDetailEditorIndex());
                m_ComboDetailEditors.setEnabled(m_DocStructurePresenter.isDetailEditorEnabled());

                // default attachment action
                m_cvDefaultAttachmentAction .getCombo()
                .setEnabled(m_DocStructurePresenter.isDefaultAttachmentActionEnabled());
                initDefaultAttachmentActions();
                selectDefaultAttachmentAction(m_DocStructurePresenter.getDefaultAttachmentAction());

                m_TextDefaultValue.setText(m_DocStructurePresenter.getNodeDefaultValue());

                // Predicate fields are filled with their listeners detached, then the one-for-all
                // or single mode is chosen from the loaded values.
                resetPredicateTextValues();

                m_ComboExcerptMode.setEnabled(m_DocStructurePresenter.isExcerptEnabled());
                m_ComboExcerptMode.select(m_DocStructurePresenter.getExcerptModeIndex());
                m_CheckExcerptValue.setEnabled(m_DocStructurePresenter.isExcerptValueEnabled());
                m_CheckExcerptValue.setSelection(m_DocStructurePresenter.isExcerptValue());

                m_ButtonApplyMetadataSettingForChildren.setEnabled(m_DocStructurePresenter.isApplyForChildrenMetaSettingsEnabled());

                // Shows or hides the primary-identifier option as the presenter decides for this
                // node.
                refreshPrimaryIdentifierManualEditable();
            }
            break;
            case 1	:	{ // reference
                // For references the five extra tabs are disposed; disposing an already disposed
                // widget does nothing, so consecutive references are fine.
                m_StackClientLayout.topControl = m_DocRefClient;

                m_AccessProtectionTabItem.dispose();
                m_TranslationTabItem.dispose();
                m_MetaTabItem.dispose();
                m_HelpTextTabItem.dispose();
                m_AdvancedTabItem.dispose();

                m_LabelLevel.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_label_maxlevel"));
                // Template references have no level and list document-type ids; other references
                // show max level and list docref ids.
                if      (m_DocStructurePresenter.getActiveNode() instanceof DocDefTemplateReference)	{
                    // no access to DocDefNode but to documentTypeId
                    m_LabelLevel.setVisible(false);
                    m_TextLevel.setVisible(false);

                    m_LabelDocRef.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_label_doctype_id"));

                    m_ComboDocRefs.setItems(m_DocStructurePresenter.getDocTypeIDs());
                    m_ComboDocRefs.select(m_DocStructurePresenter.getDocTypeRefIndex());
                }
                else    																							{
                    // can access maxlevel
                    m_LabelLevel.setVisible(true);
                    m_TextLevel.setVisible(true);

                    m_LabelDocRef.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_label_docref_id"));
                    m_ComboDocRefs.setItems(m_DocStructurePresenter.getNodeDocRefs());
                    m_ComboDocRefs.select(m_DocStructurePresenter.getNodeDocRefIndex());
                }
                m_ComboDocRefs.setEnabled(true);

                hidePrimaryIdentifierManualEditableOption();
            }
            break;
            // No stack page or tab change for other composite kinds.
            default                 : {
            }
            break;
            }

            // Re-lays out the stack so a changed topControl becomes visible.
            m_StackClient.layout();

            // meta
            m_TranslationsViewer.setInput	( m_DocStructurePresenter.getActiveNode());
            m_MetaViewer.setInput			( m_DocStructurePresenter.getActiveNode());

            // getElementAt(0) is null for an empty table, which disables Remove.
            if      (m_MetaViewer.getElementAt(0) != null) {
                m_ButtonRemoveMeta.setEnabled(true);
            }
            else 																						   {
                m_ButtonRemoveMeta.setEnabled(false);
            }

            // help
            m_TextHelpTxt.setText	( m_DocStructurePresenter.getHelpText());
            m_TextHelpTxt.setEnabled( m_DocStructurePresenter.isHelpTextEnabled());
            // May disable the text again when it equals the default help text.
            setHelpTextButton();

        }
        else                                                                                    {
            // buttons
            m_ButtonCreate.setEnabled(false);
            m_ButtonRemove.setEnabled(false);
            m_ButtonLeft.setEnabled(false);
            m_ButtonRight.setEnabled(false);
            m_ButtonUp.setEnabled(false);
            m_ButtonDown.setEnabled(false);
            m_ButtonFirst.setEnabled(false);
            m_ButtonLast.setEnabled(false);
            // structure
            m_DocStructureViewer.setInput(null);
            m_TextMin.setEnabled(false);
            m_TextMin.setText("");
            m_TextMax.setEnabled(false);
            m_TextMax.setText("");
            m_TextLevel.setEnabled	(false);
            m_TextLevel.setText		("");
            m_ComboNamespacePrefixes.removeAll();
            m_ComboNamespacePrefixes.setEnabled(false);
            m_TextLocalName.setEnabled(false);
            m_TextLocalName.setText("");

            m_ComboDataTypes.removeAll();
            m_ComboDataTypes.setEnabled(false);

            m_ComboFlows.removeAll();
            m_ComboFlows.setEnabled	(false);

            m_CheckUseInTitel.setEnabled	(false);
            m_CheckUseInTitel.setSelection	(false);

            m_CheckUseInSummary.setEnabled	(false);
            m_CheckUseInSummary.setSelection(false);

            // meta buttons
            m_ButtonCreateMeta.setEnabled(false);
            m_ButtonRemoveMeta.setEnabled(false);
            // meta
            m_TranslationsViewer.setInput	( null);
            m_MetaViewer.setInput			( null);

            // docref
            m_ComboDocRefs.removeAll();
            m_ComboDocRefs.setEnabled(false);

            hidePrimaryIdentifierManualEditableOption();

            // translation Buttons
            m_ComboLangCodes.setEnabled(false);
            m_ComboUsages.setEnabled(false);

            // help
            m_TextHelpTxt.setEnabled( false);
        }

        // Runs on both branches, so the status line always matches the current help text and its
        // enablement.
        updateHelpTextStatus();
    }

    /**
     * Hides the primary-identifier option and clears its checkbox first, so
     * isPrimaryIdentifierManualEditable reads false while it is hidden.
     */
    private void hidePrimaryIdentifierManualEditableOption() {
        GridData gdLabelPrimaryIdentifierManualEditable = (GridData) m_LabelPrimaryIdentifierManualEditable.getLayoutData();
        GridData gdButtonPrimaryIdentifierManualEditable = (GridData) m_ButtonPrimaryIdentifierManualEditable.getLayoutData();

        // exclude field in layout - value gets resetted with hiding
        m_ButtonPrimaryIdentifierManualEditable.setSelection(false);

        m_LabelPrimaryIdentifierManualEditable.setVisible(false);
        gdLabelPrimaryIdentifierManualEditable.exclude = true;
        m_ButtonPrimaryIdentifierManualEditable.setVisible(false);
        gdButtonPrimaryIdentifierManualEditable.exclude = true;
        m_LabelPrimaryIdentifierManualEditable.getParent().layout(true, true);
    }

    /**
     * A null action is replaced by DefaultAttachmentAction.getDefault(), so the combo always shows
     * some action for a regular node.
     */
    public void selectDefaultAttachmentAction(DefaultAttachmentAction action) {
        // use default action if not set
        if      (action == null) {
            action = DefaultAttachmentAction.getDefault();
        }
        m_cvDefaultAttachmentAction.setSelection(new StructuredSelection(action));
    }

    /**
     * A new placeholder input makes the viewer query its content provider again; the input object
     * itself is not read here.
     */
    private void initDefaultAttachmentActions() {
        m_cvDefaultAttachmentAction.setInput(new Object());
    }

    /**
     * Listeners are detached while texts are set, so loading a node neither pushes values to the
     * presenter nor toggles decorations; the mode controls then show the decorations.
     */
    private void resetPredicateTextValues() {
        removePredicateTextModifyListernes();

        String strVisibleForPredicate = m_DocStructurePresenter.getVisibilityPredicate();
        String strCreatableForPredicate = m_DocStructurePresenter.getCreatabilityPredicate();
        String strEditableForPredicate = m_DocStructurePresenter.getEdititabilityPredicate();
        String strDeletableForPredicate = m_DocStructurePresenter.getDeletabilityPredicate();

        String strAttachAttachmentForPredicate = m_DocStructurePresenter.getAttachAttachmentPredicate();
        String strReadExternalAttachmentForPredicate = m_DocStructurePresenter.getReadExternalAttachmentPredicate();
        String strEditExternalAttachmentForPredicate = m_DocStructurePresenter.getEditExternalAttachmentPredicate();

        boolean bActiveAttachmentNode=isActiveAttachmentNode();
        final boolean bAllMediumOperationPredicate;
        if      (bActiveAttachmentNode) {
            // For attachment nodes all seven predicates must match for one-for-all mode; for other
            // nodes only the four operations count.
            bAllMediumOperationPredicate = strVisibleForPredicate.equals(strAttachAttachmentForPredicate)
                    && strVisibleForPredicate.equals(strReadExternalAttachmentForPredicate)
                    && strVisibleForPredicate.equals(strEditExternalAttachmentForPredicate);
        }
        else                   {
            bAllMediumOperationPredicate = true;
        }
        // Example: visible, create, edit and delete all "P" on a non-attachment node give
        // one-for-all mode with "P"; delete "Q" gives single mode.
        if      (strVisibleForPredicate.equals(strCreatableForPredicate)
                && strVisibleForPredicate.equals(strEditableForPredicate)
                && strVisibleForPredicate.equals(strDeletableForPredicate)
                && bAllMediumOperationPredicate
                ) {
            m_TextOnePredicateForAllOperations.setText(strVisibleForPredicate);
            m_TextVisibleForPredicate.setText(strVisibleForPredicate);
            m_TextCreatableForPredicate.setText(strVisibleForPredicate);
            m_TextEditableForPredicate.setText(strVisibleForPredicate);
            m_TextDeletableForPredicate.setText(strVisibleForPredicate);

            if      (bActiveAttachmentNode) {
                m_TextAttachAttachmentForPredicate.setText(strVisibleForPredicate);
                m_TextReadExternalAttachmentForPredicate.setText(strVisibleForPredicate);
                m_TextEditExternalAttachmentForPredicate.setText(strVisibleForPredicate);
            }
            else                   {
                m_TextAttachAttachmentForPredicate.setText("");
                m_TextReadExternalAttachmentForPredicate.setText("");
                m_TextEditExternalAttachmentForPredicate.setText("");
            }

            // Switches to one-for-all mode; this also copies the text to all fields and calls the
            // presenter's all-operations action directly.
            enableControlsForOneForAllPredicate(false, bActiveAttachmentNode);
        }
        else                                                                            {
            m_TextOnePredicateForAllOperations.setText("");

            m_TextVisibleForPredicate.setText(strVisibleForPredicate);

            m_TextCreatableForPredicate.setText(strCreatableForPredicate);

            m_TextEditableForPredicate.setText(strEditableForPredicate);

            m_TextDeletableForPredicate.setText(strDeletableForPredicate);

            if      (bActiveAttachmentNode) {
                m_TextAttachAttachmentForPredicate.setText(strAttachAttachmentForPredicate);

                m_TextReadExternalAttachmentForPredicate.setText(strReadExternalAttachmentForPredicate);

                m_TextEditExternalAttachmentForPredicate.setText(strEditExternalAttachmentForPredicate);
            }
            else                   {
                m_TextAttachAttachmentForPredicate.setText("");
                m_TextReadExternalAttachmentForPredicate.setText("");
                m_TextEditExternalAttachmentForPredicate.setText("");
            }

            // Switches to single mode, which shows decorations for fields holding unknown
            // predicate names.
            enableControlsForOneForAllPredicate(true, bActiveAttachmentNode);
        }

        // Listeners are reattached only after all texts and enablements are final.
        addPredicateTextModifyListener();

        m_ButtonApplyPredicatesForChildren.setEnabled(m_DocStructurePresenter.isApplyPredicateRulesEnabled());
    }

    /**
     * Null, references and non-AbstractDocDefNode values are not attachment nodes; otherwise the
     * data type's behaviour must be ATTACHMENT.
     */
    private boolean isActiveAttachmentNode() {
        Object activeNode = m_DocStructurePresenter.getActiveNode();
        boolean bActiveAttachmentNode;
        if      (   activeNode instanceof AbstractDocDefNode
                && !(activeNode instanceof DocDefReference)
                ) {
            AbstractDocDefNode node = (AbstractDocDefNode) activeNode;
            bActiveAttachmentNode  = node.getDataType().getBehaviour() == Behaviour.ATTACHMENT;
        }
        else                                                                                     						{
            bActiveAttachmentNode  = false;
        }
        return bActiveAttachmentNode;
    }

  /**
   * Both radio buttons use this adapter: an event from the single-operations button enables single
   * mode, one from the one-for-all button enables one-for-all mode.
   */
  private class PredicateOperationsRadioButtonSelectionAdapter extends SelectionAdapter {

    public void widgetSelected(SelectionEvent event) {
      enableControlsForOneForAllPredicate(event.widget != m_ButtonOnePredicateForAllOperations,
          isActiveAttachmentNode());
    }
  }

    /**
     * Copies the all-operations text to every operation field and to the presenter; the copied
     * fields are disabled in this mode, so their own listeners only hide decorations.
     */
    private class OnePredicateForAllOperationsModifyListener implements ModifyListener {

        public void modifyText(ModifyEvent e) {
            String strAllOperationsForPredicateName = m_TextOnePredicateForAllOperations.getText();
            if      (m_DocStructurePresenter.getActiveNode() != null)  				{
                setPredicateNameForAll(strAllOperationsForPredicateName);
                m_DocStructurePresenter.setAllOperationsPredicateAction(strAllOperationsForPredicateName);
            }

            // decorate one predicate for all operation if not a valid value
            // the decoration check depends on the active state of the control
            if      (!m_TextOnePredicateForAllOperations.isEnabled())  												{
                m_AllOperationsForPredicateControlDecoration.hide();
            }
            else if (m_DocStructurePresenter.isPredicateExisting(strAllOperationsForPredicateName)) {
                m_AllOperationsForPredicateControlDecoration.hide();
            }
            else  																												 				{
                m_AllOperationsForPredicateControlDecoration.show();
            }
        }
    }

    /**
     * A null name is written as "", and attachment fields are written only for attachment nodes,
     * matching the enablement rules.
     */
    private void setPredicateNameForAll(String strPredicateName) {
        if      (strPredicateName == null)	{
            strPredicateName = "";
        }

        m_TextVisibleForPredicate.setText(strPredicateName);
        m_TextEditableForPredicate.setText(strPredicateName);
        m_TextDeletableForPredicate.setText(strPredicateName);
        m_TextCreatableForPredicate.setText(strPredicateName);
        if      (isActiveAttachmentNode()) {
            m_TextAttachAttachmentForPredicate.setText(strPredicateName);
            m_TextReadExternalAttachmentForPredicate.setText(strPredicateName);
            m_TextEditExternalAttachmentForPredicate.setText(strPredicateName);
        }
    }
	/*
	 * Each listener passes an existing predicate name to the presenter, or shows
	 * and hides the error decoration of its text field.
	 */
	private class VisibleForPredicateModifyListener implements ModifyListener
	{
		/**
		 * The value reaches the presenter only if it names an existing predicate and the field is
		 * enabled; whether an empty field counts as existing is decided by isPredicateExisting.
		 */
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strVisibleForPredicate = m_TextVisibleForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strVisibleForPredicate) &&
						m_TextVisibleForPredicate.isEnabled())
				{
					m_DocStructurePresenter.setVisibilityPredicateAction(strVisibleForPredicate);
					m_VisibleForPredicateControlDecoration.hide();
				}
				else 
				{ 
					if(m_TextVisibleForPredicate.isEnabled())
					{
						m_VisibleForPredicateControlDecoration.show();
					}
					else
					{
						m_VisibleForPredicateControlDecoration.hide();
					}
				}
			}
		}
	}
	
	/**
	 * Same rule as the visibility listener, forwarded to setCreateabilityPredicateAction.
	 */
	private class CreatableForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strCreatableForPredicate = m_TextCreatableForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strCreatableForPredicate) &&
						m_TextCreatableForPredicate.isEnabled())
				{
					m_DocStructurePresenter.setCreateabilityPredicateAction(strCreatableForPredicate);
					m_CreatableForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextCreatableForPredicate.isEnabled())
					{
						m_CreatableForPredicateControlDecoration.show();
					}
					else
					{
						m_CreatableForPredicateControlDecoration.hide();
					}
				}
			}
		}
	}
	
	/**
	 * Same rule as the visibility listener for the editable field, forwarded to
	 * setEditabilityPredicateAction.
	 */
	private class ModifiableForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strEditableForPredicate = m_TextEditableForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strEditableForPredicate) &&
						m_TextEditableForPredicate.isEnabled())
				{
					m_DocStructurePresenter.setEditabilityPredicateAction(strEditableForPredicate);
					m_EditableForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextEditableForPredicate.isEnabled())
					{
						m_EditableForPredicateControlDecoration.show();
					}
					else
					{
						m_EditableForPredicateControlDecoration.hide();
					}
				}
			}
		}
	}
	
	/**
	 * Same rule as the visibility listener, forwarded to setDeletabilityPredicateAction.
	 */
	private class DeletableForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strDeletableForPredicateName = m_TextDeletableForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strDeletableForPredicateName) &&
						m_TextDeletableForPredicate.isEnabled())
				{
					m_DocStructurePresenter.setDeletabilityPredicateAction(strDeletableForPredicateName);
					m_DeleteableForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextDeletableForPredicate.isEnabled())
					{
						m_DeleteableForPredicateControlDecoration.show();
					}
					else
					{
						m_DeleteableForPredicateControlDecoration.hide();
					}
				}
			}
		}		
	}
	
	/**
	 * Same rule, forwarded to the presenter's attach-attachment action; the field is only enabled
	 * for attachment nodes in single mode.
	 */
	private class AttachAttachmentForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strAttachAttachmentForPredicateName = m_TextAttachAttachmentForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strAttachAttachmentForPredicateName) &&
						m_TextAttachAttachmentForPredicate.isEnabled()) 
				{
					m_DocStructurePresenter.setAttachAttachmentPrecidateAction(strAttachAttachmentForPredicateName);
					m_AttachAttachmentForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextAttachAttachmentForPredicate.isEnabled())
					{
						m_AttachAttachmentForPredicateControlDecoration.show();
					}
					else
					{
						m_AttachAttachmentForPredicateControlDecoration.hide();
					}
				}
			}
			
		}
	}
	
	/**
	 * Same rule, forwarded to the presenter's read-external-attachment action.
	 */
	private class ReadExternalAttachmentForPredicateModifyListener implements ModifyListener
	{

		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strReadExternalAttachmentForPredicateName = m_TextReadExternalAttachmentForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strReadExternalAttachmentForPredicateName) &&
						m_TextReadExternalAttachmentForPredicate.isEnabled()) 
				{
					m_DocStructurePresenter.setReadExternalAttachmentPrecidateAction(strReadExternalAttachmentForPredicateName);
					m_ReadExternalAttachmentForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextReadExternalAttachmentForPredicate.isEnabled())
					{
						m_ReadExternalAttachmentForPredicateControlDecoration.show();
					}
					else
					{
						m_ReadExternalAttachmentForPredicateControlDecoration.hide();
					}
				}
			}
		}
		
	}
	
	/**
	 * Same rule, forwarded to the presenter's edit-external-attachment action.
	 */
	private class EditExternalAttachmentForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strEditExternalAttachmentForPredicateName = m_TextEditExternalAttachmentForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strEditExternalAttachmentForPredicateName) &&
						m_TextEditExternalAttachmentForPredicate.isEnabled()) 
				{
					m_DocStructurePresenter.setEditExternalAttachmentPrecidateAction(strEditExternalAttachmentForPredicateName);
					m_EditExternalAttachmentForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextEditExternalAttachmentForPredicate.isEnabled())
					{
						m_EditExternalAttachmentForPredicateControlDecoration.show();
					}
					else
					{
						m_EditExternalAttachmentForPredicateControlDecoration.hide();
					}
				}
			}
			
		}

		
	}

  /**
   * Installs every user-event handler; it runs once at the end of createFormContent, after the
   * first updateDetails.
   */
  private void listeners() {

    // document type
    m_ComboDocTypes.addSelectionListener(new SelectionAdapter() {
      // Switches the definition to the chosen type, reloads the tree and details, and selects the
      // first tree item when the active node is the root.
      public void widgetSelected(final SelectionEvent event) {
        // change selected document type and update viewer
        m_DocDefPresenter.setDocDefID(m_ComboDocTypes.getText());
        m_DocStructureViewer.setInput(new RootInputShell(m_DocStructurePresenter.getDocRoot()));
        updateDetails();
        // select new [0] if THE root is selected
        Object docRoot = m_DocStructurePresenter.getDocRoot();
        if (m_DocStructurePresenter.getActiveNode().equals(docRoot)) {
          m_DocStructureViewer.getTree().setSelection(m_DocStructureViewer.getTree().getItem(0));
        }
      }
    });

    // double click -> open/close node
    m_DocStructureViewer.addDoubleClickListener(event -> {

      // get the selected node
      TreeItem selectedItem = m_DocStructureViewer.getTree().getSelection()[0];
      // if the item has children
      if (m_DocStructureViewer.isExpandable(selectedItem.getData())) {
        // open or close
        boolean bIsExpanded = selectedItem.getExpanded();
        // Double click toggles expansion of a node that has children and then refreshes that
        // node's row.
        selectedItem.setExpanded(!bIsExpanded);
        m_DocStructureViewer.refresh(selectedItem.getData());
      }
    });

    // select a node
    m_DocStructureViewer.addSelectionChangedListener(event -> {
      // refresh the detail section view
      updateDetails();
    });

    // Create a node button
    m_ButtonCreate.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        // Node creation goes through the presenter, which asks the page for the new node data
        // through getNewNodeData.
        m_DocStructurePresenter.createNodeAction();
      }
    });

    // remove a node button
    m_ButtonRemove.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        // The presenter refuses removal by throwing IllegalArgumentException; its message is shown
        // as a warning and other exceptions propagate.
        try {
          m_DocStructurePresenter.removeNodeAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_deletenode_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes left button
    m_ButtonLeft.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          // Move actions use the same pattern: an IllegalArgumentException from the presenter
          // becomes a warning titled for that direction.
          m_DocStructurePresenter.moveNodeLeftAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodeleft_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes right button
    m_ButtonRight.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeRightAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenoderight_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes up button
    m_ButtonUp.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeUpAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodeup_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes down button
    m_ButtonDown.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeDownAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodedown_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes first (top) button
    m_ButtonFirst.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeFirstAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodetop_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // move nodes last (bottom) button
    m_ButtonLast.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        try {
          m_DocStructurePresenter.moveNodeLastAction();
        } catch (IllegalArgumentException e) {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_movenodebottom_error"),
              e.getLocalizedMessage());
        }
      }
    });

    // special textedit field keypress listener
    m_TextSearch.addKeyListener(new KeyAdapter() {
      // if Enter or keypad enter is pressed, start search (backward with Shift)
      public void keyPressed(final KeyEvent e) {
        // Both the main Enter key and keypad Enter start a search; the Shift modifier makes it
        // backward.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
          if ((e.stateMask & SWT.SHIFT) != 0) {
            handleSearch(true);
          } else {
            handleSearch(false);
          }
        }
      }
    });

    // search next button
    m_ButtonSearchNext.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent e) {
        handleSearch(false);
      }
    });

    // search previous button
    m_ButtonSearchPrevious.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent e) {
        handleSearch(true);
      }
    });

    // double click -> edit a meta info
    m_MetaViewer.addDoubleClickListener(event -> m_DocStructurePresenter.editElementMetaAction());

    // create a meta button
    m_ButtonCreateMeta.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        // Remove is enabled after the add action whether or not a meta entry was actually created.
        m_DocStructurePresenter.createElementMetaAction();
        m_ButtonRemoveMeta.setEnabled(true);
      }
    });

    // remove a meta button
    m_ButtonRemoveMeta.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        IStructuredSelection structuredSelection = (IStructuredSelection) m_MetaViewer.getSelection();
        // With a selection the entry is removed and Remove is disabled once the table is empty;
        // without one a warning explains that nothing is selected.
        if (structuredSelection.size() != 0) {
          m_DocStructurePresenter.removeElementMetaAction();
          if (m_MetaViewer.getElementAt(0) == null) {
            m_ButtonRemoveMeta.setEnabled(false);
          }
        } else {
          SsyMessageDialog.openWarning(m_Shell,
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_deletemetainfo_errornoselection"),
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogmessage_deletemetainfo_errornoselection"));
        }
      }
    });

    // min text modify listener
    m_TextMin.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Acts only when the text differs from the presenter's value, so programmatic fills in
          // updateDetails do not set the dirty flag.
          if (!m_DocStructurePresenter.getNodeMin().equals(m_TextMin.getText())) {
            m_DocStructurePresenter.setDirty(true);
            try {
              m_DocStructurePresenter.setNodeMinValueAction();
              m_minLevelControlDecoration.hide();
            } catch (IllegalArgumentException e) {
              m_minLevelControlDecoration.show();
            }
            // Max is written again after min so the max decoration reflects the new pair; any
            // exception here shows it.
            try {
              m_DocStructurePresenter.setNodeMaxValueAction();
              m_maxLevelControlDecoration.hide();
            } catch (Exception e) {
              m_maxLevelControlDecoration.show();
            }
          } else {
            m_minLevelControlDecoration.hide();
          }
        }
      }
    });

    // max text modify listener
    m_TextMax.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Same flow as the min listener in the opposite order: max first, then min again.
          if (!m_DocStructurePresenter.getNodeMax().equals(m_TextMax.getText())) {
            m_DocStructurePresenter.setDirty(true);
            try {
              m_DocStructurePresenter.setNodeMaxValueAction();
              m_maxLevelControlDecoration.hide();
            } catch (IllegalArgumentException e) {
              m_maxLevelControlDecoration.show();
            }
            try {
              m_DocStructurePresenter.setNodeMinValueAction();
              m_minLevelControlDecoration.hide();
            } catch (Exception e) {
              m_minLevelControlDecoration.show();
            }
          } else {
            m_maxLevelControlDecoration.hide();
          }
          // Example: min "3", max "2" shows the min decoration with MIN_LEVEL_HIGHER; min "3", max
          // "*" hides it because "*" is accepted when min parses; min "1", max "5" hides it.
          if (checkMinLeveltoHigh()) {
            if (getMax().trim().equals("*")) {
              try {
                Integer.parseInt(getMin().trim());
                m_minLevelControlDecoration.hide();
              } catch (Exception e) {
              }
            } else {
              m_minLevelControlDecoration.show();
            }
          } else {
            m_minLevelControlDecoration.hide();
          }
        }
      }
    });

    // level text modify listener
    m_TextLevel.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Level has no paired field, so only its own decoration reflects the presenter's
          // verdict.
          if (!m_DocStructurePresenter.getNodeLevel().equals(m_TextLevel.getText())) {
            m_DocStructurePresenter.setDirty(true);
            try {
              m_DocStructurePresenter.setNodeLevelAction();
              m_allowedLevelControlDecoration.hide();
            } catch (IllegalArgumentException e) {
              m_allowedLevelControlDecoration.show();
            }
          } else {
            m_allowedLevelControlDecoration.hide();
          }
        }
      }
    });

    // namespace prefixes combo listener
    m_ComboNamespacePrefixes.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Compared by index; a change renames the node through setNodeName.
          if (m_DocStructurePresenter.getNodeNamespacePrefixIndex() != m_ComboNamespacePrefixes.getSelectionIndex()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeName();
          }
        }
      }
    });

    // local name text modify listener
    m_TextLocalName.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Renames through setNodeName and refreshes the translations table, which reads the
          // node's name.
          if (!m_DocStructurePresenter.getNodeLocalName().equals(m_TextLocalName.getText())) {
            m_DocStructurePresenter.setDirty(true);
            setNodeName();
            m_TranslationsViewer.refresh();

            Object docRoot = m_DocStructurePresenter.getDocRoot();
            // For the root the name also counts as the document type id: a valid, non-blank name
            // removes the id from the shared faulty set, otherwise it is added and decorated.
            if (m_DocStructurePresenter.getActiveNode().equals(docRoot)) {
              boolean bIsLocalNameValid = m_DocStructurePresenter.isLocalNameValid(getDocTypeID(), m_DocDefPresenter);
              if (bIsLocalNameValid && !getLocalName().trim().isEmpty()) {
                m_localNameControlDecoration.hide();
                m_DocDefPresenter.getFaultyDocumentTypeIDs().remove(getDocTypeID());
              } else {
                m_DocDefPresenter.getFaultyDocumentTypeIDs().add(getDocTypeID());
                m_localNameControlDecoration.show();
              }
            }
          }
        }
      }
    });

    // data type combo listener
    m_ComboDataTypes.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Combos and checkboxes below share one pattern: compare with the presenter, mark dirty
          // and push every choice at once with setNodeSelections.
          if (!m_DocStructurePresenter.getNodeDataTypeID().equals(m_ComboDataTypes.getText())) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // flow combo listener
    m_ComboFlows.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.getNodeFlowIndex() != m_ComboFlows.getSelectionIndex()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // checkboxes
    m_CheckUseInTitel.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isUseInTitle() != m_CheckUseInTitel.getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });
    m_CheckUseInSummary.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isUseInSummary() != m_CheckUseInSummary.getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });
    m_CheckUseInOutline.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isUseInOutline() != m_CheckUseInOutline.getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // detail editor combo listener
    m_ComboDetailEditors.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.getDetailEditorIndex() != m_ComboDetailEditors.getSelectionIndex()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // default attachment action listener
    m_cvDefaultAttachmentAction.getCombo().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        // The two actions are compared by reference.
        if (m_DocStructurePresenter.getActiveNode() != null
            && m_DocStructurePresenter.getDefaultAttachmentAction() != getDefaultAttachmentAction()) {
          m_DocStructurePresenter.setDirty(true);
          setNodeSelections();
        }
      }
    });

    // default value text modify listener
    m_TextDefaultValue.addModifyListener(new ModifyListener() {
      public void modifyText(final ModifyEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Unlike the selection fields, the default value is written without catching exceptions.
          if (!m_DocStructurePresenter.getNodeDefaultValue().equals(m_TextDefaultValue.getText())) {
            m_DocStructurePresenter.setDirty(true);
            m_DocStructurePresenter.setNodeDefaultValueAction();
          }
        }
      }
    });

    // predicates section

    addPredicateTextModifyListener();

    m_ButtonOnePredicateForAllOperations.addSelectionListener(new PredicateOperationsRadioButtonSelectionAdapter());
    m_ButtonSingleOperationsForPredicate.addSelectionListener(new PredicateOperationsRadioButtonSelectionAdapter());
    m_ButtonPredicateForAllOperations.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        // Calls the presenter's all-operations action with null instead of with the field text.
        m_DocStructurePresenter.setAllOperationsPredicateAction(null);
      }
    });
    m_ButtonPredicateForAllOperationsClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        // Clearing these five fields fires their listeners, and the all-operations listener
        // forwards "" to the presenter when a node is active.
        m_TextOnePredicateForAllOperations.setText("");
        m_TextVisibleForPredicate.setText("");
        m_TextCreatableForPredicate.setText("");
        m_TextEditableForPredicate.setText("");
        m_TextDeletableForPredicate.setText("");
      }
    });

    m_ButtonVisibleForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        // Clearing a single field goes through its listener, which forwards "" only if that counts
        // as an existing predicate and the field is enabled.
        m_TextVisibleForPredicate.setText("");
      }
    });

    m_ButtonCreatableForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextCreatableForPredicate.setText("");
      }
    });

    m_ButtonEditableForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextEditableForPredicate.setText("");
      }
    });

    m_ButtonDeletableForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextDeletableForPredicate.setText("");
      }
    });

    m_ButtonAttachAttachmentForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextAttachAttachmentForPredicate.setText("");
      }
    });

    m_ButtonReadExternalAttachmentForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextReadExternalAttachmentForPredicate.setText("");
      }
    });

    m_ButtonEditExternalAttachmentForPredicateClearValue.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_TextEditExternalAttachmentForPredicate.setText("");
      }
    });

    m_ButtonVisibleForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setVisibilityPredicateAction(null);
      }
    });
    m_ButtonCreatableForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setCreateabilityPredicateAction(null);
      }
    });
    m_ButtonEditableForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setEditabilityPredicateAction(null);
      }
    });
    m_ButtonDeletableForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setDeletabilityPredicateAction(null);
      }
    });
    m_ButtonAttachAttachmentForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setAttachAttachmentPrecidateAction(null);
      }
    });
    m_ButtonReadExternalAttachmentForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setReadExternalAttachmentPrecidateAction(null);
      }
    });
    m_ButtonEditExternalAttachmentForPredicate.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        m_DocStructurePresenter.setEditExternalAttachmentPrecidateAction(null);
      }
    });
    m_ButtonApplyPredicatesForChildren.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {

        // The presenter returns the number of updated descendants, shown in an information dialog
        // as a message parameter.
        int iNumberOfAppliedChildren = m_DocStructurePresenter.applyChildrenAllOperationsPredicate();
        String strDialogTitle = EDDEditorMessages.getInstance()
            .getStaticText("DocStructurePage_predicates_applyfordescendants_dialog_title");
        String strDialogMessage =
            EDDEditorMessages.getInstance().getStaticText("DocStructurePage_predicates_applyfordescendants_dialog_message",
                new Object[] { String.valueOf(iNumberOfAppliedChildren) });
        SsyMessageDialog.openInformation(m_Shell, strDialogTitle, strDialogMessage);
      }
    });

    // meta info

    // excerpt mode combo listener
    m_ComboExcerptMode.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.getExcerptModeIndex() != m_ComboExcerptMode.getSelectionIndex()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // excerpt value checkbox listener
    m_CheckExcerptValue.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isExcerptValue() != m_CheckExcerptValue.getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });


    // apply both values to all descendants
    m_ButtonApplyMetadataSettingForChildren.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent evt) {

        // Only DocDefElement nodes are handled; for any other active node, including null, the
        // click does nothing.
        AbstractDocDefNode activeNode = (AbstractDocDefNode) m_DocStructurePresenter.getActiveNode();
        if (activeNode instanceof DocDefElement) {
          int iNumberOfAppliedChildren = m_DocStructurePresenter.applyMetasettingsForDescendants((DocDefElement) activeNode);
          String strDialogTitle = EDDEditorMessages.getInstance()
              .getStaticText("DocStructurePage_metadata_applyfordescendants_dialog_title");
          String strDialogMessage =
              EDDEditorMessages.getInstance().getStaticText("DocStructurePage_metadata_applyfordescendants_dialog_message",
                  new Object[] { String.valueOf(iNumberOfAppliedChildren) });
          SsyMessageDialog.openInformation(m_Shell, strDialogTitle, strDialogMessage);
        }
      }
    });

    // primary identifier manual editable listener
    m_ButtonPrimaryIdentifierManualEditable.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          if (m_DocStructurePresenter.isPrimaryIdentifierManualEditable() != m_ButtonPrimaryIdentifierManualEditable
              .getSelection()) {
            m_DocStructurePresenter.setDirty(true);
            setNodeSelections();
          }
        }
      }
    });

    // doc refs combo listener
    m_ComboDocRefs.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent event) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // Compared against the document-type index for template references and the docref index
          // for other references.
          if (m_DocStructurePresenter.getActiveNode() instanceof DocDefTemplateReference) {
            if (m_DocStructurePresenter.getDocTypeRefIndex() != m_ComboDocRefs.getSelectionIndex()) {
              m_DocStructurePresenter.setDirty(true);
              setNodeSelections();
            }
          } else {
            if (m_DocStructurePresenter.getNodeDocRefIndex() != m_ComboDocRefs.getSelectionIndex()) {
              m_DocStructurePresenter.setDirty(true);
              setNodeSelections();
            }
          }
        }
      }
    });

    // language codes combo listener
    m_ComboLangCodes.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent e) {
        // Both combos pass both current values, so each change re-filters by language and usage
        // together.
        m_DocStructurePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
      }
    });
    // usages combo listener
    m_ComboUsages.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(final SelectionEvent e) {
        m_DocStructurePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
      }
    });

    // translations table viewer
    m_TranslationsViewer.getTable().addKeyListener(new KeyAdapter() {
      // if F2 is pressed, edit the selected translation
      public void keyPressed(final KeyEvent e) {
        IStructuredSelection structuredSelection = (IStructuredSelection) m_TranslationsViewer.getSelection();
        // Editing starts only on F2 and only with a selected row.
        if (structuredSelection.size() > 0 && e.keyCode == SWT.F2) {
          m_NodeTransEditSupport.editElement(structuredSelection.getFirstElement());
        }
      }
    });

    // Combo viewer HelpText listener
    m_ComboViewerHelpText.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent e) {
        // Reloads the help text for the newly chosen language and re-evaluates its status.
        m_TextHelpTxt.setText(m_DocStructurePresenter.getHelpText());
        updateHelpTextStatus();
      }
    });

    // Enable HelpText listener
    m_ButtonEnableHelpText.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        // Sets the presenter's default help text, shows it and refreshes the status and button
        // label.
        m_DocStructurePresenter.setDefaultHelpText();
        m_TextHelpTxt.setText(m_DocStructurePresenter.getHelpText());
        updateHelpTextStatus();
      }
    });

    // HelpText listener
    m_TextHelpTxt.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        if (m_DocStructurePresenter.getActiveNode() != null) {
          // A changed text is forwarded to the presenter and marks the editor dirty; validation of
          // typed text is left to the delayed key handler.
          if (!m_DocStructurePresenter.getHelpText().equals(m_TextHelpTxt.getText())) {
            m_DocStructurePresenter.setDirty(true);
            m_DocStructurePresenter.setHelpTextAction();
          } else {
            updateHelpTextStatus();
          }
        }
      }
    });

    m_TextHelpTxt.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Each key press restarts validation through the delayed controller instead of parsing on
        // every modification.
        m_HelpTextDelayEvtController.event();
      }
    });

  }

	/**
	 * None of the methods rethrows, so errors and warnings do not abort the parse; the status
	 * label keeps the most recent message with the warning image.
	 */
	private class CustomErrorHandler implements ErrorHandler {

		@Override
		public void error(SAXParseException e) throws SAXException {
			m_LabelHelpTxtStatus.setImage(m_ImageWarn);
			m_LabelHelpTxtStatus.setText(e.getLocalizedMessage());
		}

		@Override
		public void fatalError(SAXParseException e) throws SAXException {
			m_LabelHelpTxtStatus.setImage(m_ImageWarn);
			m_LabelHelpTxtStatus.setText(e.getLocalizedMessage());
		}

		@Override
		public void warning(SAXParseException e) throws SAXException {
			m_LabelHelpTxtStatus.setImage(m_ImageWarn);
			m_LabelHelpTxtStatus.setText(e.getLocalizedMessage());
		}
		
	}

	/**
	 * Creates and attaches each listener only if its field is null, so repeated calls never
	 * register a listener twice.
	 */
	private void addPredicateTextModifyListener() {
		if (m_OnePredicateForAllOperationsModifyListener == null) {
			m_OnePredicateForAllOperationsModifyListener = new OnePredicateForAllOperationsModifyListener();
			m_TextOnePredicateForAllOperations.addModifyListener(m_OnePredicateForAllOperationsModifyListener);
		}
		if (m_VisibleForPredicateModifyListener == null) {
			m_VisibleForPredicateModifyListener = new VisibleForPredicateModifyListener();
			m_TextVisibleForPredicate.addModifyListener(m_VisibleForPredicateModifyListener);
		}
		if (m_CreatableForPredicateModifyListener == null) {
			m_CreatableForPredicateModifyListener = new CreatableForPredicateModifyListener();
			m_TextCreatableForPredicate.addModifyListener(m_CreatableForPredicateModifyListener);
		}
		if (m_ModifiableForPredicateModifyListener == null) {
			m_ModifiableForPredicateModifyListener = new ModifiableForPredicateModifyListener();
			m_TextEditableForPredicate.addModifyListener(m_ModifiableForPredicateModifyListener);
		}
		if (m_DeletableForPredicateModifyListener == null) {
			m_DeletableForPredicateModifyListener = new DeletableForPredicateModifyListener();
			m_TextDeletableForPredicate.addModifyListener(m_DeletableForPredicateModifyListener);
		}
		if (m_AttachAttachmentForPredicateModifyListener == null) {
			m_AttachAttachmentForPredicateModifyListener = new AttachAttachmentForPredicateModifyListener();
			m_TextAttachAttachmentForPredicate.addModifyListener(m_AttachAttachmentForPredicateModifyListener);
		}
		if (m_ReadExternalAttachmentForPredicateModifyListener == null) {
			m_ReadExternalAttachmentForPredicateModifyListener = new ReadExternalAttachmentForPredicateModifyListener();
			m_TextReadExternalAttachmentForPredicate.addModifyListener(m_ReadExternalAttachmentForPredicateModifyListener);
		}
		if (m_EditExternalAttachmentForPredicateModifyListener == null) {
			m_EditExternalAttachmentForPredicateModifyListener = new EditExternalAttachmentForPredicateModifyListener();
			m_TextEditExternalAttachmentForPredicate.addModifyListener(m_EditExternalAttachmentForPredicateModifyListener);
		}
	}

	/**
	 * Detaches each listener and clears its field, so the next add call creates and attaches a
	 * fresh instance.
	 */
	private void removePredicateTextModifyListernes() {
		if (m_OnePredicateForAllOperationsModifyListener != null) {
			m_TextOnePredicateForAllOperations.removeModifyListener(m_OnePredicateForAllOperationsModifyListener);
			m_OnePredicateForAllOperationsModifyListener = null;
		}
		if (m_VisibleForPredicateModifyListener != null) {
			m_TextVisibleForPredicate.removeModifyListener(m_VisibleForPredicateModifyListener);
			m_VisibleForPredicateModifyListener = null;
		}
		if (m_CreatableForPredicateModifyListener != null) {
			m_TextCreatableForPredicate.removeModifyListener(m_CreatableForPredicateModifyListener);
			m_CreatableForPredicateModifyListener = null;
		}
		if (m_ModifiableForPredicateModifyListener != null) {
			m_TextEditableForPredicate.removeModifyListener(m_ModifiableForPredicateModifyListener);
			m_ModifiableForPredicateModifyListener = null;
		}
		if (m_DeletableForPredicateModifyListener != null) {
			m_TextDeletableForPredicate.removeModifyListener(m_DeletableForPredicateModifyListener);
			m_DeletableForPredicateModifyListener = null;
		}
		if (m_AttachAttachmentForPredicateModifyListener != null) {
			m_TextAttachAttachmentForPredicate.removeModifyListener(m_AttachAttachmentForPredicateModifyListener);
			m_AttachAttachmentForPredicateModifyListener = null;
		}
		if (m_ReadExternalAttachmentForPredicateModifyListener != null) {
			m_TextReadExternalAttachmentForPredicate.removeModifyListener(m_ReadExternalAttachmentForPredicateModifyListener);
			m_ReadExternalAttachmentForPredicateModifyListener = null;
		}
		if (m_EditExternalAttachmentForPredicateModifyListener != null) {
			m_TextEditExternalAttachmentForPredicate.removeModifyListener(m_EditExternalAttachmentForPredicateModifyListener);
			m_EditExternalAttachmentForPredicateModifyListener = null;
		}
	}

	/**
	 * Returns true when either value does not parse or min is greater than max, and sets the min
	 * decoration text to match.
	 */
	private boolean checkMinLeveltoHigh() {
		final String strMin = getMin().trim();
		final String strMax = getMax().trim();
		// Example: "2" and "5" return false; "7" and "5" return true with MIN_LEVEL_HIGHER; "1"
		// and "*" return true with INVALID_LEVEL.
		int iMin = 0;
		int iMax = 0;
		try {
			iMin = Integer.parseInt(strMin);
			iMax = Integer.parseInt(strMax);
		} catch (Exception e) {
			m_minLevelControlDecoration.setDescriptionText(INVALID_LEVEL);
			return true;
		}
		if (iMin > iMax) {
			m_minLevelControlDecoration.setDescriptionText(MIN_LEVEL_HIGHER);
			return true;
		} else {
			m_minLevelControlDecoration.setDescriptionText(INVALID_LEVEL);
			return false;
		}
	}

	/**
	 * Wrap-around search starting after the selected node; with no selection, or a selection not
	 * found in the list, the start index is -1.
	 */
	private void handleSearch(final boolean bBackward) {
		m_LabelNoResultsFound.setText("");
		int iSearchStartIndex = -1;
		collectAllNodes();
		if (m_DocStructureViewer.getSelection() instanceof IStructuredSelection) {
			final IStructuredSelection sel = (IStructuredSelection) m_DocStructureViewer.getSelection();
			if (sel.getFirstElement() instanceof AbstractDocDefNode) {
				final AbstractDocDefNode node = (AbstractDocDefNode) sel.getFirstElement();
				iSearchStartIndex = m_AllNodes.indexOf(node);
			}
		}
		if (!bBackward) {
			// Example with 5 nodes and index 2 selected: forward checks 3, 4, then 0, 1, 2, so the
			// selected node itself is checked last.
			for (int i = iSearchStartIndex + 1; i < m_AllNodes.size(); i++) {
				if (matchesSearchTerm(m_AllNodes.get(i))) {
					m_DocStructureViewer.setSelection(new StructuredSelection(m_AllNodes.get(i)));
					return;
				}
			}
			for (int i = 0; i < iSearchStartIndex + 1; i++) {
				if (matchesSearchTerm(m_AllNodes.get(i))) {
					m_DocStructureViewer.setSelection(new StructuredSelection(m_AllNodes.get(i)));
					return;
				}
			}
		} else {
			// Backward with index 2 checks 1, 0, then 4, 3, 2; with no selection the first loop is
			// skipped and the second checks 4 down to 0.
			for (int i = iSearchStartIndex - 1; i > -1; i--) {
				if (matchesSearchTerm(m_AllNodes.get(i))) {
					m_DocStructureViewer.setSelection(new StructuredSelection(m_AllNodes.get(i)));
					return;
				}
			}
			for (int i = m_AllNodes.size() - 1; i > iSearchStartIndex - 1 && i > -1; i--) {
				if (matchesSearchTerm(m_AllNodes.get(i))) {
					m_DocStructureViewer.setSelection(new StructuredSelection(m_AllNodes.get(i)));
					return;
				}
			}
		}
		// Reached only when every node has been checked without a match.
		m_LabelNoResultsFound.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_searchTermNotFound"));
	}

	/**
	 * The list stays empty unless the tree input is a RootInputShell around an AbstractDocDefNode,
	 * and then a search finds nothing.
	 */
	private void collectAllNodes() {
		m_AllNodes = new ArrayList<IEDDNode>();
		final Object objAllItems = m_DocStructureViewer.getInput();
		if (objAllItems instanceof RootInputShell) {
			if (((RootInputShell)objAllItems).getElement() instanceof AbstractDocDefNode) {
				m_AllNodes.add((AbstractDocDefNode) ((RootInputShell)objAllItems).getElement());
				final List<? extends IEDDNode> children = ((AbstractDocDefNode) ((RootInputShell)objAllItems).getElement()).getChildren();
				collectAllNodesCore(children);
			}
		}
	}

	private void collectAllNodesCore(final List<? extends IEDDNode> nodes) {
		for (final IEDDNode curNode : nodes) {
			m_AllNodes.add(curNode);
			// References are added themselves but their children are not walked, so nodes below a
			// reference are not searched.
			if (!(curNode instanceof DocDefReference)) {
				collectAllNodesCore(curNode.getChildren());
			}
		}
	}

	/**
	 * Case-insensitive substring match on the label, the qualified name and each language's
	 * dictionary denotation; an empty term matches every node.
	 */
	private boolean matchesSearchTerm(final IEDDNode obj) {
		final String strSearch = m_TextSearch.getText().trim().toLowerCase();

		// check label name
		final String strLabel = obj.getLabel().trim().toLowerCase();
		final boolean bLabelMatches = strLabel.contains(strSearch);

		// check element name
		final String strElementName = obj.getQName().toLowerCase();
		final boolean bElementnameMatches = strElementName.contains(strSearch);

		// check translations
		final EDDModel edd = EDDProvider.getInstance().getEDD();
		boolean bTermMatches = false;
		final DocDefDictionaryManager dictManager = edd.getDocDefDictManager();
		for (final String curLangCode : dictManager.getLangCodes()) {
			final DictionaryTerm term = dictManager.getTerm(curLangCode, obj);
			// Example: the term "addr" matches a denotation "Home Address" in any language; the
			// loop keeps running after a match.
			if (term.getDenotation().trim().toLowerCase().contains(strSearch)) {
				bTermMatches = true;
			}
		}
		if (bLabelMatches || bTermMatches || bElementnameMatches) {
			return true;
		}
		return false;
	}

	/**
	 * A successful rename restores the root message as description; a failure chooses between the
	 * empty-name and invalid-name messages.
	 */
	private void setNodeName() {
		try {
			m_DocStructurePresenter.setNodeNameAction();
			m_localNameControlDecoration.hide();
			m_localNameControlDecoration.setDescriptionText(INVALID_LOCAL_NAME_ROOT);
		} catch (final Exception e) {
			if (getLocalName().equals("")) {
				m_localNameControlDecoration.setDescriptionText(EMPTY_LOCAL_NAME);
			} else {
				m_localNameControlDecoration.setDescriptionText(INVALID_LOCAL_NAME);
			}
			m_localNameControlDecoration.show();
		}
	}

	/**
	 * Pushes every node choice at once; on an IllegalArgumentException it warns and resets only
	 * the reference combo to the presenter's index.
	 */
	private void setNodeSelections() {
		try {
			m_DocStructurePresenter.setNodeChoicesAction();
		} catch (final IllegalArgumentException e) {
			SsyMessageDialog.openWarning(m_Shell, EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_setnodechoices_errorinvalidargument"), e.getLocalizedMessage());
			if (m_DocStructurePresenter.getActiveNode() instanceof DocDefTemplateReference) {
				m_ComboDocRefs.select(m_DocStructurePresenter.getDocTypeRefIndex());
			} else {
				m_ComboDocRefs.select(m_DocStructurePresenter.getNodeDocRefIndex());
			}
		}
	}

	/**
	 * With no help-text languages it only shows the not-editable warning; otherwise it checks
	 * content and enablement and styles the text.
	 */
	private void updateHelpTextStatus() {
		if (m_ComboViewerHelpText.getCombo().getItemCount() > 0) {
			if (m_TextHelpTxt.isEnabled()) {
				final String strHelpText = m_TextHelpTxt.getText();
				// Blank text gives the empty-text warning without parsing.
				if (strHelpText.trim().isEmpty()) {
					m_LabelHelpTxtStatus.setImage(m_ImageWarn);
					m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_emptyhelptext"));
				} else {
					DocumentBuilder docBuilder;
					try {
						docBuilder = m_DocBuilderFactory.newDocumentBuilder();
						final StringReader reader = new StringReader(strHelpText);
						final InputSource inSrc = new InputSource(reader);
						docBuilder.setErrorHandler(new CustomErrorHandler() );
						// external entities are never loaded
						docBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
						// Success is shown before parsing, so any error handler call or caught
						// exception during parse overwrites it.
						m_LabelHelpTxtStatus.setImage(m_ImageSuccess);
						m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_validhelptext"));
						docBuilder.parse(inSrc);
						reader.close();
					} catch (ParserConfigurationException | SAXException | IOException e) {
						m_LabelHelpTxtStatus.setImage(m_ImageWarn);
						m_LabelHelpTxtStatus.setText(e.getLocalizedMessage());
					}
				}
				// The presenter's help-text flag decides whether the modify/default button is
				// usable and whether the text uses the list background with a normal font or the
				// widget background with italics.
				if (m_DocStructurePresenter.isHelpTextEnabled()) {
					m_ButtonEnableHelpText.setEnabled(true);
					m_TextHelpTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					m_TextHelpTxt.setFont(m_BundleResourceManager.createFont(SWT.NORMAL));
				} else {
					m_ButtonEnableHelpText.setEnabled(false);
					m_TextHelpTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
					m_TextHelpTxt.setFont(m_BundleResourceManager.createFont(SWT.ITALIC));
				}
			} else {
				// A disabled text area reports not editable, unless the presenter enables help
				// text, in which case the message says it can be edited.
				m_LabelHelpTxtStatus.setImage(m_ImageWarn);
				m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_helptextnoteditable"));
				if (m_DocStructurePresenter.isHelpTextEnabled()) {
					m_ButtonEnableHelpText.setEnabled(true);
					m_LabelHelpTxtStatus.setImage(m_ImageSuccess);
					m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_helptexteditable"));
					m_TextHelpTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
					m_TextHelpTxt.setFont(m_BundleResourceManager.createFont(SWT.ITALIC));
				} else {
					m_ButtonEnableHelpText.setEnabled(false);
					m_TextHelpTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					m_TextHelpTxt.setFont(m_BundleResourceManager.createFont(SWT.NORMAL));
				}
			}
		} else {
			m_LabelHelpTxtStatus.setImage(m_ImageWarn);
			m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_helptextnoteditable"));
		}
		// Button label and enablement follow every status update, and the parent is laid out again
		// for the new label size.
		setHelpTextButton();
		m_LabelHelpTxtStatus.getParent().layout(true, true);
	}

	/**
	 * Text equal to DEFAULT_HELP_TEXT disables editing and offers "modify"; any other text stays
	 * editable and offers "default".
	 */
	@Override
	public void setHelpTextButton() {
		if (m_TextHelpTxt.getText().equals(DocStructurePresenter.DEFAULT_HELP_TEXT)) {
			m_ButtonEnableHelpText.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_pushbuttonlabel_helpbuttonmodify"));
			m_TextHelpTxt.setEnabled(false);
		} else {
			m_ButtonEnableHelpText.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_pushbuttonlabel_helpbuttondefault"));
			m_TextHelpTxt.setEnabled(true);
		}
		m_ButtonEnableHelpText.getParent().layout(true, true);
	}

	/**
	 * bEnabled true means single-operation mode; false selects one-for-all mode and also pushes
	 * the all-operations text into every field and the presenter.
	 */
	private void enableControlsForOneForAllPredicate(final boolean bEnabled, final boolean bActiveAttachmentNode) {
		setAllOperationsForPredicateEnabled(!bEnabled);
		setSingleOperationsForPredicateEnabled(bEnabled, bActiveAttachmentNode);
		if (!bEnabled) {
			setPredicateNameForAll(m_TextOnePredicateForAllOperations.getText());
			m_DocStructurePresenter.setAllOperationsPredicateAction(m_TextOnePredicateForAllOperations.getText());
		}
	}

	/**
	 * Sets the one-for-all radio and its controls together; the decoration is shown only when
	 * enabled and the name is unknown.
	 */
	private void setAllOperationsForPredicateEnabled(final boolean bEnabled) {
		m_ButtonOnePredicateForAllOperations.setSelection(bEnabled);
		m_ButtonPredicateForAllOperations.setEnabled(bEnabled);
		m_ButtonPredicateForAllOperationsClearValue.setEnabled(bEnabled);
		m_TextOnePredicateForAllOperations.setEnabled(bEnabled);
		m_AllOperationsForPredicateControlDecoration.hide();
		if (bEnabled && !m_DocStructurePresenter.isPredicateExisting(m_TextOnePredicateForAllOperations.getText())) {
			m_AllOperationsForPredicateControlDecoration.show();
		}
	}

	/**
	 * The four operation groups follow bEnabled, while the attachment groups also need an
	 * attachment node.
	 */
	private void setSingleOperationsForPredicateEnabled(boolean bEnabled, boolean bActiveAttachmentNode) {
		m_ButtonSingleOperationsForPredicate.setSelection(bEnabled);
		
		m_ButtonVisibleForPredicate.setEnabled(bEnabled);
		m_ButtonVisibleForPredicateClearValue.setEnabled(bEnabled);
		m_TextVisibleForPredicate.setEnabled(bEnabled);		
		m_ButtonCreatableForPredicate.setEnabled(bEnabled);
		m_ButtonCreatableForPredicateClearValue.setEnabled(bEnabled);
		m_TextCreatableForPredicate.setEnabled(bEnabled);
		m_ButtonEditableForPredicate.setEnabled(bEnabled);
		m_ButtonEditableForPredicateClearValue.setEnabled(bEnabled);
		m_TextEditableForPredicate.setEnabled(bEnabled);
		m_ButtonDeletableForPredicate.setEnabled(bEnabled);
		m_ButtonDeletableForPredicateClearValue.setEnabled(bEnabled);
		m_TextDeletableForPredicate.setEnabled(bEnabled);

		m_ButtonAttachAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonAttachAttachmentForPredicateClearValue.setEnabled(bEnabled && bActiveAttachmentNode);
		m_TextAttachAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonReadExternalAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonReadExternalAttachmentForPredicateClearValue.setEnabled(bEnabled && bActiveAttachmentNode);
		m_TextReadExternalAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonEditExternalAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonEditExternalAttachmentForPredicateClearValue.setEnabled(bEnabled && bActiveAttachmentNode);
		m_TextEditExternalAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);

		// Decorations are all hidden first and re-shown only in single mode for fields whose names
		// are unknown.
		m_CreatableForPredicateControlDecoration.hide();
		m_DeleteableForPredicateControlDecoration.hide();
		m_VisibleForPredicateControlDecoration.hide();
		m_EditableForPredicateControlDecoration.hide();
		m_AttachAttachmentForPredicateControlDecoration.hide();
		m_ReadExternalAttachmentForPredicateControlDecoration.hide();
		m_EditExternalAttachmentForPredicateControlDecoration.hide();
		
		if (bEnabled) {			
			final String strVisibilityPredicate = getVisibilityPredicate();
			if (!m_DocStructurePresenter.isPredicateExisting(strVisibilityPredicate)) {
				m_VisibleForPredicateControlDecoration.show();
			}
			final String strEditabilityPredicate = getEditabilityPredicate();
			if (!m_DocStructurePresenter.isPredicateExisting(strEditabilityPredicate)) {
				m_EditableForPredicateControlDecoration.show();
			}

			final String strDeletabilityPredicate = getDeletablilityPredicate();
			if (!m_DocStructurePresenter.isPredicateExisting(strDeletabilityPredicate)) {
				m_DeleteableForPredicateControlDecoration.show();
			}

			final String strCreatabilityPredicate = getCreatabilityPredicate();
			if (!m_DocStructurePresenter.isPredicateExisting(strCreatabilityPredicate)) {
				m_CreatableForPredicateControlDecoration.show();
			}
			// Attachment decorations are checked only for attachment nodes, because their fields
			// stay disabled otherwise.
			if (bActiveAttachmentNode && !m_DocStructurePresenter.isPredicateExisting(getAttachAttachmentPredicate())) {
				m_AttachAttachmentForPredicateControlDecoration.show();
			}
			if (bActiveAttachmentNode && !m_DocStructurePresenter.isPredicateExisting(getReadExternalAttachmentPredicate())) {
				m_ReadExternalAttachmentForPredicateControlDecoration.show();
			}
			if (bActiveAttachmentNode && !m_DocStructurePresenter.isPredicateExisting(getEditExternalAttachmentPredicate())) {
				m_EditExternalAttachmentForPredicateControlDecoration.show();
			}
		}
	}
	
	/**
	 * Builds the view-settings key from the host of the active session's server base URL, for
	 * example host "srv01" gives "srv01_DocType_DocStructurePage".
	 */
	private String getDbSpecificViewSettingsDocTypeKey() {
		String strServer;
		try {
			final URL serverURL = new URL(EDPSessionManager.getActiveSession().getUsedServer().getBaseURL());
			strServer = serverURL.getHost();	// assuming that there is more than one edp server running on this host, this statement leads to problems...
		} catch (MalformedURLException e) {
			strServer = "unknown";
		}
		return strServer + "_DocType_DocStructurePage";
	}

	/**
	 * Drop target for tree moves: it accepts only AbstractDocDefNode targets and maps before,
	 * after and on positions to the matching presenter methods.
	 */
	private class DocumentStructureDropListenener extends ViewerDropAdapter {

		public DocumentStructureDropListenener(Viewer viewer) {
			super(viewer);
		}

		/**
		 * Keeps only the AbstractDocDefNode elements of a selection, dropping anything else.
		 */
		private List<AbstractDocDefNode> getDraggedNodes(IStructuredSelection structuredSelections) {
			final List<AbstractDocDefNode> listDraggedNodes = new ArrayList<>();
			for (Object objDraggedNode : structuredSelections.toList()) {
				if (objDraggedNode instanceof AbstractDocDefNode) {
					listDraggedNodes.add((AbstractDocDefNode) objDraggedNode);
				}
			}
			return listDraggedNodes;
		}

	     @Override
	     public boolean performDrop(Object objData) {
	        final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
	        // Reads the dragged selection from the transfer that the drag listener filled in
	        // dragSetData.
	        final IStructuredSelection structuredSelections = (IStructuredSelection) transfer.getSelection();	       
	        final List<AbstractDocDefNode> listDraggedNodes = getDraggedNodes(structuredSelections);
	        if (!listDraggedNodes.isEmpty()) {
	        	// LOCATION_NONE and any other location refuse the drop.
	        	switch (getCurrentLocation()) {
	        	case ViewerDropAdapter.LOCATION_BEFORE:
		        	return m_DocStructurePresenter.dropBefore(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
	        	case ViewerDropAdapter.LOCATION_AFTER:
		        	return m_DocStructurePresenter.dropAfter(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
	        	case ViewerDropAdapter.LOCATION_ON:
		        	return m_DocStructurePresenter.dropOn(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
	        	default:
	        		return false;
	        	}
	        } else {
	        	return false;
	        }
	    }

	     @Override
	     public boolean validateDrop(Object objTarget, int iOperation, TransferData transferType) {
	        final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer(); 
	        // Rejects drops on anything but a definition node or with an unsupported transfer type
	        // before any presenter check.
	        if ((objTarget instanceof AbstractDocDefNode) && (transfer.isSupportedType(transferType)))  {
	        	// Validation uses the viewer's current selection, which at this point is the
	        	// selection being dragged within the same tree.
	        	final ISelection selection = getViewer().getSelection();
	        	if (selection != null) {
		        	final List<AbstractDocDefNode> listDraggedNodes = getDraggedNodes((IStructuredSelection) selection);
		        	if (listDraggedNodes.isEmpty()) {
		        		return false;
		        	}
					// The location is recomputed from the current event on each validation call,
					// so moving the pointer over a row changes between before, on and after.
					switch (determineLocation(getCurrentEvent())) {
					case ViewerDropAdapter.LOCATION_BEFORE:
			        	return m_DocStructurePresenter.canDropBefore(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
		        	case ViewerDropAdapter.LOCATION_AFTER:
		        		return m_DocStructurePresenter.canDropAfter(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
		        	case ViewerDropAdapter.LOCATION_ON:
		        		return m_DocStructurePresenter.canDropOn(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
		        	default:
		        		return false;
		        	}
	        	} else {
	        		return false;
	        	}
	        } else {
	        	return false;
	        }
	}

	}
}

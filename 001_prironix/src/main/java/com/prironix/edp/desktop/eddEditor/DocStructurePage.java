package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.common.PredicatesDialog;
import com.prironix.edp.desktop.eddEditor.presenter.DocDefPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.ElementMetaTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import com.prironix.edp.desktop.eddEditor.presenter.NodeDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.NodeTranslationEditingSupport;
import com.prironix.edp.desktop.eddEditor.presenter.NodeTranslationsProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Form page that shows the document structure editor, its detail controls,
 * predicate fields, translations, meta data and help text.
 */
public class DocStructurePage extends FormPage implements IDocStructurePage {

	/**
	 * Delayed update of the help text status
	 */
	private class HelpTextDelayHandler implements IDelayedEventHandler {

		@Override
		public void handleEvent() {
			// SWT widgets may only be touched from the display thread, and this handler makes no
			// assumption about which thread the delayed controller calls it on. asyncExec queues
			// the status update on the UI thread and returns at once.
			Display.getDefault().asyncExec(() -> updateHelpTextStatus());
		}
	}
	public static final String FORM_ID = "DocStructurePage";//$NON-NLS-1$
	private static final String JUBULA_TEST_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	private static final String PROPKEY_SASHWEIGHTS_DOCSTRUCTUREPAGE = "SashWeights_DocStructurePage"; //$NON-NLS-1$
	private static final String PROPKEY_DOCTYPE_DOCSTRUCTUREPAGE = "DocType_DocStructurePage"; //$NON-NLS-1$
	// presenter
	private final DocDefPresenter m_DocDefPresenter;
	/**
	 * Not final because refresh(true) replaces this presenter with a new instance.
	 */
	private DocStructurePresenter m_DocStructurePresenter;
	private final ISsyViewSettings m_ViewSettings;
	// shell
	private Shell m_Shell;
	// images
	private final Image m_ImageCreate;
	private final Image m_ImageRemove;
	private final Image m_ImageLeft;
	private final Image m_ImageRight;
	private final Image m_ImageUp;
	private final Image m_ImageDown;
	private final Image m_ImageFirst;
	private final Image m_ImageLast;
	private final Image m_ImageWarn;
	private final Image m_ImageSuccess;
	private final Image m_ImageSearchNext;
	private final Image m_ImageSearchPrevious;	
	// delayed help text status update
	private final DelayedEventController m_HelpTextDelayEvtController;
	/*
	 * subform - doc structure
	 */    
	private final DocumentBuilderFactory m_DocBuilderFactory;
	private Combo m_ComboDocTypes;
	private TreeViewer m_DocStructureViewer;
	private Button m_ButtonCreate;
	private Button m_ButtonRemove;
	private Button m_ButtonLeft;
	private Button m_ButtonRight;
	private Button m_ButtonUp;
	private Button m_ButtonDown;
	private Button m_ButtonFirst;
	private Button m_ButtonLast;
	private Text m_TextSearch;
	private Button m_ButtonSearchNext;
	private Button m_ButtonSearchPrevious;
	private Text m_TextMin;
	private Text m_TextMax;
	private Label m_LabelLevel;
	private Text m_TextLevel;
	private Composite m_StackClient;
	private StackLayout m_StackClientLayout;
	private Composite m_DocDefNodeClient;
	private Combo m_ComboNamespacePrefixes;
	private Text m_TextLocalName;
	private Combo m_ComboDataTypes;
	private Combo m_ComboFlows;
	private Button m_CheckUseInTitel;
	private Button m_CheckUseInSummary;
	private Button m_CheckUseInOutline;
	private Combo m_ComboDetailEditors;
	private ComboViewer m_cvDefaultAttachmentAction;
	private Text m_TextDefaultValue;
	private Button m_ButtonOnePredicateForAllOperations;
	private Text m_TextOnePredicateForAllOperations;
	private Button m_ButtonPredicateForAllOperations;
	private Button m_ButtonPredicateForAllOperationsClearValue;
	private Button m_ButtonSingleOperationsForPredicate;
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
	private Text m_TextAttachAttachmentForPredicate;
	private Button m_ButtonAttachAttachmentForPredicate;
	private Button m_ButtonAttachAttachmentForPredicateClearValue;
	private Text m_TextReadExternalAttachmentForPredicate;
	private Button m_ButtonReadExternalAttachmentForPredicate;
	private Button m_ButtonReadExternalAttachmentForPredicateClearValue;
	private Text m_TextEditExternalAttachmentForPredicate;
	private Button m_ButtonEditExternalAttachmentForPredicate;
	private Button m_ButtonEditExternalAttachmentForPredicateClearValue;
	private OnePredicateForAllOperationsModifyListener m_OnePredicateForAllOperationsModifyListener;
	private VisibleForPredicateModifyListener m_VisibleForPredicateModifyListener;
	private CreatableForPredicateModifyListener m_CreatableForPredicateModifyListener;
	private ModifiableForPredicateModifyListener m_ModifiableForPredicateModifyListener;
	private DeletableForPredicateModifyListener m_DeletableForPredicateModifyListener;
	private AttachAttachmentForPredicateModifyListener m_AttachAttachmentForPredicateModifyListener;
	private ReadExternalAttachmentForPredicateModifyListener m_ReadExternalAttachmentForPredicateModifyListener;
	private EditExternalAttachmentForPredicateModifyListener m_EditExternalAttachmentForPredicateModifyListener;
	private Button m_ButtonApplyPredicatesForChildren;
	private Combo m_ComboExcerptMode;
	private Button m_CheckExcerptValue;
	private Button m_ButtonApplyMetadataSettingForChildren;
	private Label m_LabelPrimaryIdentifierManualEditable;
	private Button m_ButtonPrimaryIdentifierManualEditable;
	private Composite m_DocRefClient;
	private Label m_LabelDocRef;
	private Combo m_ComboDocRefs;
	private Combo m_ComboLangCodes;
	private Combo m_ComboUsages;
	private TableViewer m_TranslationsViewer;
	private NodeTranslationEditingSupport m_NodeTransEditSupport;
	private TableViewerColumn m_TextCol;	
	private TableViewer m_MetaViewer;
	private Button m_ButtonCreateMeta;
	private Button m_ButtonRemoveMeta;

	private ComboViewer m_ComboViewerHelpText;
	private StyledText m_TextHelpTxt;
	private CLabel m_LabelHelpTxtStatus;

	private List<IEDDNode> m_AllNodes;
	private Label m_LabelNoResultsFound;
	private Button m_ButtonEnableHelpText;

	/*
	 * Common fields:
	 */
	private final BundleResourceManager m_BundleResourceManager;
	private ControlDecoration m_localNameControlDecoration;
	private ControlDecoration m_minLevelControlDecoration;
	private ControlDecoration m_maxLevelControlDecoration;
	private ControlDecoration m_allowedLevelControlDecoration;
	private ControlDecoration m_AllOperationsForPredicateControlDecoration;
	private ControlDecoration m_CreatableForPredicateControlDecoration;
	private ControlDecoration m_VisibleForPredicateControlDecoration;
	private ControlDecoration m_EditableForPredicateControlDecoration;
	private ControlDecoration m_DeleteableForPredicateControlDecoration;
	private ControlDecoration m_AttachAttachmentForPredicateControlDecoration;
	private ControlDecoration m_ReadExternalAttachmentForPredicateControlDecoration;
	private ControlDecoration m_EditExternalAttachmentForPredicateControlDecoration;
	/*
	 * Additional TabItems
	 */
	private CTabFolder m_tabFolder;
	
    private CTabItem m_AccessProtectionTabItem;
    
    private CTabItem m_TranslationTabItem;
    
    private CTabItem m_MetaTabItem;
    
    private CTabItem m_HelpTextTabItem;
    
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
    
	/*
	 * Common STATICS:
	 */
	private static final String EMPTY_LOCAL_NAME = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_localNameEmpty"); //$NON-NLS-1$
	/**
	 * These static texts are resolved once, when the class is initialised. Later changes to the
	 * message source do not reach them.
	 */
	private static final String INVALID_LOCAL_NAME_ROOT = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_rootLocalNameInvalid"); //$NON-NLS-1$
	private static final String INVALID_LEVEL = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_levelInvalid"); //$NON-NLS-1$
	private static final String INVALID_LOCAL_NAME = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_localNameInvalid"); //$NON-NLS-1$
	protected static final String MIN_LEVEL_HIGHER = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_minLevelHigher"); //$NON-NLS-1$
	protected static final String UNKNOWN_PREDICATE = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_predicateUnknown"); //$NON-NLS-1$
	/**
	 * Constructor
	 * @param editor - owning form editor
	 * @param docDefPresenter - presenter of the document definition
	 * @param viewSettings - persisted view settings
	 */
	public DocStructurePage(final FormEditor editor, final DocDefPresenter docDefPresenter,
			final ISsyViewSettings viewSettings) {

		// FORM_ID is the page id the editor uses to address this page.
		super(editor, FORM_ID, EDDEditorMessages.getInstance().getStaticText("DocStructurePage_pagetitle")); //$NON-NLS-1$

		m_DocDefPresenter = docDefPresenter;
		m_ViewSettings = viewSettings;

		// images
		// on structure page
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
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
		
		// The help text status is refreshed through this controller after a 500 ms delay rather
		// than directly.
		m_HelpTextDelayEvtController = new DelayedEventController(new HelpTextDelayHandler());
		m_HelpTextDelayEvtController.setDelay(500L);
		
		// One parser factory for the page. Each setting below changes the DOM it builds, so a
		// change here affects every document parsed with it.
		m_DocBuilderFactory = DocumentBuilderFactory.newInstance();
		m_DocBuilderFactory.setNamespaceAware(true);
		// Whitespace-only text nodes stay in the DOM. This flag only takes effect when the parser
		// validates, which line 279 turns on.
		m_DocBuilderFactory.setIgnoringElementContentWhitespace(false);
		// This is a Xerces-specific feature. Turning off deferred node expansion makes the whole
		// tree be built during parsing rather than on first access. A JAXP implementation that
		// does not recognise the name throws IllegalArgumentException here, which aborts page
		// construction.
		m_DocBuilderFactory.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", Boolean.FALSE);
		// Validation is on, so validity errors are reported while parsing, not only
		// well-formedness errors.
		m_DocBuilderFactory.setValidating(true);
		
		m_BundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core");
	}
	
	/**
	 * On force, the old presenter is disposed and a new one is built before the UI update below. A
	 * presenter must therefore already exist when bForce is true.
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
			
		// The controls are null until the page content has been created. In that case only the
		// presenter is replaced and the UI is not touched.
		if (m_ComboDocTypes != null) {
			
			// Runs later on the UI thread. m_DocStructurePresenter is read when the runnable
			// executes, so it sees the presenter created above.
			getSite().getShell().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {

					// Refresh
					m_TranslationsViewer.setContentProvider(new NodeTranslationsProvider(m_DocStructurePresenter));
					m_TranslationsViewer.setLabelProvider(new NodeTranslationsProvider(m_DocStructurePresenter));
					// The language and usage filter is taken from the combos before the new tree
					// input is set.
					m_DocStructurePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
					// The combo is refilled first, so the selection below is made against the
					// current list of document types.
					fillComboDocumentTypes();
					final String strID = m_DocDefPresenter.getDocDefID();
					if (strID != null) {
						// Update combo
						int iDocTypeIndex = m_ComboDocTypes.indexOf(strID);
						// -1 if not found
						if (iDocTypeIndex == -1) {
							// Set to first
							iDocTypeIndex = 0;
						}
						// An ID missing from the list falls back to index 0. On an empty combo,
						// SWT ignores the out-of-range select. When the ID is null, whatever
						// selection the fill left stays as it is.
						m_ComboDocTypes.select(iDocTypeIndex);
					}
					m_DocStructureViewer.setInput(new RootInputShell(m_DocStructurePresenter.getDocRoot()));
					// The details are updated only after the tree has its new input.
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
	 * Returns the same combo text as getDocTypeID.
	 */
	@Override
	public String getDocType() {
		return m_ComboDocTypes.getText();
	}

	@Override
	public TableViewer getMetaViewer() {
		return m_MetaViewer;
	}
	
	@Override
	public NodeDataTransferObject getNewNodeData() {
		// Local
		NodeDataTransferObject newNodeData = null;
		// Select node
		TreeItem selectedItem;
		// Without a selection, the first top-level item is used as the context for the new node.
		// getItem(0) throws when the tree has no items, so the tree must be filled before this is
		// called.
		if (m_DocStructureViewer.getTree().getSelectionCount() > 0) {
			selectedItem = m_DocStructureViewer.getTree().getSelection()[0];
		} else {
			// Example: with nodes A and B at top level and no selection, A becomes the parent
			// context.
			selectedItem = m_DocStructureViewer.getTree().getItem(0);
		}
		// Create & add dialog
		final AddNodeDialog dia = new AddNodeDialog(
				Display.getDefault().getActiveShell(), 
				m_DocStructurePresenter,
				selectedItem.getData());
		if (dia.open() == Window.OK) {
			newNodeData = dia.getNodeData();
		}
		// Stays null when the dialog is cancelled.
		return newNodeData;
	}
	
	@Override
	public boolean confirmRemoveNode() {
		return SsyMessageDialog.openQuestionWithCancel(
				m_Shell, 
				EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_deletenode_confirm"), //$NON-NLS-1$
				EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogmessage_deletenode_confirm"), //$NON-NLS-1$
				true);
	}
	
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
		// Stays null when the wizard is cancelled.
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

	@Override
	public boolean confirmRemoveElementMeta() {

		// Index 0 is Yes, 1 is No and 2 is Cancel. The last constructor argument makes Cancel the
		// default button.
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
		// Only Yes confirms. No, Cancel or closing the dialog all return false.
		if (confirmDialog.open() == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getDocTypeID() {
		return m_ComboDocTypes.getText();
	}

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
	 * -1 when no flow is selected, per SWT Combo.getSelectionIndex.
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
	 * -1 when no detail editor is selected.
	 */
	@Override
	public int getDetailEditorIndex() {
		return m_ComboDetailEditors.getSelectionIndex();
	}

	@Override
	public DefaultAttachmentAction getDefaultAttachmentAction() {	
		// Returns null when nothing is selected or the selected element is not a
		// DefaultAttachmentAction.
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

	/**
	 * -1 when no excerpt mode is selected.
	 */
	@Override
	public int getExcerptModeIndex() {
		return m_ComboExcerptMode.getSelectionIndex();
	}

	@Override
	public boolean isExcerptValue() {
		return m_CheckExcerptValue.getSelection();
	}

	@Override
	public boolean isPrimaryIdentifierManualEditable() {
		return m_ButtonPrimaryIdentifierManualEditable.getSelection();
	}

	@Override
	public String getDocRefID() {	
		return m_ComboDocRefs.getText();
	}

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
		// Stays null when the wizard is cancelled.
		return editElementMetaData;
	}

	@Override
	public String getUserChoosenPredicate(final String strCurrentPredicate) {
		// local
		String strPredicate = null;
		// create dialog
		final PredicatesDialog dialog = new PredicatesDialog(m_Shell, strCurrentPredicate, m_DocStructurePresenter, null);
		// A return code of 0 is Window.OK. On any other result the method returns null, so callers
		// must keep the current predicate in that case.
		if (dialog.open() == 0) {
			strPredicate = dialog.getSelectedPredicateName();
		}

		return strPredicate;
	}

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
    		m_TextDeletableForPredicate.setText(strDeletabilityPredicate);
    	}
    }
}

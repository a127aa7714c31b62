package com.prironix.edp.desktop.eddEditor;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import com.prironix.edp.desktop.eddEditor.presenter.NodeProvider;
import java.util.Locale;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page for editing a document structure as a tree. The presenter is built in init and both
 * reads and drives the widgets, so it must exist before createFormContent runs.
 */
public class DocStructurePage extends FormPage implements IDocStructurePage
{
  private DocStructurePresenter m_DocStructurePresenter;

  private final ISsyViewSettings m_ViewSettings;

  private Shell m_Shell;

  private final Image m_ImageCreate;
  private final Image m_ImageRemove;
  private final Image m_ImageLeft;
  private final Image m_ImageRight;
  private final Image m_ImageUp;
  private final Image m_ImageDown;
  private final Image m_ImageFirst;
  private final Image m_ImageLast;

  private final Image m_ImageSearchNext;
  private final Image m_ImageSearchPrevious;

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

  private Button m_ButtonOnePredicateForAllOperations;
  private Text m_TextOnePredicateForAllOperations;

  private Text m_TextVisibleForPredicate;
  private Text m_TextCreatableForPredicate;
  private Text m_TextEditableForPredicate;
  private Text m_TextDeletableForPredicate;
  private Text m_TextAttachAttachmentForPredicate;
  private Button m_ButtonAttachAttachmentForPredicate;
  private Button m_ButtonAttachAttachmentForPredicateClearValue;
  private Text m_TextReadExternalAttachmentForPredicate;
  private Button m_ButtonReadExternalAttachmentForPredicate;
  private Button m_ButtonReadExternalAttachmentForPredicateClearValue;
  private Text m_TextEditExternalAttachmentForPredicate;
  private Button m_ButtonEditExternalAttachmentForPredicate;
  private Button m_ButtonEditExternalAttachmentForPredicateClearValue;

  private Button m_CheckExcerptValue;

  private Label m_LabelPrimaryIdentifierManualEditable;
  private Button m_ButtonPrimaryIdentifierManualEditable;

  private Combo m_ComboLangCodes;
  private Combo m_ComboUsages;
  private ComboViewer m_ComboViewerHelpText;
  private Label m_LabelNoResultsFound;

  private final BundleResourceManager m_BundleResourceManager;

  /**
   * Drag source that passes the viewer's current selection through LocalSelectionTransfer instead
   * of serialising it.
   */
  private static class DocumentStructureDragListenener extends DragSourceAdapter
  {
    private final ISelectionProvider m_SelectionProvider;

    public DocumentStructureDragListenener(ISelectionProvider selectionProvider)
    {
      m_SelectionProvider = selectionProvider;
    }

    public void dragSetData(DragSourceEvent event)
    {
      LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();

      // Only LocalSelectionTransfer is registered on the drag source. Any other requested type
      // cancels the drag data.
      if (transfer.isSupportedType(event.dataType))
      {
        event.doit = true;
        // The selection is taken at drop-data time, so it is the one that exists when the drag
        // completes.
        transfer.setSelection(m_SelectionProvider.getSelection());
      }
      else
      {
        event.doit = false;
      }
    }
  }

  @Override
  public void setAttachAttachmentPredicate(String strAttachAttachmentPredicate)
  {
    boolean bEnabled = false;

    // While the shared predicate is checked, the passed value is ignored. The field mirrors the
    // shared text for attachment nodes, is blanked for other nodes, and all three controls stay
    // disabled.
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
      // In per-operation mode the controls are enabled only for attachment nodes, and a null
      // predicate is shown as an empty field.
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

    m_ButtonAttachAttachmentForPredicate.setEnabled(bEnabled);
    m_ButtonAttachAttachmentForPredicateClearValue.setEnabled(bEnabled);
    m_TextAttachAttachmentForPredicate.setEnabled(bEnabled);
  }

  @Override
  public void setReadExternalAttachmentPredicate(String strReadExternalAttachmentPredicate)
  {
    boolean bEnabled = false;

    // Same rule as the attach predicate: the shared predicate overrides the passed value and
    // disables editing.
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
      // Enabled only for attachment nodes; null is shown as empty.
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

  @Override
  public void setEditExternalAttachmentPredicate(String strEditExternalAttachmentPredicate)
  {
    boolean bEnabled = false;

    // Same rule as the attach predicate: the shared predicate overrides the passed value and
    // disables editing.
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
      // Enabled only for attachment nodes; null is shown as empty.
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

  @Override
  public void setAllOperationsPredicate(String strAllOperationsPredicate)
  {
    // A null predicate leaves all five fields unchanged. The three attachment predicate fields are
    // not touched here; their own setters copy the shared text.
    if (strAllOperationsPredicate != null)
    {
      m_TextOnePredicateForAllOperations.setText(strAllOperationsPredicate);
      m_TextVisibleForPredicate.setText(strAllOperationsPredicate);
      m_TextCreatableForPredicate.setText(strAllOperationsPredicate);
      m_TextEditableForPredicate.setText(strAllOperationsPredicate);
      m_TextDeletableForPredicate.setText(strAllOperationsPredicate);
    }
  }

  @Override
  public void setExcerptVauleEnabled(boolean bEnabled)
  {
    m_CheckExcerptValue.setEnabled(bEnabled);
  }

  @Override
  public void refreshPrimaryIdentifierManualEditable()
  {
    boolean bPrimaryIdentifierManualEditableVisible = m_DocStructurePresenter.isPrimaryIdentifierManualEditableVisible();
    // The casts require that both widgets were given GridData when they were built.
    GridData gdLabelPrimaryIdentifierManualEditable = (GridData) m_LabelPrimaryIdentifierManualEditable.getLayoutData();
    GridData gdButtonPrimaryIdentifierManualEditable = (GridData) m_ButtonPrimaryIdentifierManualEditable.getLayoutData();
    m_ButtonPrimaryIdentifierManualEditable.setSelection(m_DocStructurePresenter.isPrimaryIdentifierManualEditable());

    m_LabelPrimaryIdentifierManualEditable.setVisible(bPrimaryIdentifierManualEditableVisible);
    // Hiding alone would still reserve the cell. The exclude flag makes GridLayout drop it, so the
    // row collapses when invisible.
    gdLabelPrimaryIdentifierManualEditable.exclude = !bPrimaryIdentifierManualEditableVisible;

    m_ButtonPrimaryIdentifierManualEditable.setVisible(bPrimaryIdentifierManualEditableVisible);
    gdButtonPrimaryIdentifierManualEditable.exclude = !bPrimaryIdentifierManualEditableVisible;

    // Both flags only take effect on relayout; true, true recomputes cached sizes down the whole
    // subtree.
    m_LabelPrimaryIdentifierManualEditable.getParent().layout(true, true);
  }

  @Override
  public void init(IEditorSite site, IEditorInput input)
  {
    super.init(site, input);
    // FormPage calls init before createFormContent. The NodeProvider instances and setActive
    // depend on this presenter being set here.
    m_DocStructurePresenter = new DocStructurePresenter(input, this);
  }

  @Override
  public void setActive(boolean active)
  {
    super.setActive(active);
    // The current help text language is captured before the combo viewer gets new input, so it can
    // be reselected afterwards.
    String strHelpTextLangCode = getHelpTextLanguageCode();
    m_ComboLangCodes.setItems(m_DocStructurePresenter.fillLangCodes());
    // Always starts from the first language code the presenter returns; the filter then uses the
    // texts the two combos now show.
    m_ComboLangCodes.select(0);
    m_DocStructurePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
    m_ComboViewerHelpText.setInput(m_DocStructurePresenter);
    m_ComboViewerHelpText.setSelection(new StructuredSelection(strHelpTextLangCode), true);
    // If no help text language is selected, the default locale's language is used in upper case,
    // for example "de" becomes "DE".
    if (getHelpTextLanguageCode().isEmpty())
    {
      m_ComboViewerHelpText
          .setSelection(new StructuredSelection(Locale.getDefault().getLanguage().toUpperCase()), true);
    }

    // Widgets are refreshed each time the page becomes active, after the combos and filter are
    // set.
    refresh(false);
  }

  @Override
  public void dispose()
  {
    super.dispose();
    // The presenter and the bundle resource manager are owned by this page and are released
    // together with it.
    m_DocStructurePresenter.dispose();
    m_BundleResourceManager.dispose();
  }

  @Override
  protected void createFormContent(IManagedForm managedForm)
  {
    m_Shell = getEditorSite().getShell();
    ScrolledForm form = managedForm.getForm();
    FormToolkit toolkit = managedForm.getToolkit();

    form.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_formtitle"));
    toolkit.decorateFormHeading(form.getForm());
    form.getForm().getHead()
        .setToolTipText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_formheadertooltip"));

    GridLayout formLayout = new GridLayout();
    form.getBody().setLayout(formLayout);

    createSashFormSection(form, toolkit);

    // Details and listeners are set up only after every widget exists, since both touch the
    // controls created above.
    updateDetails();
    listeners();
  }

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
    // Sash thickness in pixels between the node section and the tab folder section.
    sashForm.SASH_WIDTH = 5;

    createNodeSection(sashForm, toolkit);

    createTabFolderSection(sashForm, toolkit);

    // An even split is used until weights have been stored under the key below.
    int[] dftWeights = new int[] { 50, 50 };
    sashForm.setWeights(m_ViewSettings.getIntArray("SashWeights_DocStructurePage", dftWeights));

    // The layout and document type are saved when the editor closes, not when the page is
    // disposed.
    getEditorSite().getPage().addPartListener(new IPartListener2()
    {
      @Override
      public void partClosed(IWorkbenchPartReference partRef)
      {
        // getPart(false) does not restore a part that was never shown. The comparison limits
        // saving to this page's own editor, so closing other parts leaves the settings alone.
        if (partRef.getPart(false) == getEditor())
        {
          // Written under the same key that is read above, so the split is restored the next time
          // the editor opens.
          m_ViewSettings.putIntArray("SashWeights_DocStructurePage", sashForm.getWeights());

          // remember the selected document type
          m_ViewSettings.putString(getDbSpecificViewSettingsDocTypeKey(), getDocType());
        }
      }
    });
  }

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
    // One label and the document type combo side by side.
    docTypesSectionClientLayout.numColumns = 2;

    docTypesSection.setClient(docTypesSectionClient);
    docTypesSectionClient.setLayout(docTypesSectionClientLayout);
    toolkit.createLabel(docTypesSectionClient, DocTypePage.PAGETITLE + ": ");

    m_ComboDocTypes = new Combo(docTypesSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
    GridData comboDocTypesData = new GridData();
    // Fixed width so long document type names do not resize the section.
    comboDocTypesData.widthHint = 333;
    m_ComboDocTypes.setLayoutData(comboDocTypesData);
    // A fixed identifier is attached to the widget under the key "TEST_COMP_NAME"; the same
    // pattern marks the tree and buttons below.
    m_ComboDocTypes.setData("TEST_COMP_NAME", "CBC_DocStructurePage_Doctypes");
    fillComboDocumentTypes();

    // -- node section
    final Section nodeSection = toolkit.createSection(parentSection, Section.TITLE_BAR);
    nodeSection.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_sectiontitle_nodes"));
    GridData nodeSectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
    nodeSection.setLayoutData(nodeSectionData);
    Composite nodeSectionClient = toolkit.createComposite(nodeSection, SWT.WRAP);
    GridLayout nodeSectionClientLayout = new GridLayout();
    // The tree spans all 13 columns on the first row. The second row fills exactly 13 cells: 8
    // move/create/remove buttons, the search label, the search text, previous, next and the
    // no-results label. Adding or removing a control on that row means changing this count and the
    // tree's horizontalSpan together.
    nodeSectionClientLayout.numColumns = 13;
    nodeSectionClientLayout.marginWidth = 0;
    nodeSectionClientLayout.marginHeight = 0;

    nodeSection.setClient(nodeSectionClient);
    nodeSectionClient.setLayout(nodeSectionClientLayout);

    m_DocStructureViewer = new TreeViewer(nodeSectionClient, SWT.BORDER | SWT.FULL_SELECTION);
    // Drag and drop are limited to moves inside this viewer through LocalSelectionTransfer. The
    // same viewer is both drag source and drop target.
    m_DocStructureViewer.addDragSupport(DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
        new DocumentStructureDragListenener(m_DocStructureViewer));
    m_DocStructureViewer.addDropSupport(DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
        new DocumentStructureDropListenener(m_DocStructureViewer));

    GridData viewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
    viewerData.horizontalSpan = 13;
    viewerData.heightHint = 300;
    viewerData.widthHint = 300;
    m_DocStructureViewer.getTree().setHeaderVisible(true);
    m_DocStructureViewer.getTree().setLayoutData(viewerData);
    m_DocStructureViewer.getTree().setData("TEST_COMP_NAME", "TRE_DocStructurePage_DocStructure_Tree");
    // The content provider and the label provider are separate NodeProvider instances over the
    // same presenter.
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
    // Last column, fixed at 256 pixels and not resizable by the user.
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
    // Fixed-width search field that does not grab extra space, which keeps the navigation buttons
    // next to it.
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

    m_LabelNoResultsFound = toolkit.createLabel(nodeSectionClient, "");
    // Created empty. It grabs the remaining width of the row so any message fits without pushing
    // other controls.
    m_LabelNoResultsFound.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

}

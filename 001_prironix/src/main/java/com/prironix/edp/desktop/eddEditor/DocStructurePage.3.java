package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Form page that edits the document structure. It builds the min/max/level fields, a stack that
 * switches between node properties and a document reference, and the property and advanced tabs.
 * It gets the document reference IDs and excerpt modes from m_DocStructurePresenter.
 */
public class DocStructurePage extends FormPage implements IDocStructurePage {

  /** Presenter for MVP. */
  private DocStructurePresenter m_DocStructurePresenter;
  
  /** view settings. */
  private final ISsyViewSettings m_ViewSettings;
  
  /** select version. */
  private Combo m_ComboDocTypes;
  
  /** min. */
  private Text m_TextMin;
  
  /** max. */
  private Text m_TextMax;
  
  /** max-level. */
  private Label m_LabelLevel;
  
  /** max-level. */
  private Text m_TextLevel;
  
  /** client for "Eigenschaften" and "Referenz". */
  private Composite m_StackClient;
  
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
   * Label for the document reference combo, with a fixed width.
   */
  private Label m_LabelDocRef;
  
  /** docRef - Dropdown. */
  private Combo m_ComboDocRefs;
  
  /** Control decoration for {@link #m_TextLocalName}. */
  private ControlDecoration m_localNameControlDecoration;
  
  /** Control decoration for {@link #m_TextMin}. */
  private ControlDecoration m_minLevelControlDecoration;

  /** Control decoration for {@link #m_TextMax}. */
  private ControlDecoration m_maxLevelControlDecoration;
  
  /** Control decoration for {@link #m_TextLevel}. */
  private ControlDecoration m_allowedLevelControlDecoration;
  
  /**  tab folder. */
  private CTabFolder m_tabFolder;
  
  /** client for "Erweitert". */
  private ScrolledComposite m_AdvancedComposite;

  /** The error message for an invalid localName of a new selected root node. */
  private static final String INVALID_LOCAL_NAME_ROOT = EDDEditorMessages
                                                          .getInstance().getStaticText(
                                                                                       "DocStructurePage_decoration_rootLocalNameInvalid"); //$NON-NLS-1$
  
  /** The error message for an invalid level. */
  private static final String INVALID_LEVEL = EDDEditorMessages.getInstance().getStaticText(
                                                                                            "DocStructurePage_decoration_levelInvalid"); //$NON-NLS-1$

  /**
   * fills the content of the combo box for selecting document types with content.
   */
  private void fillComboDocumentTypes() {
    // m_DocStructurePresenter must already be set before this runs. An empty ID array leaves the
    // combo without a selection and disabled.
    m_ComboDocTypes.setItems(m_DocStructurePresenter.getDocRefIDs());
    if (m_ComboDocTypes.getItemCount() > 0) {
      // get name of initial node type from view settings
      int iInitialSelectionIndex = 0;
      
      // The last chosen document type is read from a database-specific view settings key. A null
      // result means nothing was stored, and index 0 is kept.
      final String strInitialDocType = m_ViewSettings.getString(
        getDbSpecificViewSettingsDocTypeKey(), null);
      if (strInitialDocType != null) {
        final int iSelectionIndex = m_ComboDocTypes.indexOf(strInitialDocType);
        // indexOf returns -1 when the stored name is no longer among the items; the first entry is
        // then selected instead of keeping a stale value.
        if (iSelectionIndex != -1) {
          iInitialSelectionIndex = iSelectionIndex;
        }
     }
      m_ComboDocTypes.select(iInitialSelectionIndex);
    }
    // Enabled only with two or more items. A single document type is shown but cannot be changed,
    // and no items means disabled.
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
    // The tab folder sits in its own composite that fills and grabs space in both directions, so
    // the folder gets all the room the parent gives it.
    final Composite tabFolderClient = toolkit.createComposite(parent, SWT.NULL);
    final GridLayout tabFolderClientLayout = new GridLayout();
    tabFolderClient.setLayout(tabFolderClientLayout);
    final GridData tabFolderSectionClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
    tabFolderClient.setLayoutData(tabFolderSectionClientData);
    
    m_tabFolder = new CTabFolder(tabFolderClient, SWT.BORDER);
    final GridData tabFolderData = new GridData(SWT.FILL, SWT.FILL, true, true);
    m_tabFolder.setLayoutData(tabFolderData);
    // The tab folder uses the system list background color rather than the default widget color.
    m_tabFolder.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    // The widget is tagged with a name under the key "TEST_COMP_NAME", so it can be looked up by
    // that name. The other widgets below follow the same scheme.
    m_tabFolder.setData("TEST_COMP_NAME", "TBC_DocStructurePage_Details"); //$NON-NLS-1$ //$NON-NLS-2$
    
    // The order of these calls fixes the order of the tabs. The property section is created first,
    // so it becomes tab index 0.
    createPropertySection(toolkit);
    createAccessProtectionSection(toolkit);
    createTranslationSection(toolkit);
    createMetaSection(toolkit);
    createHelpTextSection(toolkit);
    createAdvancedSection(toolkit);
    
    // Selects the first tab, the property section, as the initial view.
    m_tabFolder.setSelection(0);
    // Packing sizes the folder to its tabs' preferred size after all of them are added.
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
    // Expanding in both directions lets the content fill the tab. Scroll bars appear only once the
    // tab is smaller than the minimum size set below.
    scrolledComp.setExpandHorizontal(true);
    scrolledComp.setExpandVertical(true);

    // add property section to scroll composite
    final Composite propertySection = toolkit.createComposite(scrolledComp, SWT.NULL);
    final GridLayout propertySectionLayout = new GridLayout();
    // Four columns: the min/max/level client takes one, and the stacked client spans the other
    // three.
    propertySectionLayout.numColumns = 4;
    propertySection.setLayout(propertySectionLayout);

    final Composite propertySectionClient = toolkit.createComposite(propertySection, SWT.NULL);
    final GridLayout propertySectionClientLayout = new GridLayout();
    propertySectionClientLayout.marginLeft = 0;
    propertySectionClientLayout.marginRight = 0;
    propertySectionClientLayout.marginHeight = 0;
    // Two columns pair each label with its text field: min, max and level each take one row.
    propertySectionClientLayout.numColumns = 2;
    propertySectionClient.setLayout(propertySectionClientLayout);
    // This grabs vertical space but not horizontal, so the extra width goes to the stacked client
    // beside it.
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
    // Width hints are in pixels; 20 keeps the min, max and level fields narrow.
    minTextData.widthHint = 20;
    m_TextMin.setLayoutData(minTextData);
    m_TextMin.setData("TEST_COMP_NAME", "CTI_DocStructurePage_PropertiesMin"); //$NON-NLS-1$ //$NON-NLS-2$
    // The error decoration is created hidden. It shows the invalid-level message only after it is
    // explicitly shown.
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
    final GridData levelLabelData = new GridData();
    // A fixed width of 100 pixels keeps the level label from resizing the column with its text.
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
    // A StackLayout shows only its topControl. None is assigned here, so neither the
    // "Eigenschaften" nor the "Referenz" composite is visible until one is chosen as topControl.
    m_StackClientLayout = new StackLayout();
    m_StackClientLayout.marginHeight = 0;
    m_StackClient.setLayout(m_StackClientLayout);
    final GridData stackClientData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Spanning three columns together with the min/max/level client fills the four columns of the
    // property section.
    stackClientData.horizontalSpan = 3;
    m_StackClient.setLayoutData(stackClientData);

    // add sub compoistes
    createDocDefNodeComposite(toolkit);
    createDocRefComposite(toolkit);

    // The minimum size must be computed only after the min/max/level fields and both stacked
    // composites exist. Computed earlier, it would be too small and the scroll bars would not
    // appear when the tab shrinks below the real content size.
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
    m_DocDefNodeClient = toolkit.createComposite(m_StackClient, SWT.NULL);
    final GridLayout docDefNodeClientLayout = new GridLayout();
    docDefNodeClientLayout.numColumns = 2;
    docDefNodeClientLayout.marginHeight = 0;
    docDefNodeClientLayout.marginWidth = 0;
    m_DocDefNodeClient.setLayout(docDefNodeClientLayout);
    // GridDataFactory hands out a fresh GridData on each create() call. SWT layout data must not
    // be shared between controls, so every combo below gets its own copy rather than comboData
    // itself.
    GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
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
    
    // READ_ONLY limits the prefix to the listed items; free text cannot be typed.
    m_ComboNamespacePrefixes = new Combo(compLeft, SWT.DROP_DOWN | SWT.READ_ONLY);
    m_ComboNamespacePrefixes.setLayoutData(gdfCombo.create());
    m_ComboNamespacePrefixes.setData("TEST_COMP_NAME", "CBC_DocStructurePage_PropertiesNamespacePrefix"); //$NON-NLS-1$ //$NON-NLS-2$
    // local name
    m_TextLocalName = setTextWithLabelAndHint(compLeft, toolkit, EDDEditorMessages.getInstance()
                                                                                  .getStaticText(
                                                                                                 "DocStructurePage_label_localname")); //$NON-NLS-1$
    m_TextLocalName.setData("TEST_COMP_NAME", "CTI_DocStructurePage_PropertiesName"); //$NON-NLS-1$ //$NON-NLS-2$
    // Unlike the level fields, this decoration carries the message for an invalid local name of a
    // newly selected root node.
    m_localNameControlDecoration = new ControlDecoration(m_TextLocalName, SWT.LEFT | SWT.TOP);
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
    // The raw Combo is wrapped in a ComboViewer so that the content and label providers turn the
    // attachment-action objects into combo entries. Layout data and the test name still go on the
    // underlying Combo.
    final Combo cDefaultAttachmentAction = new Combo(compLeft, SWT.DROP_DOWN | SWT.READ_ONLY);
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
    // The check box is created without its own text. Its caption is the label in the column before
    // it.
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
    // The "Referenz" composite holds only the label and combo for choosing a document reference,
    // in two columns.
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
    // A fixed 175-pixel label width keeps the reference combo at a steady horizontal position.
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
    // Same scrolling setup as the property tab: the content fills the viewport, and scroll bars
    // appear only below the minimum size.
    m_AdvancedComposite.setExpandHorizontal(true);
    m_AdvancedComposite.setExpandVertical(true);
    
    // add advanced section to scroll composite
    final Composite advancedSection = toolkit.createComposite(m_AdvancedComposite, SWT.NULL);
    final GridLayout advancedSectionLayout = new GridLayout();
    advancedSectionLayout.numColumns = 2;
    // Twelve pixels of extra row spacing separate the advanced options.
    advancedSectionLayout.verticalSpacing = 12;
    advancedSection.setLayout(advancedSectionLayout);
   
    // Erzeugung im Verdichtungsmodus
    toolkit.createLabel(advancedSection,
                        EDDEditorMessages.getInstance()
                                         .getStaticText(
                                                        "DocStructurePage_label_metadata_excerptmode")); //$NON-NLS-1$
    final GridData comboRightData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    m_ComboExcerptMode = new Combo(advancedSection, SWT.DROP_DOWN | SWT.READ_ONLY);
    // The excerpt modes come from the presenter, so it must be set before this section is built.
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
    // SWT.NONE is 0, so this is a GridData with default alignment and no grabbing.
    m_LabelPrimaryIdentifierManualEditable.setLayoutData(new GridData(SWT.NONE));
    
    // button: primary identifier manual editable
    m_ButtonPrimaryIdentifierManualEditable = toolkit.createButton(advancedSection, null, SWT.CHECK);
    // The check box fills and grabs the remaining width and is aligned to the top of its cell.
    m_ButtonPrimaryIdentifierManualEditable.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    m_ButtonPrimaryIdentifierManualEditable.setData("TEST_COMP_NAME", //$NON-NLS-1$
                                                      "BTC_Docstructurepage_Primary_ID_Manual_Edit"); //$NON-NLS-1$
    
    // The minimum size is taken only after every advanced control has been added, so the scroll
    // bars track the full content.
    m_AdvancedComposite.setMinSize(advancedSection.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    m_AdvancedComposite.setContent(advancedSection);

    createAdvancedSectionTabItem();
  }

  
}
